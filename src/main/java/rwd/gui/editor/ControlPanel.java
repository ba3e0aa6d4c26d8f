/*
 * Builds the diagram editor's toolbar of icon toggle buttons and tracks which editing command is
 * current. Every button shares one ButtonGroup and reports to this panel's actionPerformed. Mode
 * commands such as Box or Contour are only stored in cmd, and other code reads them through
 * getCmd. One-shot commands (colours, delete, type, thickness, label, zoom, feet placement, auto,
 * smooth, random, motion) build a listener for the viewer, run it at once and fall back to Select.
 * cmd2button maps each command string to its button, so enableButtons can switch buttons on or off
 * by name.
 */
package rwd.gui.editor;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import rwd.concretesyntax.DiagramItem;
import rwd.gui.editor.listeners.AutoSpiderListener;
import rwd.gui.editor.listeners.DrawNewArcListener;
import rwd.gui.editor.listeners.DrawNewBoxListener;
import rwd.gui.editor.listeners.DrawNewContourListener;
import rwd.gui.editor.listeners.DrawNewFootListener;
import rwd.gui.editor.listeners.DrawNewLegListener;
import rwd.gui.editor.listeners.DrawNewTextListener;
import rwd.gui.editor.listeners.EditDeleteListener;
import rwd.gui.editor.listeners.EditSelectListener;
import rwd.gui.editor.listeners.EditZoomListener;
import rwd.gui.editor.listeners.FormatBackColorListener;
import rwd.gui.editor.listeners.FormatForeColorListener;
import rwd.gui.editor.listeners.FormatSetLabelListener;
import rwd.gui.editor.listeners.FormatThicknessListener;
import rwd.gui.editor.listeners.FormatTypeListener;
import rwd.gui.editor.listeners.LayoutMotionListener;
import rwd.gui.editor.listeners.PlaceFeetListener;
import rwd.gui.editor.listeners.RandomSpiderListener;
import rwd.gui.editor.listeners.SmoothListener;
import rwd.gui.editor.viewers.DiagramViewerInterface;

public class ControlPanel extends JToolBar implements ActionListener {

	/**
	 * These strings are both action commands and cmd2button keys. actionPerformed compares cmd
	 * with == against them, which relies on the event carrying the very String object passed to
	 * setActionCommand in makeButton.
	 */
	public static final String SELECT = "Select";
	public static final String BOX = "Box";
	public static final String CONTOUR = "Contour";
	public static final String FOOT = "Foot";
	public static final String LEG = "Leg";
	public static final String TIE = "Tie";
	public static final String STRAND = "Strand";
	public static final String USPIDER = "USpider";
	public static final String SSPIDER = "SSpider";
	public static final String ARC = "Arc";
	public static final String LINE = "Line";
	public static final String TEXT = "TBox";
	public static final String FCOLOR = "FColor";
	public static final String BCOLOR = "BColor";
	public static final String DELETE = "Delete";
	public static final String TYPE = "Type";
	public static final String THICK = "Thick";
	public static final String LABEL = "Label";
	public static final String ZOOM_IN = "ZoomIn";
	public static final String ZOOM_OUT = "ZoomOut";
	public static final String PLACE_FEET = "Feet";
	public static final String AUTO = "Auto";
	public static final String SMOOTH = "Smooth";
	public static final String RANDOM = "Random";
	public static final String MOTION = "Motion";

	/**
	 * Cached by makeImageIcon after the first lookup, so Class.forName runs only while this field
	 * is null.
	 */
	static Class controlPanelClass;
	
	/**
	 * Class.getResource resolves a relative gifLocation against this class's package, so
	 * "images/buttons/select.gif" is looked up under rwd/gui/editor on the class path. Returns
	 * null when the resource is absent; actionName becomes the icon's description.
	 */
	public static ImageIcon makeImageIcon(String gifLocation, String actionName) {
		Class c = controlPanelClass;
		if (c == null) {
			try {
				c = Class.forName("rwd.gui.editor.ControlPanel");
			} 
			catch (ClassNotFoundException e) {
				// A missing class is rethrown as NoClassDefFoundError with the original message.
				throw new NoClassDefFoundError (e.getMessage());
			}
			controlPanelClass = c;
		}	   
		URL imgURL = c.getResource(gifLocation);
		if (imgURL != null) {
			return new ImageIcon(imgURL, actionName);
		} else {
			return null;
		}
	}

