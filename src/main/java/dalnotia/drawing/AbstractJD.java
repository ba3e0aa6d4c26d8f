package dalnotia.drawing;

import javax.swing.event.EventListenerList;

import dalnotia.graph.Jordan;
import dalnotia.graph.JordanDual;
import dalnotia.graph.ROJordan;
import dalnotia.graph.ROJordanDual;
import dalnotia.list.IntDNode;
import dalnotia.list.IntDNodeIter;
import dalnotia.list.IntIter;

/*

  This abstract class provides a template for implementing derived diagram types.

 */

public abstract class AbstractJD{
    
    protected int numC;
    
    protected Jordan G;
    protected JordanDual D;
    
    protected Populations pops;
    
    /**
     * Head of a linked list of selected face ids, with the newest at the front; null means nothing
     * is selected.
     */
    private IntDNode selF; // list of selected faces
    
    /**
     * Dirty flags read by update(); a graph change forces a layout as well.
     */
    protected boolean updateGraph;
    protected boolean updateLayout;
    
    private EventListenerList listeners;
    
    protected AbstractJD(int numC){
        this.numC = numC; // num conts
        
        G = null;   // dual hasn't been computed
        D = null;
        
        pops = new Populations();
        
        selF = null;
        
        // by default, compute the graph 
        updateLayout = true;
        updateGraph = true;
        
        listeners = new EventListenerList();
    }
    
    // Accessor Methods
    public int getNumC(){
        return numC;
    }
    
    /**
     * Accessors run update() first, so the returned structures reflect all pending changes.
     */
    public ROJordan G(){
        update();
        return G;
    }
    
    public ROJordanDual D(){
        update();
        return D;
    }
    
    // return an iterator over selected face ids
    public IntIter getSelectedFaces(){
        return new IntDNodeIter(selF,false);
    }
    
    // convenience methods
    
    public void selectFace(int f){
        // Duplicates are ignored and listeners are only notified when the selection really
        // changes.
        if( getFaceNode(f) == null ){
            selF = new IntDNode(f,null,selF);
            fireFaceSelected(f);
        }
    }
    
    public void deselectFace(int f){
        IntDNode node = getFaceNode(f);
        if( node != null ){
            node.remove();
            fireFaceDeselected(f);
        }
        
        // If the head node was removed, the list starts at the node after it.
        if( node != null && node == selF )
            selF = node.next;
    }
    
    public double getPop(int f){
        return pops.get(f);
    }
    
    /**
     * Only flags the layout; recomputing waits for the next update().
     */
    public void setPop(int f, double val){
        pops.set(f, val);
        updateLayout = true;
        
        fireLayoutChanged();
    }
    
    public void addJDListener(JDListener l){
        listeners.add(JDListener.class, l);
    }
    
    public void removeJDListener(JDListener l){
        listeners.remove(JDListener.class, l);
    }
    
    public void deleteFace(int f){
        deselectFace(f);
    }
    
    protected abstract void computeGraph();
    
    protected abstract void computeLayout();
    
    // get node containing f if exists, else null
    private IntDNode getFaceNode(int f){
        IntDNode curNode = selF;
        while( curNode != null ){
            if( curNode.val == f )
                return curNode;
            
            curNode = curNode.next;
        }              
        return null;
    }
    
    protected void fireFaceSelected(int f){
        // Guaranteed to return a non-null array
        Object[] list = listeners.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for( int i = list.length-2; i>=0; i-=2 ){
            if (list[i]==JDListener.class )
                ((JDListener)list[i+1]).faceSelected(f);
        }
    }
    
    protected void fireFaceDeselected(int f){
        // Guaranteed to return a non-null array
        Object[] list = listeners.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for( int i = list.length-2; i>=0; i-=2 ){
            if (list[i]==JDListener.class )
                ((JDListener)list[i+1]).faceDeselected(f);
        }
    }
    
    protected void fireLayoutChanged(){
        // Guaranteed to return a non-null array
        Object[] list = listeners.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for( int i = list.length-2; i>=0; i-=2 ){
            if (list[i]==JDListener.class )
                ((JDListener)list[i+1]).layoutChanged();
        }
    }
    
    protected void fireGraphChanged(){
        // Guaranteed to return a non-null array
        Object[] list = listeners.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for( int i = list.length-2; i>=0; i-=2 ){
            if (list[i]==JDListener.class )
                ((JDListener)list[i+1]).graphChanged();
        }
    }
    
    // compute necessary values
    protected synchronized void update(){
        // A graph recompute always runs the layout too, since the layout depends on the graph.
        if( updateGraph ){
            computeGraph();
            computeLayout();
        }else if( updateLayout ){
            computeLayout();
        }
        
        // All flags are cleared even when nothing was recomputed.
        updateLayout = false;
        updateGraph = false;
    }
}
