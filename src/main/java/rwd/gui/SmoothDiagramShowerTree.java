/*
 * Lays out a spider diagram as a JTree inside a given panel. Each diagram becomes a node labelled
 * with its name; a compound diagram gets an "and", "not" or "or" node above its children, and a
 * unitary diagram gets either a picture node or four text nodes. makeTreeModel builds the model
 * and records the node of partDiagram as selectedNode, makeTree wraps the model in a JTree with a
 * renderer and a selection listener, and refreshDiagram puts the tree and a "show picture" button
 * into the panel. When selection is allowed, picking a name node passes that name to
 * StaticObjects.mdf.selectPart, and refreshDiagramAfterEdit rewrites the selected node after an
 * edit.
 */
package rwd.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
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
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.gui.editor.viewers.DiagramViewerComponent;
import rwd.gui.editor.viewers.DiagramViewerInterface;
import rwd.views.abstracttoconcrete.forcemodel.SpiderPlacer;

/**
 * displays a spider diagram using Isabelle-style trees, clicking on 
 * smaller pieces causes them to be selected in a global Isabelle diagram.
 */

public class SmoothDiagramShowerTree{

   private DefaultTreeModel dtm;
   /**
    * Node of the currently chosen part; the selection listener puts the selection back here
    * whenever a node that is not a name is picked.
    */
   private DefaultMutableTreeNode selectedNode;
   private JTree tree;

   private final FontPanel treePanel;
   private final FontPanel allPanel;

   private JButton showPicture2 = new JButton("show picture");

   private final boolean diagramByDefault;
   private final boolean canSelect;

//the currently chosen part of the diagram
   private Diagram partDiagram;


   private Diagram diagram;
   private int diagramSize;//the width pictures are fitted to

    /**
     * Side length of each picture component, 10% larger than diagramSize; 170 gives 187.
     */
    int jspSize;

  /**
   * Picture components created by makeTreeModel, which repaintThings refits and redraws; makeTree
   * starts a new list.
   */
  Vector thingsThatNeedRepainting = new Vector();


/**
 *Lays out the diagram as a tree inside the given panel.
 */
  SmoothDiagramShowerTree(FontPanel p,Diagram d
				,boolean canSelect
				,boolean pictureByDefault,int diagramSize){
      this.diagram = d;
      this.diagramSize = diagramSize;
      jspSize = (int)(diagramSize*1.1);

      // Starting with the whole diagram as the chosen part makes the root node the selected node.
      this.partDiagram = d;
      this.diagramByDefault = pictureByDefault;
      this.canSelect = canSelect;

      this.allPanel = p;
      this.treePanel = new FontPanel();

      allPanel.removeAll();
      allPanel.setLayout(new BorderLayout());
      allPanel.add(treePanel,"Center");
      
      FontPanel tmp = new FontPanel();
      tmp.setLayout(new FlowLayout());
      
      this.showPicture2.addActionListener(
	  new ActionListener(){
	      public void actionPerformed(ActionEvent e){
		  clickShowPicture(d);
	      }
	  }
	  );

      // With pictures by default the button is left out and the picture model is built at once;
      // tree is still null here, so only dtm changes until makeTree replaces it.
      if(!pictureByDefault)
	  tmp.add( showPicture2 );
      else{clickShowPicture(d);}

      allPanel.add(tmp, "South");

      // The button is disabled for any diagram that is not unitary.
      if( !(diagram instanceof UnitaryDiagram) ){
	  showPicture2.setEnabled(false);
      }
      
      makeTree( d );

      allPanel.validate();
      allPanel.repaint();


  }
	
  /**
   * Replaces dtm, and through makeTreeModel also resets selectedNode and appends picture
   * components to thingsThatNeedRepainting.
   */
  private void clickShowPicture( Diagram d ){
	// A picture that cannot be built is ignored; the built model is shown in the tree.
	try{dtm = makeTreeModel(d,true); if(tree != null) tree.setModel(dtm);}
	catch(IllegalArgumentException e){}
  }
  
