package rwd.gui.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.ConcreteUnitaryConverter;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.gui.FontFrame;
import rwd.gui.editor.listeners.DrawCS2AS2CSListener;
import rwd.gui.editor.listeners.DrawNewArcListener;
import rwd.gui.editor.listeners.DrawNewBoxListener;
import rwd.gui.editor.listeners.DrawNewContourListener;
import rwd.gui.editor.listeners.DrawNewFootListener;
import rwd.gui.editor.listeners.DrawNewLegListener;
import rwd.gui.editor.listeners.DrawNewTextListener;
import rwd.gui.editor.listeners.EditCopyCutPasteListener;
import rwd.gui.editor.listeners.EditDeleteListener;
import rwd.gui.editor.listeners.EditTextBoxListener;
import rwd.gui.editor.listeners.EditUndoRedoListener;
import rwd.gui.editor.listeners.EditZoomListener;
import rwd.gui.editor.listeners.FileNewListener;
import rwd.gui.editor.listeners.FileOpenListener;
import rwd.gui.editor.listeners.FileSaveListener;
import rwd.gui.editor.listeners.FormatAddPointsListener;
import rwd.gui.editor.listeners.FormatBackColorListener;
import rwd.gui.editor.listeners.FormatFontListener;
import rwd.gui.editor.listeners.FormatForeColorListener;
import rwd.gui.editor.listeners.FormatThicknessListener;
import rwd.gui.editor.listeners.FormatTypeListener;
import rwd.gui.editor.listeners.GeneratorCirculiserListener;
import rwd.gui.editor.listeners.GeneratorForceListener;
import rwd.gui.editor.listeners.GeneratorRadialiserListener;
import rwd.gui.editor.listeners.GeneratorRandomCDListener;
import rwd.gui.editor.listeners.GeneratorRandomListener;
import rwd.gui.editor.listeners.LayoutDynamicListener;
import rwd.gui.editor.listeners.LayoutMotionListener;
import rwd.gui.editor.listeners.MapCd2DGListener;
import rwd.gui.editor.listeners.MapCd2FOPLListener;
import rwd.gui.editor.listeners.MapCd2OclListener;
import rwd.gui.editor.listeners.MapCd2PtcListener;
import rwd.gui.editor.listeners.MapEd2UmlListener;
import rwd.gui.editor.listeners.MapOcl2SdListener;
import rwd.gui.editor.listeners.MapSd2OclListener;
import rwd.gui.editor.listeners.MapUml2EdListener;
import rwd.gui.editor.listeners.MetricsAverageWeightListener;
import rwd.gui.editor.listeners.MetricsComputeListener;
import rwd.gui.editor.listeners.ReasoningETableauListener;
import rwd.gui.editor.listeners.ReasoningProofListener;
import rwd.gui.editor.listeners.ReasoningSmoothProofListener;
import rwd.gui.editor.viewers.DiagramViewerComponent;
import rwd.gui.editor.viewers.DiagramViewerInterface;
import rwd.views.abstracttoconcrete.forcemodel.Constants;

import uk.ac.kent.cs.kmf.util.ConsoleLog;
import uk.ac.kent.cs.kmf.util.ILog;

/**
 * The main window for the visual editor for Euler and constraint diagrams. This
 * class sets up the menus and the GUI layout.
 **/
public class EditorFrame extends FontFrame implements Constants {

	/**
	 * Keeps a reference to this frame, for use inside anonymous listener classes where "this"
	 * would mean the listener.
	 */
	protected final Component thisFrame = this;

	/** The main panel for the whole application **/
	protected JSplitPane mainPanel;

	/** The left panel for the whole application **/
	protected JSplitPane leftPanel;

	/** The right panel for the whole application **/
	protected JSplitPane rightPanel;

	/** file chooser dialog to select files and directories **/
	protected JFileChooser inputChooser;

	/** file filter for xmi files * */
	protected EditorFileFilter xmiFilter;

