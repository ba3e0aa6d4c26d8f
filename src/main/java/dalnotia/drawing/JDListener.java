/*
 * Receives AbstractJD's notices of face selection, deselection, layout and graph changes.
 */
package dalnotia.drawing;

import java.util.EventListener;

public interface JDListener extends EventListener{
    
    public void faceSelected( int f );
    public void faceDeselected( int f );
    public void layoutChanged();
    public void graphChanged();    
}