  /**
   * Queues on the event thread a refit to diagramSize and a redraw of each picture; a
   * NullPointerException ends the loop for the remaining pictures.
   */
  public void repaintThings(){
      SwingUtilities.invokeLater( new Runnable(){
	public void run(){
	  try{
	    for(int i=0;i < thingsThatNeedRepainting.size();i++){
		DiagramViewerInterface dvc = (DiagramViewerInterface) thingsThatNeedRepainting.get(i);
		dvc.fitToWidth( diagramSize );
		dvc.redrawImage();
	    }
	    System.out.println("succeeded in repaintingimage");
	  }
	  catch(NullPointerException e){}
	}
      });
  }
  

  
  private void makeTree(Diagram d){
      thingsThatNeedRepainting = new Vector();
      
      // Building the model sets selectedNode, which the initial selection below depends on.
      dtm = makeTreeModel(d,diagramByDefault);
      tree = new JTree( dtm );
      DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer() {
	public Component 
	  getTreeCellRendererComponent(
	      JTree tree
	      ,Object value
	      ,boolean sel	
	      ,boolean expanded
	      ,boolean leaf
	      ,int row
	      ,boolean hasFocus
	      ){

	    Component result =
		super.getTreeCellRendererComponent(
						   tree
						   ,value
						   ,sel	
						   ,expanded
						   ,leaf
						   ,row
						   ,hasFocus
						   );
	    Object o = ((DefaultMutableTreeNode)value).getUserObject();
	    // Picture nodes show the component's icon and no text.
	    if(o instanceof DiagramViewerComponent){
		setIcon(((DiagramViewerComponent)o).getIcon());
		setText("");
	    }
	    // sel is changed only after super has rendered the cell, so here it decides only whether
	    // the blue selection colour is set. A selected cell other than selectedNode keeps sel only
	    // when its label starts with "name: '", and a label shorter than 7 characters counts as
	    // not a name.
	    if( canSelect && sel && ((DefaultMutableTreeNode)value) != selectedNode ){
	        if( !canSelect || !( ((DefaultMutableTreeNode)value).getUserObject() instanceof String ))
		    sel = false;
		else{
		    String userObject = (String)((DefaultMutableTreeNode)value).getUserObject();
		    try{
			if( !userObject.substring(
						  0
						  ,7
						  ).equals("name: '")
			    )
			    sel = false;
		    } catch(StringIndexOutOfBoundsException e){sel = false;}
		}
	    }

	    if(sel){
		setBackgroundSelectionColor(new Color(100,100,250));
	    }
	    return result;
	}
      };
		  
      tree.setCellRenderer(renderer);
      // Selecting selectedNode before the listener is added keeps tree building from calling
      // selectPart.
      tree.getSelectionModel().setSelectionPath(new TreePath(dtm.getPathToRoot(selectedNode)));

      final boolean canSelectF = canSelect;
      tree.addTreeSelectionListener( new TreeSelectionListener(){
	public void valueChanged(TreeSelectionEvent e){
 	  DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();

	  try{
	   // Extracts the quoted name: a padded "name: 'd1'" becomes "d1'" plus spaces after the first
	   // 7 characters, then "d1" before the next quote.
	   String name = (String)node.getUserObject();
	   if(
	      (name.substring(0,7)).equals("name: '")
		&& canSelectF
		){

	      name = name.substring(7,name.length());
	      name = name.substring(0,name.indexOf("'"));

	      selectedNode = node;
	      tree.getSelectionModel().setSelectionPath(new TreePath(dtm.getPathToRoot(selectedNode)));

	      // The extracted name is passed on so the matching part is selected in the shared
	      // diagram.
	      StaticObjects.mdf.selectPart( name );
	   }
	  else{tree.getSelectionModel().setSelectionPath(new TreePath(dtm.getPathToRoot(selectedNode)));}
	 }
	 catch(StringIndexOutOfBoundsException ex){tree.getSelectionModel().setSelectionPath(new TreePath(dtm.getPathToRoot(selectedNode)));}
	 catch(NullPointerException ex){tree.getSelectionModel().setSelectionPath(new TreePath(dtm.getPathToRoot(selectedNode)));}
	 catch(ClassCastException ex){tree.getSelectionModel().setSelectionPath(new TreePath(dtm.getPathToRoot(selectedNode)));}

	 
	}
      } );

  refreshDiagram(false);


  }
  /**
   * Rebuilds the panel with the tree in a new scroll pane sized to treePanel and the button row
   * beneath, then queues a repaint of the pictures.
   */
  private void refreshDiagram(boolean isdrawn){
     Runnable r = new Runnable(){
	    public void run(){	  
		FontScrollPane treeView = new FontScrollPane(tree);
		treeView.setBounds(
				   0
				   ,0
				   ,SmoothDiagramShowerTree.this.treePanel.getWidth()
				   ,SmoothDiagramShowerTree.this.treePanel.getHeight()
				   );
		
		tree.setBounds(
			       0
			       ,0
			       ,SmoothDiagramShowerTree.this.treePanel.getWidth()
			       ,SmoothDiagramShowerTree.this.treePanel.getHeight()
			       );
		
		SmoothDiagramShowerTree.this.treePanel.setLayout(new BorderLayout());
		
		SmoothDiagramShowerTree.this.treePanel.removeAll();

		SmoothDiagramShowerTree.this.treePanel.add(treeView);
		
		SmoothDiagramShowerTree.this.allPanel.removeAll();
		SmoothDiagramShowerTree.this.allPanel.setLayout(new BorderLayout());
		SmoothDiagramShowerTree.this.allPanel.add(SmoothDiagramShowerTree.this.treePanel,"Center");
				  
		FontPanel tmp = new FontPanel();
		tmp.setLayout(new FlowLayout());
		
		if( !diagramByDefault ){tmp.add( showPicture2 );}
		else{clickShowPicture(SmoothDiagramShowerTree.this.diagram);}
		
		SmoothDiagramShowerTree.this.allPanel.add(tmp, "South");
		
		if( !(SmoothDiagramShowerTree.this.diagram instanceof UnitaryDiagram) ){
		    showPicture2.setEnabled(false);
		}
		
		SmoothDiagramShowerTree.this.allPanel.validate();
		SmoothDiagramShowerTree.this.allPanel.repaint();
	    }
	};
     // With isdrawn true the rebuild is queued when on the event thread and run directly
     // elsewhere; with isdrawn false it runs directly on the event thread and is queued elsewhere.
     if(isdrawn && SwingUtilities.isEventDispatchThread()){
	 System.out.println("refreshing "+hashCode()+" within event thread");
	 SwingUtilities.invokeLater( r );
     }
     else if(isdrawn && !SwingUtilities.isEventDispatchThread()){
	 System.out.println("refreshing "+hashCode()+" outside event thread");
	 r.run();
     }
     else if(!isdrawn && SwingUtilities.isEventDispatchThread()){
	 System.out.println("painting "+hashCode()+" within event thread");
	 r.run();
     }
     else if(!isdrawn && !SwingUtilities.isEventDispatchThread()){
	 System.out.println("painting "+hashCode()+" outside event thread");
	 SwingUtilities.invokeLater( r );
     }
     
     repaintThings();
	    allPanel.repaint();


     
  }
  

