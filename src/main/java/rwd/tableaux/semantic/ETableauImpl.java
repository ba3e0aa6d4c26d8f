/*
 * Shows a tableau as a Swing tree whose rule nodes hold ENode objects. build accepts a string, a
 * parsed logical expression or a diagram: the string is parsed, the expression is converted to a
 * diagram, and the diagram is wrapped in a root ENode, while a failure marks the tableau not
 * drawable. makeTreeNode hangs display children under an ENode node: either one scrolling panel of
 * drawn diagrams or one node per diagram, plus the contradiction zones of leaves. Rule listeners
 * read selectedNode, opts and log, and attach the ENode they derive through makeTreeNode and
 * addOrReplace, so build must run first.
 */
package rwd.tableaux.semantic;

import java.awt.Component;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.concretesyntax.ConcreteDiagram;
import rwd.gui.editor.viewers.DiagramViewerComponent;
import rwd.gui.editor.viewers.DiagramViewerInterface;
import rwd.tableaux.diagram.Expression2Diagram;
import rwd.tableaux.diagram.Expression2DiagramImpl;
import rwd.tableaux.syntax.ast.LogicalExp;
import rwd.tableaux.syntax.parser.Parser;
import rwd.tableaux.syntax.parser.ParserImpl;
import rwd.views.abstracttoconcrete.forcemodel.SpiderPlacer;

import uk.ac.kent.cs.kmf.util.ConsoleLog;
import uk.ac.kent.cs.kmf.util.ILog;

public class ETableauImpl extends JTree implements ETableau {

	public ETableauImpl(JDesktopPane desktop) {
		// Without a given log, build and the listeners report to the console.
		init(desktop,new ConsoleLog());

	}

	public ETableauImpl(JDesktopPane desktop, ILog log) {
		init(desktop,log);

	}

	/**
	 * Shared by both constructors; the popup and selection listeners let rule actions find the
	 * node the user picked.
	 */
	protected void init(JDesktopPane desktop, ILog log) {
		this.desktop = desktop;
		this.log = log;
		setEditable(false);
		addMouseListener(new TableauMouseListener(this, new RulePopupMenu(this)));
		addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) { selectNodeAction(e); }
		});
		// Registered on the model present at this point; build installs its own model and expands
		// it directly.
		getModel().addTreeModelListener(new TreeModelListener() {
			public void valueChanged(TreeModelEvent arg0) { expandTree(); }
			public void treeNodesChanged(TreeModelEvent arg0) { expandTree(); }
			public void treeNodesInserted(TreeModelEvent arg0) { expandTree(); }
			public void treeNodesRemoved(TreeModelEvent arg0) { expandTree(); }
			public void treeStructureChanged(TreeModelEvent arg0) { expandTree(); }
		});
	}

//----------------------------------------------------------------------------

	/**
	 * Creates a DefaultMutableTreeNode with the given logical expression.
	 * If this expression is well formed, creates a Diagram, adds it to diags
	 * and adds a tree node.
	 */
	public JTree build(String strExp, Options opt, List cDiags) {
		// The parser reports its errors to the same log before the expression goes to the next
		// overload.
		log.reportMessage("Parsing ...");
		LogicalExp exp = parser.parse(strExp, log);
		return build(exp, opt, cDiags);
	}