	/**
	 * Constructor.
	 */
	public EditorFrame(int nWidth, int nHeight) {
		super("Constraint diagram editor");
		this.setSize(new Dimension(nWidth, nHeight));
		this.setResizable(true);

		// Layout GUI components
		initComponents();
		// initialise the the menu bar
		initMenu();
		// add a window listener to enable closing the program
		this.addWindowListener(new WindowAdapter() {
			// Closing the window ends the whole JVM at once. There is no prompt to save the open
			// diagrams.
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});

		this.setVisible(true);
		// 6 is Frame.MAXIMIZED_BOTH, so the window is maximised in both directions. It is applied
		// after setVisible, and it overrides the sizes set in the constructor and in
		// initComponents.
		this.setExtendedState(6);

		// setup load / save dialogue
		// initialise the file chooser and set it's current directory to
		// the user dir
		xmiFilter = new EditorFileFilter("*.xml, *.xmi");
		xmiFilter.addExtension("xmi");
		xmiFilter.addExtension("xml");
		// The file chooser starts in the directory the program was launched from and shows only
		// .xmi and .xml files by default.
		File dir = new File(System.getProperty("user.dir"));
		inputChooser = new JFileChooser(dir);
		inputChooser.setFileFilter(xmiFilter);
	}

	/**
	 * Lay out the main window. The workspace is to be at the top, with the
	 * message log below it.
	 */
	protected void initComponents() {
		screenSize = this.getToolkit().getScreenSize();
		screenSize.setSize(screenSize.width, screenSize.height);
		
		this.setSize(screenSize);

		// The divider sits at 70% of the screen height, giving the diagram area the top and the
		// log the rest. For example, a 1080-pixel-high screen puts it at 756.
		int rightLocation = (int) (screenSize.height * rightDiv);
		

		mainPanel = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		mainPanel.setDividerSize(this.dividerSize);
		mainPanel.setDividerLocation(rightLocation);
		mainPanel.setContinuousLayout(true);
		
		
		JInternalFrame editorFrame = new JInternalFrame();
		editorFrame.getContentPane().add(this.desktopPane);

		JInternalFrame consoleFrame = new JInternalFrame();
		// This cast requires the log object to be a JTextArea. It is made during construction, so
		// it applies to the ConsoleLog created in the field initialiser, not to anything passed to
		// setLog later.
		consoleFrame.getContentPane().add((JTextArea) this.log);

		// A Swing component has only one parent. Adding the desktop pane to this scroll pane takes
		// it out of the internal frame it was added to above, and the same holds for the log
		// below.
		mainPanel.setTopComponent(new JScrollPane(this.desktopPane, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED));
		
		mainPanel.setBottomComponent(new JScrollPane((JTextArea) this.log, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED));
		
		this.getContentPane().add(mainPanel,BorderLayout.CENTER);
	}

