package rwd.gui;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * Blocks a caller thread until a ChooserFromList reports back; the chooser calls choiceMade or
 * formClosed on this object to wake it.
 */
public class ChoiceGetter
{
    /**
     * choicesMade can be null before getChoice has been called
     */
    private Vector choicesMade=null;
    
    /**
     * creates an instance of ChooserFromList, which is a GUI element
     * allowing the user to choose one or more items from a list.
     * @param forCenter the chooser is centred on the centre of this rectangle
     * @param title a descriptive title for the list of choices
     * @param choices all of the choices for the user
     * @param defaultChoices items from the provided list which are "chosen by default"
     */ 
    public synchronized Vector
	getChoice(Rectangle forCenter, String title, Vector choices, Vector defaultChoices, boolean canChooseNone,int selectionType)
    {
	/** the requesting party is satisfied if there's nothing to choose!*/
	if(choices.size()==0)
	    return new Vector();
	// A single choice that must be taken is returned without showing any window; the caller gets
	// the very Vector it passed in.
	if(choices.size()==1 && !canChooseNone)
	    return choices;
	// Reset so a closed or cancelled window yields null, not the previous answer.
	choicesMade=null;
	ChooserFromList list = 
	    new ChooserFromList(title,selectionType,choices,defaultChoices,this,canChooseNone);
	/** centre the chooser on forCenter */
	Rectangle currentShape=list.getBounds();
	int newcentrex=forCenter.x+((forCenter.width)/2);
	int newcentrey=forCenter.y+((forCenter.height)/2);
	list.setBounds(
		       newcentrex-(currentShape.width/2)
		       ,newcentrey-(currentShape.height/2)
		       ,currentShape.width
		       ,currentShape.height
		       );
	
	list.show();
	try{ 
	    // Must run on a thread other than the one delivering the chooser's button events, or
	    // choiceMade can never run and this waits forever.
	    wait();
	}catch(Exception e)
	{System.out.println("exception e:"+e);}
	// Null when the window was closed without selecting.
	return choicesMade;
    }
    public synchronized void
	choiceMade(Vector items)
    {
	choicesMade=items;
	notifyAll();
    }
    public synchronized void
	formClosed()
    {
	// Wakes the waiter without setting choicesMade, so getChoice returns null.
	notifyAll();
    }
}
