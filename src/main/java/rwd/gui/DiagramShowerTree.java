/*
 * Builds and shows a Swing tree for a spider diagram inside a supplied panel. makeTreeModel walks
 * the diagram recursively: each level is labelled with the diagram's quoted name. Compound
 * diagrams get an operator node holding their children's subtrees, a false diagram gets a "false"
 * node, and a unitary diagram gets a rendered picture or four text rows for contours, zones,
 * shaded zones and spiders. Clicking a name node, when selection is allowed, tells
 * StaticObjects.mdf which part to select and remembers that path. refreshDiagramAfterEdit later
 * rewrites the node at that path in place and rebuilds the panel.
 */
package rwd.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import rwd.abstractsyntax.spiderdiagram.AndCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.CompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.OrCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.gui.editor.viewers.DiagramViewerComponent;

public class DiagramShowerTree
{
    /**
     * Model of the displayed tree; refreshDiagramAfterEdit edits its nodes directly and then
     * signals the change through it.
     */
    private DefaultTreeModel dtm;
    /**
     * Last accepted selection; the listener restores it when any other node is clicked, and
     * refreshDiagramAfterEdit updates the node at its end.
     */
    private TreePath selectedPath;
    private JTree tree;
    private final FontPanel treePanel;
    private final FontPanel allPanel;
    /**
     * When set, unitary diagrams are drawn as pictures where possible instead of as text rows.
     */
    private final boolean diagramByDefault;
    private final boolean canSelect;
    private Diagram partDiagram;
    private Diagram diagram;
    private int diagramSize;
    int jspSize;
    DiagramShowerTree(FontPanel panel,
	    Diagram d,
	    boolean canSelect,
	    boolean pictureByDefault,
	    int diagramSize)
    {
	this.diagram=d;
	this.diagramSize=diagramSize;
	// The viewer's side is a tenth larger than the fitted width, e.g. a size of 200 gives 220.
	jspSize=(int)(diagramSize*1.1);
	partDiagram=d;
	diagramByDefault= pictureByDefault;
	this.canSelect=canSelect;
	this.allPanel=panel;
	this.treePanel = new FontPanel();
	// Clears whatever the panel held, puts the tree area in the centre and an empty flow panel
	// below it.
	allPanel.removeAll();
	allPanel.setLayout(new BorderLayout());
	allPanel.add(treePanel,BorderLayout.CENTER);
	FontPanel tmp = new FontPanel();
	tmp.setLayout(new FlowLayout());
	allPanel.add(tmp,BorderLayout.SOUTH);
	makeTree(d);
	allPanel.validate();
	allPanel.repaint();
    }
    private void makeTree(Diagram d)
    {
	this.dtm=makeTreeModel(d,diagramByDefault);
	this.tree = new JTree(dtm);
	// Starting value for the path the listener falls back to before any name node has been chosen.
	selectedPath = tree.getPathForLocation(0,0);
	//set icons for tree
	DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer()
	    {
		public Component getTreeCellRendererComponent
		(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
		    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		    DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
		    Object o = node.getUserObject();
		    // Picture nodes show only their icon, with the label text removed.
		    if(o instanceof DiagramViewerComponent)
		    {
			DiagramViewerComponent dvc = (DiagramViewerComponent)o;
			setIcon(dvc.getIcon());
			setText("");
		    }
		    // Operator and false nodes get their own icons; every other string, including name
		    // labels and text rows, gets the unitary icon.
		    if(o instanceof String)
		    {
			String s = (String)o; 
			if(s.equals("and"))
			    setIcon(new ImageIcon(getClass().getResource("DIAGRAM_AND.gif")));
			else if(s.equals("or"))
			    setIcon(new ImageIcon(getClass().getResource("DIAGRAM_OR.gif")));
			else if(s.equals("not"))
			    setIcon(new ImageIcon(getClass().getResource("DIAGRAM_NOT.gif")));
			else if(s.equals("false"))
			    setIcon(new ImageIcon(getClass().getResource("DIAGRAM_FALSE.gif")));
			else
			    setIcon(new ImageIcon(getClass().getResource("DIAGRAM_UNITARY.gif"))); 
		    }
		    return this;
		}
	    };
	tree.setCellRenderer(renderer);
	final boolean canSelectF = canSelect;
	tree.addTreeSelectionListener(new TreeSelectionListener()
		{
		    public void valueChanged(TreeSelectionEvent e)
		    {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent(); 
			//selection was cleared
			if(node==null)
			    return;
			Object userObject = node.getUserObject();
			if(userObject instanceof String)
			{
			    String name = (String)node.getUserObject();
			    // Only padded name labels qualify; e.g. "name: 'd1'" followed by spaces loses its
			    // first seven characters, then everything from the closing quote on, leaving d1.
			    if(name.length()>7 && name.substring(0,7).equals("name: '") && canSelectF)
			    {
				name = name.substring(7,name.length());
				name = name.substring(0,name.indexOf("'"));
				StaticObjects.mdf.selectPart(name);	
				selectedPath = tree.getSelectionPath();
			    }
			    else
			    {
				//undo
				tree.setSelectionPath(selectedPath);
			    }
			}
			else
			{
			    //undo
			    tree.setSelectionPath(selectedPath);
			}
		    }
		});
	// Run with false, so on the event dispatch thread the tree is placed in the panel before the
	// constructor validates it.
	this.refreshDiagram(false);
    }
    /**
     * rebuilds the tree view inside the panels; when isdrawn is set the
     * rebuild is always deferred to the event dispatch thread
     */
    private void
	refreshDiagram(boolean isdrawn)
	{
	    // Rebuilds the whole panel layout around a fresh scroll pane, so each run replaces the
	    // layout left by an earlier rebuild.
	    Runnable r = new Runnable(){
		public void run()
		{
		    FontScrollPane treeView = new FontScrollPane(tree);
		    treeView.setBounds(0,0,treePanel.getWidth(),treePanel.getHeight());
		    tree.setBounds(0,0,treePanel.getWidth(),treePanel.getHeight());
		    treePanel.setLayout(new BorderLayout());
		    treePanel.removeAll();
		    treePanel.add(treeView);
		    allPanel.removeAll();
		    allPanel.setLayout(new BorderLayout());
		    allPanel.add(treePanel,BorderLayout.CENTER);
		    FontPanel tmp = new FontPanel();
		    tmp.setLayout(new FlowLayout());
		    allPanel.add(tmp,BorderLayout.SOUTH);
		    allPanel.revalidate();
		    allPanel.repaint();
		    return;
		}};
	    // Only the case of isdrawn unset on the event dispatch thread runs at once; every other
	    // case is queued for that thread.
	    if(isdrawn && SwingUtilities.isEventDispatchThread())
		SwingUtilities.invokeLater(r);
	    else if(isdrawn && !SwingUtilities.isEventDispatchThread())
		SwingUtilities.invokeLater(r);
	    else if(!isdrawn  && SwingUtilities.isEventDispatchThread())
		r.run();
	    else if(!isdrawn  && !SwingUtilities.isEventDispatchThread())
		SwingUtilities.invokeLater(r);
	    // This repaint runs before any queued rebuild has happened.
	    allPanel.repaint();
	}
    public void refreshDiagramAfterEdit(Diagram partDiagram)
    {
	// Requires selectedPath to point at the name node of the edited part, as set by an earlier
	// accepted click.
	this.partDiagram= partDiagram;
	String s = "name: '"+partDiagram.getName()+"'";
	DefaultMutableTreeNode selectedNode =
	    (DefaultMutableTreeNode)selectedPath.getLastPathComponent();
	selectedNode.setUserObject(s);
	if(partDiagram instanceof UnitaryDiagram && diagramByDefault)
	{
	    try{
		DiagramViewerComponent dvc = new DiagramViewerComponent(jspSize,jspSize,
			(UnitaryDiagram)partDiagram, true, false);
		dvc.fitToWidth(diagramSize);
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(dvc);
		selectedNode.removeAllChildren();
		selectedNode.add(node);
	    }
	    catch(IllegalArgumentException x)
	    {
		UnitaryDiagram ud = (UnitaryDiagram)partDiagram;
		// If the picture cannot be built, the node is given exactly four rows, e.g. a single
		// picture child is replaced by four empty ones, which are then filled in the order
		// makeTreeModel uses.
		if(selectedNode.getChildCount() != 4){
		    selectedNode.removeAllChildren();
		    for(int i=0;i<4;i++) selectedNode.add(new DefaultMutableTreeNode(""));
		}
		Enumeration e = selectedNode.children();
		//alter your children...
		//contours
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
		node.setUserObject(fillOut("contours: "+ud.getCloneOfContourSet()));
		//zones
		node = (DefaultMutableTreeNode)e.nextElement();
		node.setUserObject(fillOut("zones: "+ud.getCloneOfZoneSet()));
		//shaded zones
		node = (DefaultMutableTreeNode)e.nextElement();
		node.setUserObject(fillOut("shaded zones: "+ud.getCloneOfShadedZones()));
		//spiders
		node = (DefaultMutableTreeNode)e.nextElement();
		node.setUserObject(fillOut("spiders: "+ud.getSpiders()));
	    }
	}
	else if(partDiagram instanceof UnitaryDiagram)
	{
	    UnitaryDiagram ud = (UnitaryDiagram)partDiagram;
	    Enumeration e = selectedNode.children();
	    //alter your children...
	    //contours
	    DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
	    node.setUserObject(fillOut("contours: "+ud.getCloneOfContourSet()));
	    //zones
	    node = (DefaultMutableTreeNode)e.nextElement();
	    node.setUserObject(fillOut("zones: "+ud.getCloneOfZoneSet()));
	    //shaded zones
	    node = (DefaultMutableTreeNode)e.nextElement();
	    node.setUserObject(fillOut("shaded zones: "+ud.getCloneOfShadedZones()));
	    //spiders
	    node = (DefaultMutableTreeNode)e.nextElement();
	    node.setUserObject(fillOut("spiders: "+ud.getSpiders()));
	}
	// Children were replaced or relabelled directly on the nodes, so the model must report it for
	// the tree to redraw that subtree.
	dtm.nodeStructureChanged(selectedNode);
	// Passing true queues the rebuild on the event dispatch thread, to run after the current
	// event.
	this.refreshDiagram(true);
    }
    private String fillOut(String text)
    {
	// Pads labels with spaces to at least 80 characters; e.g. "zones: []" of 9 characters gets 71
	// spaces, while longer text is left unchanged.
	while(text.length()<80)
	    text=text+" ";
	return text;
    }
    private DefaultTreeModel
	makeTreeModel(Diagram d,
		boolean try4Pictures)
	{
	    DefaultMutableTreeNode root = 
		new DefaultMutableTreeNode
		(fillOut("name: '"+d.getName()+"'"));
	    DefaultTreeModel result = new DefaultTreeModel(root);
	    if(d instanceof CompoundDiagram)
	    {
		CompoundDiagram cd = (CompoundDiagram)d;
		DefaultMutableTreeNode composition = null;
		if(cd instanceof AndCompoundDiagram)
		    composition = new DefaultMutableTreeNode("and");
		else
		if(cd instanceof OrCompoundDiagram)
		    composition = new DefaultMutableTreeNode("or");
		else
		if(cd instanceof NotCompoundDiagram)
		    composition = new DefaultMutableTreeNode("not");
		root.add(composition);
		Vector children = cd.getChildren();
		for(int i=0;i<children.size();i++)
		{
		    Diagram child = (Diagram)children.get(i);
		    // Each child gets its own model, but only its root is kept and inserted at the child's
		    // position under the operator node.
		    DefaultTreeModel childModel = makeTreeModel(child, try4Pictures);
		    composition.insert((DefaultMutableTreeNode)childModel.getRoot(),i);
		}
		return result;
	    }
	    else if(d instanceof FalseDiagram)
	    {
		DefaultMutableTreeNode composition = new DefaultMutableTreeNode("false");
		root.add(composition);
	    }
	    else if(d instanceof UnitaryDiagram)
	    {
		UnitaryDiagram ud= (UnitaryDiagram)d;
		if(try4Pictures)
		{
		    // A viewer that throws IllegalArgumentException makes the diagram fall back to the
		    // four text rows.
		    try{
			DiagramViewerComponent dvc = new DiagramViewerComponent(jspSize,jspSize,ud,true,false);
			dvc.fitToWidth(diagramSize);
			root.add(new DefaultMutableTreeNode(dvc));
			return result;
		    }
		    catch(IllegalArgumentException x)
		    {
			root.add(new DefaultMutableTreeNode(fillOut("contours: "+ud.getCloneOfContourSet())));
			root.add(new DefaultMutableTreeNode(fillOut("zones: "+ud.getCloneOfZoneSet())));
			root.add(new DefaultMutableTreeNode(fillOut("shaded zones: "+ud.getCloneOfShadedZones())));
			root.add(new DefaultMutableTreeNode(fillOut("spiders: "+ud.getSpiders())));
		    }
		}
		else
		{
		    root.add(new DefaultMutableTreeNode(fillOut("contours: "+ud.getCloneOfContourSet())));
		    root.add(new DefaultMutableTreeNode(fillOut("zones: "+ud.getCloneOfZoneSet())));
		    root.add(new DefaultMutableTreeNode(fillOut("shaded zones: "+ud.getCloneOfShadedZones())));
		    root.add(new DefaultMutableTreeNode(fillOut("spiders: "+ud.getSpiders())));
		}
	    }
	    return result;
	}
}