	/**
	 * Create the files, edit, format menus etc. Each menuitem is created by a
	 * call to <CODE>makeMenuItem</CODE>, which returns a JMenuItem. Each of
	 * these calls is divided into three sections - setting the name of the
	 * menu, making the menu item and adding an action listener.
	 */
	protected void initMenu() {
		JMenuBar menuBar = new JMenuBar();
		JMenuItem menuItem;

		// Create the File menu and all submenus
		JMenu fileMenu = new JMenu("File");
		/* New */
		menuItem = makeMenuItem("New", new FileNewListener(this));
		fileMenu.add(menuItem);
		/* Open */
		menuItem = makeMenuItem("Open",new FileOpenListener(this));
		fileMenu.add(menuItem);
		/* Save */
		menuItem = makeMenuItem("Save", new FileSaveListener(this));
		fileMenu.add(menuItem);
		/* Save As */
		menuItem = makeMenuItem("Save As", new FileSaveListener(this, true));
		fileMenu.add(menuItem);
		/* Dividing line */
		fileMenu.addSeparator();
		/* Exit */
		menuItem = makeMenuItem("Exit", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.exit(0); // close down the application
			}
		});
		fileMenu.add(menuItem);

		// Create the Edit menu and all submenus
		JMenu editMenu = new JMenu("Edit");
		/* Undo */
		menuItem = makeMenuItem("Undo", new EditUndoRedoListener(this, 1));
		editMenu.add(menuItem);
		/* Redo */
		menuItem = makeMenuItem("Redo", new EditUndoRedoListener(this, 2));
		editMenu.add(menuItem);
		/* Dividing line */
		editMenu.addSeparator();
		/* Cut */
		menuItem = makeMenuItem("Cut", new EditCopyCutPasteListener(this, 2));
		editMenu.add(menuItem);
		/* Copy */
		menuItem = makeMenuItem("Copy", new EditCopyCutPasteListener(this, 1));
		editMenu.add(menuItem);
		/* Paste */
		menuItem = makeMenuItem("Paste", new EditCopyCutPasteListener(this, 3));
		editMenu.add(menuItem);
		/* Dividing line */
		editMenu.addSeparator();
		/* Delete */
		menuItem = makeMenuItem("Delete", new EditDeleteListener(this));
		editMenu.add(menuItem);
		menuItem = makeMenuItem("Edit comment", new EditTextBoxListener(this,
				1));
		editMenu.add(menuItem);
		/* Dividing line */
		editMenu.addSeparator();
		/* Zoom in*/
		menuItem = makeMenuItem("Zoom in", new EditZoomListener(this, 1, -1));
		editMenu.add(menuItem);
		/* Zoom out*/
		menuItem = makeMenuItem("Zoom out", new EditZoomListener(this, 2, 1));
		editMenu.add(menuItem);
		/* Zoom */
		menuItem = makeMenuItem("Zoom", new EditZoomListener(this, 3, 100));
		editMenu.add(menuItem);


		// Create the Draw menu and all submenus
		JMenu drawMenu = new JMenu("Draw");
		/* Decoration box */
		menuItem = makeMenuItem("Decoration box", new DrawNewBoxListener(this));
		drawMenu.add(menuItem);
		/* Contour */
		menuItem = makeMenuItem("Contour", new DrawNewContourListener(this));
		drawMenu.add(menuItem);
		/* Foot */
		menuItem = makeMenuItem("Foot", new DrawNewFootListener(this,
				1));
		drawMenu.add(menuItem);
		/* Leg */
		menuItem = makeMenuItem("Leg", new DrawNewLegListener(this,
				1));
		drawMenu.add(menuItem);
		/* Tie */
		menuItem = makeMenuItem("Tie", new DrawNewLegListener(this,
				3));
		drawMenu.add(menuItem);
		/* Strand */
		menuItem = makeMenuItem("Strand", new DrawNewLegListener(this,
				2));
		drawMenu.add(menuItem);
		/* Universal Spider */
		menuItem = makeMenuItem("Universal Spider", new DrawNewFootListener(
				this, 2));
		drawMenu.add(menuItem);
		/* Schrodinger Spider */
		menuItem = makeMenuItem("Schrodinger Spider", new DrawNewFootListener(
				this, 3));
		drawMenu.add(menuItem);
		/* Arrow */
		menuItem = makeMenuItem("Arc", new DrawNewArcListener(this,
				2));
		drawMenu.add(menuItem);
		/* Line */
		menuItem = makeMenuItem("Line", new DrawNewArcListener(this,
				1));
		drawMenu.add(menuItem);
		/* Text */
		menuItem = makeMenuItem("Text", new DrawNewTextListener(this, 1));
		drawMenu.add(menuItem);
		/* From Abstract Unitary Diagram */
		menuItem = makeMenuItem("From abstract diagram",
				new DrawCS2AS2CSListener(this));
		drawMenu.add(menuItem);

		// Create the Format menu and all submenus
		JMenu formatMenu = new JMenu("Format");
		menuItem = makeMenuItem("Font", new FormatFontListener(this));
		formatMenu.add(menuItem);
		/* Dividing line */
		formatMenu.addSeparator();
		/* Foreground Color */
		menuItem = makeMenuItem("Foreground Color", new FormatForeColorListener(
				this));
		formatMenu.add(menuItem);
		/* Background Color */
		menuItem = makeMenuItem("Background Color", new FormatBackColorListener(
				this));
		formatMenu.add(menuItem);
		/* Dividing line */
		formatMenu.addSeparator();
		/* Thickness */
		menuItem = makeMenuItem("Thick", new FormatThicknessListener(this));
		formatMenu.add(menuItem);
		/* Type */
		menuItem = makeMenuItem("Type", new FormatTypeListener(this));
		formatMenu.add(menuItem);
		/* Dividing line */
		formatMenu.addSeparator();
		menuItem = makeMenuItem("Add points", new FormatAddPointsListener(this));
		formatMenu.add(menuItem);

        // Create the Generators menu and all submenus
        JMenu generatorMenu = new JMenu("Generator");
        /* circuliser */
        menuItem = makeMenuItem("Circuliser", new GeneratorCirculiserListener(this));
        generatorMenu.add(menuItem);
        /* radialiser */
        menuItem = makeMenuItem("Radialiser", new GeneratorRadialiserListener(this));
        generatorMenu.add(menuItem);
        /* force model */
        menuItem = makeMenuItem("Force model", new GeneratorForceListener(this));
        generatorMenu.add(menuItem);
        /* randomiser */
        menuItem = makeMenuItem("Random unitary spider diagram", new GeneratorRandomListener(this));
        generatorMenu.add(menuItem);
        /* randomiser cd */
        menuItem = makeMenuItem("Random unitary constraint diagram", new GeneratorRandomCDListener(this));
        generatorMenu.add(menuItem);
        
        
		// Create the Proofs menu and all submenus
		JMenu reasoningMenu = new JMenu("Reasoning");
		/* Proof */
		menuItem = makeMenuItem("Proof (unitary)", new ReasoningProofListener(this));
		reasoningMenu.add(menuItem);
		/* Smooth Proof */
		menuItem = makeMenuItem("Proof (unitary) - smooth", new ReasoningSmoothProofListener(
				this));
		reasoningMenu.add(menuItem);
		/* Exploring Tableau */
		menuItem = makeMenuItem("Exploring tableau", new ReasoningETableauListener(
				this));
		reasoningMenu.add(menuItem);
	
		// Create the Mappings menu and all submenus
		JMenu mappingMenu = new JMenu("Mappings");
		/* Euler Diagrams to UML */
		menuItem = makeMenuItem("Euler Diagrams to UML", new MapEd2UmlListener(this));
		mappingMenu.add(menuItem);
		/* UML to Euler Diagrams */
		menuItem = makeMenuItem("UML to Euler Diagrams", new MapUml2EdListener(this));
		mappingMenu.add(menuItem);
		/* Dividing line */
		mappingMenu.addSeparator();
		/* Spider Diagrams to OCL */
		menuItem = makeMenuItem("Spider Diagrams to OCL", new MapSd2OclListener(this));
		mappingMenu.add(menuItem);
		/* OCL to Spider Diagrams */
		menuItem = makeMenuItem("OCL to Spider Diagrams", new MapOcl2SdListener(this));
		mappingMenu.add(menuItem);
		menuItem = makeMenuItem("", new ReasoningProofListener(this));
		mappingMenu.add(menuItem);
		/* Dividing line */
		mappingMenu.addSeparator();		
		/* Constraint Diagrams to Dependence Graph */
		menuItem = makeMenuItem("Dependence graph", new MapCd2DGListener(this));
		mappingMenu.add(menuItem);
		/* Constraint Diagrams to Partial Translation Concept in FOPL */
		menuItem = makeMenuItem("PTC in FOPL", new MapCd2PtcListener(this));
		mappingMenu.add(menuItem);
		/* Constraint Diagrams to FOPL */
		menuItem = makeMenuItem("Constraint Diagrams to FOPL", new MapCd2FOPLListener(this));
		mappingMenu.add(menuItem);
		/* Constraint Diagrams to OCL */
		menuItem = makeMenuItem("Constraint Diagrams to OCL", new MapCd2OclListener(this));
		mappingMenu.add(menuItem);
		
		// Create the Metrics menu and all submenus
		JMenu metricsMenu = new JMenu("Metrics");
		/* Compute metrics */
		menuItem = makeMenuItem("Compute metrics", new MetricsComputeListener(this));
		metricsMenu.add(menuItem);
		/* Compute average weight */
		menuItem = makeMenuItem("Compute average weight", new MetricsAverageWeightListener(this));
		metricsMenu.add(menuItem);
		
		// Create the Layout menu and all submenus
		JMenu layoutMenu = new JMenu("Layout");
		menuItem = makeMenuItem("Dynamic", new LayoutDynamicListener(this));
		layoutMenu.add(menuItem);
		menuItem = makeMenuItem("Toggle Movement", new LayoutMotionListener(this));
		layoutMenu.add(menuItem);

		// Create the Window menu and all submenus
		JMenu windowMenu = new JMenu("Window");
		// Tiling
		menuItem = makeMenuItem("Box Tiling", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tileInternalFramesBoxed();
			}
		});
		windowMenu.add(menuItem);

		// Add all menus to the menubar
		menuBar.add(fileMenu);
		menuBar.add(editMenu);
		menuBar.add(drawMenu);
		menuBar.add(formatMenu);
		menuBar.add(generatorMenu);
		menuBar.add(reasoningMenu);
		menuBar.add(mappingMenu);
		menuBar.add(metricsMenu);
		menuBar.add(layoutMenu);
		menuBar.add(windowMenu);

		setJMenuBar(menuBar);
	}

	/**
	 * Create the menu items
	 */
	protected JMenuItem makeMenuItem(String name, ActionListener l) {
		// Every menu item is a plain JMenuItem with exactly one listener; no keyboard shortcut or
		// icon is set here.
		JMenuItem item = new JMenuItem(name);
		item.addActionListener(l);
		return item;
	}

	/**
	 * return the currently selected editorInternalFrame or null if nont of the
	 * subtypes
	 */
	public EditorInternalFrame getCurrentEditor() {
		// Returns null when no frame is selected, and also when the selected frame is a tool
		// window rather than an EditorInternalFrame.
		Object f = desktopPane.getSelectedFrame();
		if (f instanceof EditorInternalFrame)
			return (EditorInternalFrame) f;
		else
			return null;
	}

	/**
	 * return the currently selected viewer (if any) otherwise null
	 */
	public DiagramViewerInterface getCurrentViewer() {
		EditorInternalFrame f = getCurrentEditor();
		if (f != null) {
			// Returns null whenever no editor frame is selected, so callers must check the result
			// before using it.
			return f.getViewer();
		}
		return null;
	}

	/**
	 * Construct and display a new, empty Diagram Viewer, add it to the
	 * desktopPane and return it
	 */
	public DiagramViewerComponent addViewer() {
		// An empty name is not null, so the new viewer still gets the diagram and is registered as
		// its observer.
		return addViewer("", new ConcreteDiagram());
	}

	/**
	 * add the given CUD to a new viewer
	 */
	public DiagramViewerComponent addViewer(ConcreteUnitaryDiagram cud) {
		// If the unitary diagram has a null name, the next overload skips the observer
		// registration.
		return addViewer(cud.getName(), cud);
	}
	
	/**
	 * Construct and display a new Diagram Viewer for the given diagram, add it
	 * to the desktopPane and return it
	 */
	public DiagramViewerComponent addViewer(String name, ConcreteDiagram cd) {
		DiagramViewerComponent newViewerComp = new DiagramViewerComponent(cd, WINDOW_WIDTH,
				WINDOW_HEIGHT, false);
		// With a null name, the viewer is not registered as an observer of the diagram. It then
		// keeps only the diagram given to its constructor and is not told of later changes.
		if(name != null) {
			newViewerComp.setConcreteDiagram(cd);
			cd.addObserver(newViewerComp);
		}
		return addViewer(name,newViewerComp);
	}

	/**
	 * add a given viewer to a new frame
	 */
	public DiagramViewerComponent addViewer(String name,
			DiagramViewerComponent dvc) {
		// Frames made here are always 1000 by 700, whatever WINDOW_WIDTH and WINDOW_HEIGHT hold.
		EditorInternalFrame editFrame = new EditorInternalFrame(
				1000, 700, dvc);
		editFrame.setTitle(name);

		desktopPane.add(editFrame);
		editFrame.moveToFront();
		// Selecting may be vetoed. The veto is ignored, and the frame is still made the desktop's
		// selected frame below so that getCurrentEditor finds it.
		try {
			editFrame.setSelected(true);
		} catch (Exception ex) {
		}
		// This keeps the desktop pane's idea of the selected frame in step even when setSelected
		// was vetoed.
		desktopPane.setSelectedFrame(editFrame);
		return dvc;
	}

	/**
	 * Tile the open frames in a grid that fills the desktop.
	 */
	protected void tileInternalFramesBoxed() {
		int nMaxWidth = desktopPane.getWidth();
		int nMaxHeight = desktopPane.getHeight();

		JInternalFrame[] aframes = desktopPane.getAllFrames();
		int nTiles = aframes.length;
		// The number of rows is the floor of the square root of the frame count. The number of
		// columns then grows until rows times columns covers every frame. For example, 5 frames
		// give 2 rows and 3 columns, and the last cell stays empty.
		int nNonFeaturedHeight = (int) Math.sqrt((double) nTiles);
		int nFeaturedWidth = 1;
		// With no frames there are 0 rows, so the loops below never run and no division by zero is
		// reached.
		while (nFeaturedWidth * nNonFeaturedHeight < nTiles) {
			nFeaturedWidth++;
		}

		int windowsDrawn = 0;
		for (int dwY = 0; dwY < nNonFeaturedHeight; dwY++) {
			// Frames are placed row by row. The windowsDrawn count stops the last row once every
			// frame has a cell, so the array index never passes the end.
			for (int dwX = 0; dwX < nFeaturedWidth
					&& windowsDrawn != nTiles; dwX++, windowsDrawn++) {
				JInternalFrame frame = aframes[dwX
						+ (dwY * nFeaturedWidth)];
				try {
					// Iconified frames are restored first so that the new bounds take effect. A
					// veto is only printed, and tiling goes on.
					frame.setIcon(false);
				} catch (PropertyVetoException pve) {
					System.out.println(pve);
				}
				frame.setVisible(true);
				frame.toFront();
				// Each cell is an equal share of the desktop. For example, a 1200 by 800 desktop
				// with 3 columns and 2 rows gives cells of 400 by 400. Integer division can leave
				// a few pixels unused at the right and bottom edges.
				frame.reshape(nMaxWidth * dwX / nFeaturedWidth,
						nMaxHeight * dwY / nNonFeaturedHeight, nMaxWidth
								/ nFeaturedWidth, nMaxHeight
								/ nNonFeaturedHeight);
			}
		}
	}

	public UnitaryDiagram getUDCalled(String label) {
		List diagrams = new Vector();
		// Only the direct children of the desktop pane are checked. A frame that is iconified is
		// represented by its icon there, so it is passed over.
		Object[] comps = desktopPane.getComponents();
		for (int i = 0; i < comps.length; i++) {
			Object f = comps[i];
			if (f instanceof EditorInternalFrame) {
				EditorInternalFrame editFrame = (EditorInternalFrame) f;
				DiagramViewerInterface dvc = (DiagramViewerInterface) editFrame
						.getViewer();

				ConcreteDiagram cd = (ConcreteDiagram) dvc.getConcreteDiagram();

				// The result comes from the first editor frame whose lookup returns a map, even
				// when that map holds no "unitaryDiagram" entry. Later frames are tried only when
				// the map itself is null, which shows up as the caught exception.
				HashMap hashMap = ConcreteUnitaryConverter.mapUnitaryDiagramCalled(cd,
						label);

				try {
					return (UnitaryDiagram) hashMap.get("unitaryDiagram");
				} catch (NullPointerException e) {
                // no UD
                }
			}
		}
		return null;
	}
	
	/**
	 * Returns the first unitary diagram, in set iteration order, whose decoration box label equals
	 * the given label. Returns null if no open editor frame has one.
	 */
	public ConcreteUnitaryDiagram getCUDCalled(String label) {
		System.out.println(new StringBuffer("getting CUD called ").append(label)
				.toString());

		List diagrams = new Vector();
		Object[] comps = desktopPane.getComponents();
		for (int i = 0; i < comps.length; i++) {
			Object f = comps[i];
			if (f instanceof EditorInternalFrame) {
				EditorInternalFrame editFrame = (EditorInternalFrame) f;
				DiagramViewerInterface dvc = (DiagramViewerInterface) editFrame
						.getViewer();
				ConcreteDiagram cd = (ConcreteDiagram) dvc.getConcreteDiagram();
				
				//get the cuds as collection
				Set unitaryDiags = cd.getConcreteUnitaryDiagrams();  
				Iterator it = unitaryDiags.iterator();
				while(it.hasNext()) {
					ConcreteUnitaryDiagram cud = (ConcreteUnitaryDiagram)it.next();
					// A decoration box with a null label throws here. A null argument simply never
					// matches.
					if( cud.getDecorationBox().getLabel().equals(label)) {
						cud.setConcreteZoneSet(cud.getConcreteZoneSet());
						return cud;
					}
				}	
			}
		}
		return null;
	}
	
	/**
	 * The result holds at most one diagram, from the selected editor frame. It is empty when no
	 * editor frame is selected.
	 */
	protected List getCurrentConcreteDiagrams(JDesktopPane desktopPane) {
		List diagrams = new Vector();
		Object f = desktopPane.getSelectedFrame();
		if (f instanceof EditorInternalFrame) {
			EditorInternalFrame editFrame = (EditorInternalFrame) f;
			DiagramViewerInterface dvc = (DiagramViewerInterface) editFrame
					.getViewer();
			ConcreteDiagram cd = (ConcreteDiagram) dvc.getConcreteDiagram();
			diagrams.add(cd);
		}
		return diagrams;
	}

	/**
	 * Covers every editor frame that is a direct child of the desktop, in component order.
	 */
	public List getConcreteDiagrams(JDesktopPane desktopPane) {
		List diagrams = new Vector();
		Object[] comps = desktopPane.getComponents();
		for (int i = 0; i < comps.length; i++) {
			Object f = comps[i];
			if (f instanceof EditorInternalFrame) {
				EditorInternalFrame editFrame = (EditorInternalFrame) f;
				DiagramViewerInterface dvc = (DiagramViewerInterface) editFrame
						.getViewer();
				ConcreteDiagram cd = (ConcreteDiagram) dvc.getConcreteDiagram();
				diagrams.add(cd);
			}
		}
		return diagrams;
	}

	protected List getCurrentConcreteUnitaryDiagrams(JDesktopPane desktopPane) {
		List diagrams = getCurrentConcreteDiagrams(desktopPane);
		List cuds = new Vector();
		for (int i = 0; i < diagrams.size(); i++) {
			ConcreteDiagram cd = (ConcreteDiagram) diagrams.get(i);
			cuds.addAll(cd.getConcreteUnitaryDiagrams());
		}
		return cuds;
	}
	protected List getConcreteUnitaryDiagrams(JDesktopPane desktopPane) {
		List diagrams = getConcreteDiagrams(desktopPane);
		List cuds = new Vector();
		for (int i = 0; i < diagrams.size(); i++) {
			ConcreteDiagram cd = (ConcreteDiagram) diagrams.get(i);
			cuds.addAll(cd.getConcreteUnitaryDiagrams());
		}
		return cuds;
	}

	/**
	 * Each call builds fresh abstract diagrams with makeAUD. Changes to the returned objects do
	 * not reach the concrete diagrams.
	 */
	protected List getCurrentAbstractUnitaryDiagrams(JDesktopPane desktopPane) {
		System.out.println("getting current abstract unitary diagrams");
		List cuds = getCurrentConcreteUnitaryDiagrams(desktopPane);
		List auds = new Vector();
		for (int i = 0; i < cuds.size(); i++) {
			ConcreteUnitaryDiagram cud = (ConcreteUnitaryDiagram) cuds.get(i);
			UnitaryDiagram aud = ConcreteUnitaryConverter.makeAUD(cud);
			auds.add(aud);
		}
		return auds;
	}

	protected List getAbstractUnitaryDiagrams(JDesktopPane desktopPane) {
		List cuds = getConcreteUnitaryDiagrams(desktopPane);
		List auds = new Vector();
		for (int i = 0; i < cuds.size(); i++) {
			ConcreteUnitaryDiagram cud = (ConcreteUnitaryDiagram) cuds.get(i);
			UnitaryDiagram aud = ConcreteUnitaryConverter.makeAUD(cud);
			auds.add(aud);
		}
		return auds;
	}

	/**
	 * Show the given abstract diagram in a new viewer frame.
	 */
	public DiagramViewerInterface showAbstractDiagram(UnitaryDiagram d, boolean doneNicely, boolean dontEdit) {
		try {
			// A null diagram gives null with no frame created. Callers cannot tell this apart from
			// the IllegalArgumentException case below.
			if (d == null)
				return null;
			DiagramViewerInterface dvc = new DiagramViewerComponent(WINDOW_WIDTH,
					WINDOW_HEIGHT, d, dontEdit,false);
			JInternalFrame myFrame = new EditorInternalFrame(WINDOW_WIDTH,
					WINDOW_HEIGHT, dvc);
			// Unlike addViewer, this frame is brought to the front but not selected, so
			// getCurrentEditor may still return the previous frame.
			desktopPane.add(myFrame);
			myFrame.moveToFront();
            
			// The picture is scaled before drawing so that the redraws below use the final size.
			dvc.fitToWidth(PICTURE_SIZE);
            
			// Each redraw has its own catch, so a failure in the first still lets the second run.
			// Failures are only printed, and the viewer is returned anyway.
			try {
				dvc.redrawImage();
			} catch (Exception ex) {
				System.out.println("Viewer can't repaint image");
			}

			try {
				dvc.redrawImage();
			} catch (Exception ex) {
				System.out.println("Viewer can't draw image now");
			}

			return dvc;
		} catch (IllegalArgumentException x) {
			System.out.println("Illegal argument thrown in showAbstractDiagram");
			return null;
		}
	}

	/**
	 * Return the directory holding the current diagrams.
	 */
	public File getDirectory() {
		return directory;
	}

	public void setDirectory(File file) {
		directory = file;
	}

	/**
	 * Return the message console.
	 */
	public ILog getLog() {
		return log;
	}

    /**
     * Set the message console.
     */
    public void setLog(ILog log) {
        this.log = log;
    }
	/**
	 * Return the desktopane
	 */
	public JDesktopPane getDesktopPane() {
		return desktopPane;
	}

	/**
	 * Replacing the desktop pane does not move it into the split pane built in initComponents,
	 * which keeps the original.
	 */
	public void setDesktopPane(JDesktopPane desktopPane) {
		this.desktopPane = desktopPane;
	}

	/**
	 * Return the input file chooser
	 */
	public JFileChooser getInputChooser() {
		return inputChooser;
	}

	protected Dimension screenSize;

	/** The height of the tool bar at the top of the window **/
	protected int barHeight = 70;

	/** The percentage the top half of the screen is of the main window **/
	protected double mainDiv = 0.22;

	/** The percentage the right half of the screen is of the main window **/
	protected double rightDiv = 0.7;

	/** The size of the split pane divider. **/
	protected int dividerSize = 4;

	/**
	 * The desktop pane area that houses all windows - either an editing window
	 * or a tool window.
	 **/
	protected JDesktopPane desktopPane = new JDesktopPane();

	/**
	 * The console.
	 **/
	protected ILog log = new ConsoleLog();

	/** The current directory that the diagrams contained in this tab are found **/
	protected File directory = null;

	/**
	 * These sizes are static and not final, so a change affects every EditorFrame and every viewer
	 * made after it.
	 */
	protected static int WINDOW_WIDTH = 1000;

	protected static int WINDOW_HEIGHT = 700;

	protected static int PICTURE_SIZE = 400;

	/** Starts the editor; the frame shows itself. **/
	public static void main(String[] args) {
		new EditorFrame(WINDOW_WIDTH, WINDOW_HEIGHT);
	}

}