  /**
   * Needs selectedNode to be set and partDiagram to be the edited part, as recorded by
   * refreshDiagramAfterNewPartChosen.
   */
  public void refreshDiagramAfterEdit(){


      // This label is not padded by fillOut, unlike the labels that makeTreeModel builds.
      String s = "name: '"+partDiagram.getName()+"'";
      selectedNode.setUserObject(s);
      
      // A unitary part gets a fresh 640x480 picture as its only child; a compound part keeps its
      // children and only its label changes.
      if( partDiagram instanceof UnitaryDiagram ){
	  try{
	      DiagramViewerInterface dvc =
		  new DiagramViewerComponent(640,480,(UnitaryDiagram)partDiagram,true,true);
	      dvc.redrawImage();
	      dvc.fitToWidth( diagramSize );
	      DefaultMutableTreeNode node = new DefaultMutableTreeNode( dvc );

	      selectedNode.removeAllChildren();
	      selectedNode.add( node );
	  }
	  catch(IllegalArgumentException x){
	      UnitaryDiagram ud = (UnitaryDiagram)partDiagram;
	      // Fills four text children, as built by makeTreeModel, in the order contours, zones,
	      // shaded zones, spiders.
	      if(selectedNode.getChildCount() != 4){
		  selectedNode.removeAllChildren();
		  for(int i=0;i<4;i++) selectedNode.add(new DefaultMutableTreeNode(""));
	      }
	      Enumeration e = selectedNode.children();
	      DefaultMutableTreeNode node;
	      node = (DefaultMutableTreeNode)e.nextElement();
	      node.setUserObject(
			      fillOut( "contours: "+ud.getCloneOfContourSet()));
	      node = (DefaultMutableTreeNode)e.nextElement();
	      node.setUserObject(
			      fillOut( "zones: "+ud.getCloneOfZoneSet()));
	      node = (DefaultMutableTreeNode)e.nextElement();
	      node.setUserObject(
			      fillOut( "shaded zones: "+ud.getCloneOfShadedZones()));
	      node = (DefaultMutableTreeNode)e.nextElement();
	      node.setUserObject(
			      fillOut( "spiders: "+ud.getSpiders()));
	  }
      }
      
      // Passes true, so the rebuild is queued when this runs on the event thread.
      refreshDiagram(true);
	  
  }

