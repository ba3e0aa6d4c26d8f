package dalnotia.drawing;

/*

  Default listener adapter for indeterminant JD types.

*/

public class JDListenerAdapter implements JDListener{	    
    /**
     * Empty bodies let subclasses override only the events they need.
     */
    public void faceSelected(int f){}
    public void faceDeselected(int f){}
    public void layoutChanged(){}
    public void graphChanged(){}    
}
