/*
 * Builds a monochromatic diagram from a set of zones, each given as a BitSet of contours.
 * computeGraph builds the dual D with the Euler construction chosen by eulerType, removes loops
 * and derives G from D. computeOrder and computeRays then supply the middle stages of the
 * inherited update cascade.
 */
package dalnotia.drawing;

import java.util.BitSet;
import java.util.HashSet;

import dalnotia.algorithms.jordan.Dual;
import dalnotia.algorithms.jordan.LoopRemover;
import dalnotia.algorithms.monoeuler.AignerEuler;
import dalnotia.algorithms.monoeuler.AignerModEuler;
import dalnotia.algorithms.monoeuler.EdwardsEuler;
import dalnotia.algorithms.monofisc.BasicRadialOrder;

public abstract class AbstractMonoED extends AbstractMonoJD{
    
    public static final int EULER_EDWARDS = 0;
    public static final int EULER_AIGNER = 1;
    public static final int EULER_AIGNERMOD = 2;
    
    /**
     * HashSet compares BitSets by value, so adding an equal set twice keeps only one.
     */
    protected HashSet sets;
    
    protected int eulerType;
    
    protected AbstractMonoED(int numC, BitSet sets[], int eulerType){
        super(numC);
        
        this.sets = new HashSet(sets.length);
        for( int i=0; i<sets.length; i++ )
            this.sets.add( sets[i] );
        
        this.eulerType = eulerType;
    }
    
    /**
     * update() runs first so that D matches the current sets before the zone's face is looked up.
     */
    public void setPop(BitSet set, double val){
        update();
        int f = D.getV(set).beg();
        setPop(f,val);
    }
    
    /**
     * Only raises the flag; D and G change on the next update().
     */
    public void addSet(BitSet set){
        sets.add(set);
        updateGraph = true;
        
        fireGraphChanged();
    }
    
    /**
     * The set is removed only after its face is deleted, so the next rebuild leaves it out.
     */
    public void deleteSet(BitSet set){
        update();
        int f = D.getV(set).beg();
        deleteFace(f);
        sets.remove(set);
    }
    
    public void shrinkSet(BitSet set){
        update();
        int f = D.getV(set).beg();
        shrinkFace(f);
        sets.remove(set);
    }
    
    protected void computeGraph(){
        
        switch( eulerType ){
            case EULER_EDWARDS:
                D = new EdwardsEuler(numC, sets).D();
                break;
            case EULER_AIGNER:
                D = new AignerEuler(numC, sets).D();
                break;
            case EULER_AIGNERMOD:
                D = new AignerModEuler(numC, sets).D();
                break;	    
            default:
                D = null;
        }
        
        new LoopRemover(D);
        Dual dual = new Dual(D);
        G = dual.G();
        
        updateGraph = false;
        
        // debug  
        System.out.println("G...");
        System.out.println(G);
        System.out.println("D...");
        System.out.println(D);
        System.out.println("end AbstractMonoED computeGraph...");
    }
    
    protected void computeOrder(){
        order = new BasicRadialOrder(G, D);
        updateOrder = false;
    }
    
    protected void computeRays(){
        // Creates one ray per step of the radial order.
        rays = new Rays( order.getNumSteps() );
        updateRays = false;
    }
}
