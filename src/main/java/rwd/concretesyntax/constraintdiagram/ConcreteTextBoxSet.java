/*
 * Holds an ordered Vector of ConcreteTextBox objects that callers add to, remove from and read
 * through getTexts; getClone builds a new set of separately constructed boxes, each made by that
 * box's own getClone in the same order.
 */
package rwd.concretesyntax.constraintdiagram;

import java.io.Serializable;
import java.util.Vector;

public class ConcreteTextBoxSet implements Serializable {

    public ConcreteTextBoxSet()
    {
    }

    /**
     * Stores the given Vector itself, so the caller and this set share one list.
     */
    public ConcreteTextBoxSet(Vector boxes)
    {
    	this.boxes = boxes;
    }

    public Vector getTexts()
    {
    	return boxes;
    }

    public void addTextBox(ConcreteTextBox text)
    {
    	boxes.add(text);
    }
    
    public void removeTextBox(ConcreteTextBox text)
    {
    	boxes.remove(text);
    }
    
    public ConcreteTextBoxSet getClone()
    {
        Vector newBoxes = new Vector();
        
        for (int i=0; i<boxes.size(); i++)
        {
        	ConcreteTextBox oldBox = (ConcreteTextBox)boxes.get(i);
        	ConcreteTextBox newBox = (ConcreteTextBox)oldBox.getClone();
        	newBoxes.add(newBox);
        }
        
        return new ConcreteTextBoxSet(newBoxes);
    }    
    
    /**
     * Starts empty, so the no-argument constructor gives a usable set.
     */
    private Vector boxes = new Vector();

}