	/**
	 * Buttons appear in the order they are added. Several commands share a listener class and
	 * differ only in an integer argument, for example FOOT, USPIDER and SSPIDER with 1, 2 and 3.
	 */
	public ControlPanel(DiagramViewerInterface viewer) {
	    this.viewer = viewer;
	    
	    button			= makeButton("images/buttons/select.gif",		SELECT, 		"Select an item",		new EditSelectListener(viewer));
		add(button);
		// Select is remembered so setDefaultButton can return to it after any one-shot command.
		defaultButton = button;
		button			= makeButton("images/buttons/newbox.gif",		BOX, 			"Create a new box decoration",  new DrawNewBoxListener(viewer));
	    add(button);
	    button			= makeButton("images/buttons/newcontour.gif", 	CONTOUR,		"Create a new contour", 		new DrawNewContourListener(viewer));
	    add(button);	    
	    button			= makeButton("images/buttons/foot.gif",			FOOT, 			"Create a new normal foot",		new DrawNewFootListener(viewer, 1));
	    add(button);
	    button			= makeButton("images/buttons/univspider.gif",	USPIDER, 		"Create a new universal spider",new DrawNewFootListener(viewer, 2));
	    add(button);
	    button			= makeButton("images/buttons/schspider.gif",	SSPIDER, 		"Create a new Schrodinger spider",new DrawNewFootListener(viewer, 3));
	    add(button);	    
	    button			= makeButton("images/buttons/leg.gif",			LEG, 			"Create a new normal leg",		new DrawNewLegListener(viewer, 1));
	    add(button);
	    button			= makeButton("images/buttons/tie.gif",			TIE, 			"Create a new tie",				new DrawNewLegListener(viewer, 3));
	    add(button);
	    button			= makeButton("images/buttons/strand.gif",		STRAND, 		"Create a new strand",			new DrawNewLegListener(viewer, 2));
	    add(button);
	    button			= makeButton("images/buttons/newarc.gif",		ARC, 			"Create a new arrow",			new DrawNewArcListener(viewer,2));
	    add(button);	    
	    button			= makeButton("images/buttons/newline.gif",		LINE, 			"Create a new arrow",			new DrawNewArcListener(viewer, 1));
	    add(button);	    
	    button			= makeButton("images/buttons/text.gif", 		TEXT, 			"Create a new comment", 		new DrawNewTextListener(viewer, 1));
	    add(button);
	    button			= makeButton("images/buttons/fgcolor.gif",		FCOLOR,			"Change foreground color",		new FormatForeColorListener(viewer));
	    add(button);    
		button			= makeButton("images/buttons/bgcolor.gif",		BCOLOR,			"Change background color",		new FormatBackColorListener(viewer));
		add(button);
	    button			= makeButton("images/buttons/Delete24.gif",		DELETE, 		"Delete Item",					new EditDeleteListener(viewer));
	    add(button);	    
	    button			= makeButton("images/buttons/type.gif",			TYPE, 			"Change type",					new FormatTypeListener(viewer));
	    add(button);    
	    button			= makeButton("images/buttons/thickness.gif",	THICK, 			"Select Thickness",				new FormatThicknessListener(viewer));
	    add(button);
	    button			= makeButton("images/buttons/label.gif",		LABEL, 			"Edit label",					new FormatSetLabelListener(viewer));
	    add(button);	    
	    button			= makeButton("images/buttons/ZoomIn24.gif",		ZOOM_IN, 		"Zoom in",						new EditZoomListener(viewer, 1, -1));
	    add(button);
	    button			= makeButton("images/buttons/ZoomOut24.gif",	ZOOM_OUT, 		"Zoom out",						new EditZoomListener(viewer, 2, 1));
	    add(button);	    
	    button			= makeButton("images/buttons/placefeet.gif",	PLACE_FEET, 	"Perform initial embedding of spider feet",new PlaceFeetListener(viewer));
	    add(button);	    
	    button			= makeButton("images/buttons/autospider.gif",	AUTO, 			"Auto-embed spider feet",		new AutoSpiderListener(viewer));
	    add(button);	    
	    button			= makeButton("images/buttons/smooth.gif",		SMOOTH, 		"Adjust drawing parameters",	new SmoothListener(viewer));
	    add(button);	    
	    button			= makeButton("images/buttons/random.gif",		RANDOM, 		"Add a random spider",			new RandomSpiderListener(viewer));
	    add(button);	    
	    button			= makeButton("images/buttons/wobble.gif",		MOTION,			"Toggle Movement",				new LayoutMotionListener(viewer));
	    add(button);	    
	    
	    
	    setOpaque(true);
	    // Passing null changes nothing, so every button starts enabled. setDefaultButton then
	    // selects Select and sets cmd to SELECT.
	    enableButtons(null);
	    setDefaultButton();
	}
	
	
	/**
	 * Each button reports to this panel's actionPerformed. Because it joins the shared group,
	 * selecting it deselects the previous button. It is registered in cmd2button under its
	 * command, and reusing a command name would replace the earlier map entry.
	 */
	protected JToggleButton makeButton(String gifLocation, String actionName, String tip, ActionListener action) {
	    JToggleButton button = new JToggleButton();
		button.setActionCommand(actionName);
		button.setToolTipText(tip);
		button.addActionListener(this);
		
		ImageIcon icon = makeImageIcon(gifLocation, actionName);

		button.setBackground(Color.LIGHT_GRAY);
		if (icon != null) {
		    button.setIcon(icon);
		} else { 
		    button.setText(actionName);
		    System.err.println("Resource not found: " + gifLocation);
		}
		buttonGroup.add(button);
		cmd2button.put(actionName, button);
		return button;
	}