//----------------------------------------------------------------------------

	public JTree build(LogicalExp exp, Options opt, List diags) {
		// Any exception from conversion or building is caught here: the stack trace is printed,
		// the tableau is marked not drawable and the error is logged, and null is returned instead
		// of the tree.
		try {
			log.reportMessage("Converting logical expression to diagrams ...");
			Expression2Diagram converter = new Expression2DiagramImpl(log);
			// diags goes to the converter and then to build(Diagram), which keeps it and hands it
			// to the renderer.
			Diagram d = converter.convert(exp, diags, opt);
			return build(d, opt, diags);
		} catch (Exception e) {
            e.printStackTrace();
            setDrawable(false);
            log.reportError("Cannot draw table " + e.getMessage());
		}
		return null;
	}

	public JTree build(Diagram d, Options opt, List diags) {
		// A null diagram also yields a non-drawable tableau and a null result.
		if (d == null) {
			setDrawable(false);
			return null;
		}
		// opts must be set before makeTreeNode, because addGraphicInfo reads opts.isHorizontal().
		opts = opt;
		this.diags = diags;
		log.reportMessage("Building the tableau ...");
		if (opt.isDebug()) log.reportMessage(diags.toString());
		List diagrams = new Vector();
		diagrams.add(d);
		ENodeImpl en = new ENodeImpl(this, diagrams);
		DefaultMutableTreeNode root = makeTreeNode(en);
		myModel = new DefaultTreeModel(root);
		setModel(myModel);
		expandTree();
		// JTree shows tool tips from its renderer only once it is registered with the
		// ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(this);
		setCellRenderer(new ETableauRenderImpl(diags, root, opt, log));
		return this;
	}

	/**
	 * Display children are added at once, so every ENode node made here carries them.
	 */
	protected DefaultMutableTreeNode makeTreeNode(ENode eNode) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(eNode);
		addGraphicInfo(root);
		return root;
	}

	/**
	 * Only ENodes whose diagrams are all literals get display children. The "diagrams" child is
	 * attached only if it received at least one child, so it is not attached when cleanDiagrams
	 * filters out every diagram.
	 */
	protected void addGraphicInfo(DefaultMutableTreeNode node) {
		Object userObject = node.getUserObject();
		if (!(userObject instanceof ENode)) return;
		if (userObject == null) return;
		ENode eNode = (ENode) userObject;
		if (!eNode.allDiagramsAreLiterals()) return;
		DefaultMutableTreeNode info = new DefaultMutableTreeNode("diagrams", true);
		if (opts.isHorizontal()) addHorizontalInfo(info, eNode);
		else addVerticalInfo(info, eNode);
		if (info.children() != null && info.children().hasMoreElements()) addNode(node, info);
		// Contradictions are computed for leaf ENodes only, and a leaf with an empty zone set gets
		// no "contradictions" child.
		if (!eNode.isLeaf()) return;
		Contradiction con = eNode.computeContradiction();
		Set contZones = con.getZones();
		if (contZones.size() == 0) return;
		DefaultMutableTreeNode conRoot = new DefaultMutableTreeNode("contradictions");
		Iterator i = contZones.iterator();
		while (i.hasNext()) {
			Zone z = (Zone) i.next();
			DefaultMutableTreeNode n = new DefaultMutableTreeNode(z);
			addNode(conRoot, n);
		}
		addNode(node, conRoot);
	}

