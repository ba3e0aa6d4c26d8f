package dalnotia.drawing;

import java.util.Hashtable;

import dalnotia.Prefs;

/*

  This class is used to manage zone populations for AbstractJD types.

*/
public class Populations{
    
    private Hashtable P;
    
    public Populations(){
        P = new Hashtable();
    }
    
    // return zone population, default if not set
    public double get(int z){
        Double val = (Double)P.get( new Integer(z) );
        
        // Faces with no population set give Prefs.popDefault; there is no way to remove a set
        // value.
        return( val != null ? val.doubleValue() : Prefs.popDefault );
    }
    
    // set zone population
    public void set(int z, double val){
        P.put( new Integer(z), new Double(val) );
    }
    
    // test program
    public static void main(String args[]){
        System.out.println("begin...");
        
        // test population behaviour
        Populations pops = new Populations();
        
        pops.set(5, 10.5);
        pops.set(6, 15.6);
        pops.set(8, 22.5);
        
        System.out.println( new StringBuffer("pops.get(5)=").append( pops.get(5) ).toString() );
        System.out.println( new StringBuffer("pops.get(6)=").append( pops.get(6) ).toString() );
        System.out.println( new StringBuffer("pops.get(8)=").append( pops.get(8) ).toString() );
        
        System.out.println("end...");
    }
}
