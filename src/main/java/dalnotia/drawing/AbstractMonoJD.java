/*
 * Extends the lazy update of AbstractJD with two stages between graph and layout: vertex order and
 * rays. Mutators raise a flag and notify listeners, and accessors call update(), which recomputes
 * from the earliest dirty stage through to layout.
 */
package dalnotia.drawing;

import java.awt.geom.Point2D;

import dalnotia.algorithms.jordan.Dual;
import dalnotia.algorithms.jordan.LoopRemover;
import dalnotia.algorithms.monofisc.Reducer;

/*

  This abstract class provides a template for implementing a monochromatic JD.

*/

public abstract class AbstractMonoJD extends AbstractJD {
    
    /**
     * rays is null until the first update(); setRayAngle and setRayOrigin use it without updating,
     * so an accessor must have run before them.
     */
    protected Rays rays;
    protected VertexOrdering order;
    protected boolean updateRays, updateOrder;
    
    protected AbstractMonoJD(int numC){
	super(numC);
	
	rays = null;
	order = null;
	
	updateRays = true;
	updateOrder = true;
    }
    
    // accessor methods
    public int getNumRays(){
	update();
	return rays.getNumRays();
    }
    public double getRayAngle(int r){
	update();
	return rays.getAngle(r);
    }
    
    public double getRayLen(int r){
	update();
	return rays.getLen(r);
    }
    
    public Point2D getRayPoint(int r, double len){
	update();
	return rays.getPoint(r, len);
    }
    
    // mutator methods
    public void setRayAngle(int r, Point2D pt){
	rays.setAngle(r, pt);
	updateLayout = true;
	
	fireLayoutChanged();
    }
    
    // set origin of layout
    public void setRayOrigin(Point2D pt){
	rays.setOrigin(pt);
	updateLayout = true;
	
	fireLayoutChanged();
    }
    
    /**
     * Deselects the face, then reduces D in place and rebuilds G from it; D must already exist,
     * because nothing here calls update(). Setting updateOrder makes the next update recompute
     * order, rays and layout.
     */
    public void deleteFace(int f){
        super.deleteFace(f);
        
        // prune self
	Reducer reducer = new Reducer(D);
	reducer.shrinkAndCompress(f);
	new LoopRemover( D );
	G = new Dual( D ).G();
	updateOrder = true;
        
        fireGraphChanged();
    }
    
    /**
     * Uses the same rebuild as deleteFace but does not deselect the face.
     */
    public void shrinkFace(int f){
        // prune self
	Reducer reducer = new Reducer(D);
	reducer.shrink(f);
	new LoopRemover( D );
	G = new Dual( D ).G();
	updateOrder = true;
        
        fireGraphChanged();
    }
    
    public void compressGraph(){
        // prune self
	Reducer reducer = new Reducer(D);
	reducer.compress();
	new LoopRemover( D );
	G = new Dual( D ).G();
	updateOrder = true;
        
        fireGraphChanged();
    }
    
    // compute order around vertices for layout
    protected abstract void computeOrder();
    
    // compute rays to position in layout
    protected abstract void computeRays();
    
    // compute necessary values
    protected synchronized void update(){
	// Each flag starts the cascade at its own stage: with only updateRays set, computeRays and
	// computeLayout run. All flags are cleared afterwards.
	if( updateGraph ){
	    computeGraph();
	    computeOrder();
	    computeRays();
	    computeLayout();
	}else if( updateOrder ){
	    computeOrder();
	    computeRays();
	    computeLayout();
	}else if( updateRays ){
	    computeRays();
	    computeLayout();
	}else if( updateLayout ){
	    computeLayout();
	}
	
	updateLayout = false;
	updateRays = false;
	updateOrder = false;
	updateGraph = false;
    }
}