//---------------------------------------------------------------------------------------------------

	/**
	 * Adds additional component with the proposition graphics
	 * which result from applying the rule.
	 */
	protected void addHorizontalInfo(DefaultMutableTreeNode parent, ENode eNode) {
		// Clearing parent first makes repeated calls replace the panel rather than stack a second
		// one.
		removeHorizontalInfo(parent);
		if (eNode == null) return;
		// Non-leaf nodes pass an empty zone set, so no zone is marked as contradictory.
		Set contZones = new TreeSet();
		if (eNode.isLeaf()) {
			Contradiction con = eNode.computeContradiction();
			contZones = con.getZones();
		}
		Component comp = makeDiagramsPanel(eNode.getDiagrams(), opts, contZones);
		if (comp == null) return;
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(comp, true);
		addNode(parent, root);
	}

	/**
	 * Adds one child per diagram kept by cleanDiagrams, in list order, each holding the Diagram
	 * itself rather than a drawn component.
	 */
	protected void addVerticalInfo(DefaultMutableTreeNode parent, ENode eNode) {
		removeVerticalInfo(parent);
		if (eNode == null) return;
		List diagrams = eNode.getDiagrams();
		diagrams = cleanDiagrams(diagrams);
		if (diagrams.size() == 0) return;
		for (int i=0; i<diagrams.size(); i++) {
			Diagram d = (Diagram) diagrams.get(i);
			DefaultMutableTreeNode n = new DefaultMutableTreeNode(d, true);
			addNode(parent, n);
		}
	}

	protected void removeHorizontalInfo(DefaultMutableTreeNode parent) {
		removeChildrenOf(parent);
	}

	protected void removeVerticalInfo(DefaultMutableTreeNode parent) {
		removeChildrenOf(parent);
	}

	protected Component makeDiagramsPanel(List diagrams, Options options, Set contZones) {
		diagrams = cleanDiagrams(diagrams);
		if (diagrams.size() == 0) return null;
		MatrixPanel generalPanel = new MatrixPanel();
		int line = 0;
		int column = 0;
		for (int i=0; i<diagrams.size(); i++) {
			Diagram d = (Diagram) diagrams.get(i);
			// The cast holds because cleanDiagrams returns only objects whose class is exactly
			// UnitaryDiagram.
			Component comp = makeComponent((UnitaryDiagram) d, options, contZones);
			generalPanel.add(comp, line, column);
			if (column < options.getDiagramsPerLine() - 1) column++;
			else {
				column = 0;
				line++;
			}
		}
		JScrollPane scrollPane = new JScrollPane(generalPanel);
		return scrollPane;
	}

	/**
	 * Keeps diagrams whose runtime class is exactly UnitaryDiagram, with subclasses excluded, plus
	 * the first child of a NotCompoundDiagram when that child passes the same test; all other
	 * diagrams are dropped. Duplicates are removed by getName, keeping the first in list order:
	 * names A, not A, B give [A, B].
	 */
	protected List cleanDiagrams(List diagrams) {
		Set addedDiagrams = new TreeSet();
		List newDiags = new Vector();
		for (int i=0; i<diagrams.size(); i++) {
			Diagram d = (Diagram) diagrams.get(i);
			Class c = d.getClass();
			// The class is looked up on first use and cached in the static field.
			if (c == (unitaryDiagramClass != null ? unitaryDiagramClass : (unitaryDiagramClass = findClass("rwd.abstractsyntax.spiderdiagram.UnitaryDiagram")))) {
				String key = d.getName();
				if (!addedDiagrams.contains(key)) {
					addedDiagrams.add(key);
					newDiags.add(d);
				}
			} else {
				if (d instanceof NotCompoundDiagram) {
					List children = ((NotCompoundDiagram) d).getChildren();
					Diagram child = (Diagram) children.get(0);
					Class c2 = child.getClass();
					if (c2 == (unitaryDiagramClass != null ? unitaryDiagramClass : (unitaryDiagramClass = findClass("rwd.abstractsyntax.spiderdiagram.UnitaryDiagram")))) {
						String key = child.getName();
						if (!addedDiagrams.contains(key)) {
							addedDiagrams.add(key);
							newDiags.add(child);
						}
					}
				}
			}
		}
		return newDiags;
	}

	static Class unitaryDiagramClass;

	/**
	 * Draws a unitary diagram in an image.
	 */
	protected Component makeComponent(UnitaryDiagram ud, Options options, Set contZones) {
		// Each diagram is drawn in a square viewer of getDiagramSize pixels, and its spiders are
		// placed by SpiderPlacer before the viewer is fitted and redrawn.
		int jspSize = options.getDiagramSize();
		// The smooth branch draws Bezier curves, then refreshes the concrete diagram's zones and
		// notifies its observers before the image is redrawn.
		if (options.isSmooth()) {
			DiagramViewerInterface viewer = new DiagramViewerComponent(jspSize, jspSize, ud, true, true);
			SpiderPlacer sp = new SpiderPlacer(viewer);
			sp.embed();
			viewer.setContradictionZones(contZones);
			viewer.fitToWidth(options.getDiagramSize());
			viewer.setBezier(true);
			ConcreteDiagram cd = viewer.getConcreteDiagram();
			cd.refreshZones(true);
			cd.notifyObservers();
			viewer.redrawImage();
			return (Component) viewer;
		} else {
			DiagramViewerComponent viewer = new DiagramViewerComponent(jspSize, jspSize, ud, true, false);
			viewer.setContradictionZones(contZones);
			SpiderPlacer sp = new SpiderPlacer(viewer);
			sp.embed();
			viewer.fitToWidth(options.getDiagramSize());
			viewer.setBezier(false);
			viewer.redrawImage();
			return viewer;
		}
	}

	/**
	 * getRowCount is read again on every pass, so rows revealed by expanding a row are expanded
	 * too and the whole tree ends up open.
	 */
	protected void expandTree() {
		for (int i=0; i<getRowCount(); i++) expandRow(i);
	}

	/**
	 * Removes the ENode children of parent, which hold the earlier rule result, then appends
	 * newParent; display children whose user object is not an ENode stay.
	 */
	protected void addOrReplace(DefaultMutableTreeNode parent, DefaultMutableTreeNode newParent) {
		boolean replace = false;
		if (!replace) {
			Enumeration children = parent.children();
			while (children.hasMoreElements()) {
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
				Object userObject = child.getUserObject();
				if (userObject instanceof ENode) removeNode(child);
			}
			addNode(parent, newParent);
		} else if (parent == getModel().getRoot()) {
			((DefaultTreeModel) getModel()).setRoot(newParent);
		} else {
			DefaultMutableTreeNode grand = (DefaultMutableTreeNode) parent.getParent();
			int index = grand.getIndex(parent);
			removeNode(parent);
			addNode(grand, newParent, index);
		}
		// The rule has set the operation kind of the node, so its label changes.
		((DefaultTreeModel) getModel()).nodeChanged(parent);
		expandTree();
	}

	protected void addNode(DefaultMutableTreeNode parent, DefaultMutableTreeNode child, int i) {
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		// insertNodeInto notifies the model's listeners so the tree view updates, which editing
		// the nodes directly would not do.
		model.insertNodeInto(child, parent, i);
	}

	protected void addNode(DefaultMutableTreeNode parent, DefaultMutableTreeNode child) {
		addNode(parent, child, parent.getChildCount());
	}

	protected void addNodes(DefaultMutableTreeNode parent, List nodes) {
		for (int i=0; i<nodes.size(); i++) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) nodes.get(i);
			addNode(parent, n);
			Object userObject = n.getUserObject();
			if (!(userObject instanceof ENode)) continue;
			if (userObject != null) {
				ENode node = (ENode) userObject;
			}
		}
		expandTree();
	}

	protected void removeChildrenOf(DefaultMutableTreeNode parent) {
		// Children are copied first because removing them while enumerating the parent's live
		// child list would skip entries.
		if (parent.children() == null || !parent.children().hasMoreElements()) return;
		List clone = new Vector();
		Enumeration children = parent.children();
		while (children.hasMoreElements()) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) children.nextElement();
			clone.add(child);
		}
		for (int i=0; i<clone.size(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) clone.get(i);
			removeNode(child);
		}
	}

	protected void removeNode(DefaultMutableTreeNode child) {
		DefaultTreeModel model = (DefaultTreeModel) getModel();
		// removeNodeFromParent throws IllegalArgumentException for a node that has no parent.
		model.removeNodeFromParent(child);
	}

	/**
	 * Clearing the selection leaves the last selected node in place, because a null path returns
	 * early.
	 */
	protected void selectNodeAction(TreeSelectionEvent e) {
		TreePath path = getSelectionPath();
		if (path == null) return;
		selectedNode = path.getLastPathComponent();
	}

	public boolean isDrawable() {
		return isDrawable;
	}

	public void setDrawable(boolean b) {
		isDrawable = b;
	}

	protected Parser parser = new ParserImpl();
	/**
	 * Starts true; build's failure paths set it false.
	 */
	protected boolean isDrawable = true;
	/**
	 * Set by build(Diagram) and read by addGraphicInfo, makeDiagramsPanel and the rule listeners.
	 */
	protected Options opts;
	protected List diags;
	protected DefaultTreeModel myModel;
	protected ENodeImpl root;
	/**
	 * Last path component of the current selection, read by the rule listeners; null before any
	 * selection.
	 */
	protected Object selectedNode;
	protected JDesktopPane desktop;
	protected ILog log;

	/**
	 * Loads the named class; a missing class becomes a NoClassDefFoundError.
	 */	
	static Class findClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