  /**
   * Pads with spaces to at least 80 characters; "name: 'd1'" (10 characters) gains 70 spaces, and
   * longer strings are returned unchanged.
   */
  private String fillOut(String p){
      while(p.length()<80){
	  p = p+" ";
      }
      return p;
  }

  
  /**
   * records the newly chosen part of the diagram.
   */
  public void refreshDiagramAfterNewPartChosen(Diagram partDiagram){
      this.partDiagram = partDiagram;
  }

  
  /**
   *builds the tree model that lays out the diagram and its child diagrams.
   */
  private DefaultTreeModel makeTreeModel(Diagram d,boolean try4Pictures){
      
    // The root label starts with "name: '", the prefix that the renderer and the selection
    // listener look for.
    DefaultMutableTreeNode root = new DefaultMutableTreeNode( fillOut("name: '"+d.getName()+"'"));
    DefaultTreeModel result = new DefaultTreeModel( root );
    // Identity comparison: only the exact object held in partDiagram marks its node as
    // selectedNode.
    if(d == partDiagram)
      selectedNode = root;

    if(d instanceof CompoundDiagram){
      CompoundDiagram cd = (CompoundDiagram)d;
      DefaultMutableTreeNode composition = null;
      if(cd instanceof AndCompoundDiagram){
	composition = new DefaultMutableTreeNode("and");
      }
      else if(cd instanceof NotCompoundDiagram){
	composition = new DefaultMutableTreeNode("not");
      }
      else{
	composition = new DefaultMutableTreeNode("or");
      }
      root.add( composition );
      Vector children = cd.getChildren();
      for(int i=0;i<children.size();i++){
	  Diagram child = (Diagram)children.get( i );
	  // Each child subtree is built recursively and its root moved under the composition node; an
	  // and of A and B gives name X, then "and", then name A and name B.
	  DefaultTreeModel model1 = makeTreeModel(child,try4Pictures);
	  composition.insert( (DefaultMutableTreeNode) model1.getRoot(),i);
      }
      return result;
    }
    else if(d instanceof UnitaryDiagram){
	UnitaryDiagram ud = (UnitaryDiagram)d;

	    try{

		DiagramViewerInterface dvc =
		    new DiagramViewerComponent(jspSize,jspSize,ud,true,true);

		// Spiders are placed before the picture is fitted, and the component is kept for later
		// repaints.
		SpiderPlacer sp = new SpiderPlacer(dvc);
		sp.embed();
		
		dvc.fitToWidth( diagramSize );
		thingsThatNeedRepainting.add( dvc );
	
		root.add(
			 new DefaultMutableTreeNode( dvc ) );
	    }
	    catch(IllegalArgumentException x){
		 // If a picture cannot be built, four text children describe the contours, zones, shaded
		 // zones and spiders instead, in the order that refreshDiagramAfterEdit fills.
		 root.add(
		     new DefaultMutableTreeNode(
			fillOut(
				"contours: "+ud.getCloneOfContourSet()
				)
			    )
			  );
		 root.add(
		     new DefaultMutableTreeNode(
			fillOut(
				"zones: "+ud.getCloneOfZoneSet()
				)
			    )
			  );
		 root.add(
		     new DefaultMutableTreeNode(
			fillOut(
				"shaded zones: "+ud.getCloneOfShadedZones()
				)
			    )
			  );
		 root.add(
		     new DefaultMutableTreeNode(
			fillOut(
				"spiders: "+ud.getSpiders()
				)
			    )
			  );
		
		 return result;
	    }
	
	
    }
		

    
    return result;
  }

}