	/**
	 * The command is stored first. For the listed one-shot commands a fresh listener acts
	 * immediately and Select is restored, so pressing Delete deletes the item and leaves cmd as
	 * SELECT. Unlisted commands such as BOX or LEG stay in cmd, and their button stays selected.
	 */
	public void actionPerformed(ActionEvent e) {
		cmd = e.getActionCommand();
		if (cmd == FCOLOR) {
		    new FormatForeColorListener(viewer).setForeColor();
		    setDefaultButton();
		} else
	    
		if (cmd == BCOLOR) {
		    new FormatBackColorListener(viewer).setBackColor();
		    setDefaultButton();
		} else
	    
		if (cmd == DELETE) {
		    new EditDeleteListener(viewer).deleteItem();
		    setDefaultButton();
		} else
	    
		if (cmd == TYPE) {
		    new FormatTypeListener(viewer).changeType();
		    setDefaultButton();
		} else
	    
		if (cmd == THICK) {
		    new FormatThicknessListener(viewer).setThickness();
		    setDefaultButton();
		} else
	
		if (cmd == LABEL) {
		    new FormatSetLabelListener(viewer).setLabel();
		    setDefaultButton();
		} else
	    
		if (cmd == ZOOM_IN) {
		    // Zoom in and zoom out differ only in the integer arguments given to EditZoomListener.
		    new EditZoomListener(viewer, 1, -1).zoom();
		    setDefaultButton();
		} else
	    
		if (cmd == ZOOM_OUT) {
		    new EditZoomListener(viewer, 2, 1).zoom();
		    setDefaultButton();
		} else
	    
		if (cmd == PLACE_FEET) {
		    new PlaceFeetListener(viewer).placeFeet();
		    setDefaultButton();
		} else
			
		if (cmd == AUTO) {
		    new AutoSpiderListener(viewer).auto();
		    setDefaultButton();
		} else
			
		if (cmd == SMOOTH) {
		    (new SmoothListener(viewer)).smooth();
		    setDefaultButton();
		} else
			
		if (cmd == RANDOM) {
		    new RandomSpiderListener(viewer).random();
		    setDefaultButton();
		} else
			
		if (cmd == MOTION) {
		    (new LayoutMotionListener(viewer)).toggleMotion();
		    setDefaultButton();
		}
			
	}

	/**
	 * Acts only when exactly one item is given. A non-null item enables the colour, thickness and
	 * label buttons and shows its thickness as the Thick button's text, so thickness 2 gives "2".
	 * A null item disables those buttons. For null, empty or multi-item collections every button
	 * keeps its previous state.
	 */
	public void enableButtons(Collection diagramItems) {
	    if (diagramItems != null && diagramItems.size() == 1) {
			DiagramItem item = (DiagramItem) diagramItems.iterator().next();
			if (item != null) {
			    setEnabled(FCOLOR, true);
			    setEnabled(BCOLOR, true);
			    setEnabled(THICK, true);
			    setEnabled(LABEL, true);
			    setText(THICK, String.valueOf(item.getThickness()));
			} else {
			    setEnabled(FCOLOR, false);
			    setEnabled(BCOLOR, false);
			    setEnabled(THICK, false);
			    setEnabled(LABEL, false);
			}
	    }
	}
		
	/**
	 * Selecting Select through the group deselects the others. Calling setSelected this way fires
	 * no action event, so actionPerformed does not run.
	 */
	public void setDefaultButton() {
	    defaultButton.setSelected(true);
	    cmd = SELECT;
	}
	
	/**
	 * Holds SELECT after construction and after any one-shot command; otherwise it holds the last
	 * mode command pressed.
	 */
	public String getCmd() {
	    return cmd;
	}

	/**
	 * Overloads setEnabled to take a command name, and names not in cmd2button are ignored. It
	 * uses the shared button field as scratch, so after the call that field holds the looked-up
	 * button.
	 */
	protected void setEnabled(String cmd, boolean flag) {
	    button = (JToggleButton) cmd2button.get(cmd);
	    if (button != null)
			button.setEnabled(flag);
	}

	/**
	 * Same lookup as setEnabled, and it also overwrites the shared button field.
	 */
	protected void setText(String cmd, String text) {
	    button = (JToggleButton) cmd2button.get(cmd);
	    if (button != null)
			button.setText(text);
	}

    // DATA
    
	private DiagramViewerInterface viewer;
	protected String cmd = "";
	protected JToggleButton defaultButton;
	protected ButtonGroup buttonGroup = new ButtonGroup();
	/**
	 * Scratch reference reused by the constructor, setEnabled and setText; it holds whichever
	 * button was made or looked up last.
	 */
	protected JToggleButton button;
	/**
	 * Maps each command string to its JToggleButton; makeButton fills it.
	 */
	protected Map cmd2button = new HashMap();
}
