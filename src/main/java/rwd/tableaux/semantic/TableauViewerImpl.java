package rwd.tableaux.semantic;

import java.awt.Dimension;
import java.util.List;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;

import uk.ac.kent.cs.kmf.util.ConsoleLog;
import uk.ac.kent.cs.kmf.util.ILog;

/**
 * A semantic tableau viewer. Uses JTree to display results of tableaux build.
 */
public class TableauViewerImpl extends JInternalFrame {

	/**
	 * This constructor simply initialises the viewer.
	 */
	public TableauViewerImpl(JDesktopPane desktop) {
		// Default frame size is 640 by 480; desktop may be null here and is only handed on to the
		// tableau builder.
		super();
		init(desktop, 640, 480);
	}

	/**
	 * This constructor simply initialises the viewer.
	 */
	public TableauViewerImpl(JDesktopPane desktop, int width, int height) {
		super();
		init(desktop, width, height);
	}

	/**
	 * Initialise the internal frame.
	 */
	protected void init(JDesktopPane desktop, int width, int height) {
		this.desktop = desktop;
		setSize(new Dimension(width, height));
		setTitle("Tableau");
		setClosable(true);
		setIconifiable(true);
		setMaximizable(true);
		setResizable(true);
	}

	/**
	 * Build tableau and display tree.
	 */
	public void view(String strExp, Options opt, List diags, ILog log) {
		// The diagram size taken from opt is passed along but the overload below never reads it.
		view(strExp, opt, diags, opt.getDiagramSize(), log);
	}

	/**
	 * Build tableau and display tree.
	 */
	public void view(String strExp, Options opt, List diags, int diagramSize,
			ILog log) {
		this.diags = diags;
		this.log = log;

		// A new builder is made per call, so nothing from an earlier build carries over.
		ETableau t = new ETableauImpl(desktop, log);

		JTree tree = t.build(strExp, opt, diags);
		// A null tree from build disposes this frame rather than showing an empty one.
		view(tree);
	}

	/**
	 * Build tableau and display tree.
	 */
	public void viewExpandable(String strExp, Options opt, List diags, ILog log) {
		viewExpandable(strExp, opt, diags, opt.getDiagramSize(), log);
	}

	/**
	 * Build tableau and display tree.
	 */
	public void viewExpandable(String strExp, Options opt, List diags,
			int diagramSize, ILog log) {
		this.diags = diags;
		this.log = log;

		ETableau t = new ETableauImpl(desktop, log);

		JTree tree = t.build(strExp, opt, diags);
		// Unlike view, a null tree leaves the frame open and untouched instead of disposing it.
		if (tree != null)
			view(tree);
	}

	/**
	 * Display tableau tree in a JTree.
	 */
	public void view(JTree tree) {

		if (tree == null) {
			dispose();
		} else {
			// Each call adds another scroll pane to the content pane; calling twice on one frame
			// stacks two trees.
			JScrollPane treeScroll = new JScrollPane();
			treeScroll.getViewport().add(tree);
			getContentPane().add(treeScroll);

			// The frame still has to be added to a desktop by the caller to appear.
			setVisible(true);
		}
	}
	
	private JTree tree = new JTree();

	private List diags = new Vector();

	private ILog log = new ConsoleLog();

	private JDesktopPane desktop;
}
