/*
 * Shows a frame listing the string forms of the given choices and reports the user's pick back to
 * a ChoiceGetter, whose getChoice waits until one of its callbacks fires. Select, Enter typed in
 * the list, cancel and closing the window each end that wait. choose passes the chosen original
 * objects to choiceMade, while cancel and window closing call formClosed and record no choice.
 * Default choices are preselected by their positions in the choice vector.
 */
package rwd.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;

public class ChooserFromList
	extends FontFrame
{
    ChoiceGetter cg;
    private DefaultListModel listModel = new DefaultListModel();
    private JList choiceList;
    private FontScrollPane jScrollPane1;
    private JButton chooseButton = new JButton("select");
    private JButton clearButton = new JButton("clear");
    private JButton cancelButton = new JButton("cancel");
    /**
     * List rows mirror this vector's order, so a selected row index maps back to the original
     * object rather than its string.
     */
    private Vector choices;
    private Vector defaultChoices;
    private String title;
    private int choiceType;
    private boolean canChooseNone;
    /**
     * Lets the anonymous listeners reach the frame, since inside them this names the listener.
     */
    private final FontFrame thisFrame = this;
    public ChooserFromList(
            String title, int choiceType, Vector choices, Vector defaultChoices, ChoiceGetter cg, boolean canChooseNone)
    {
	super(title);
	this.choiceType = choiceType;
	this.choices = choices;
	this.defaultChoices = defaultChoices;
	this.cg = cg;
	this.canChooseNone = canChooseNone;
	initGUI();
    }
    private void initGUI()
    {
    	// Closing through the window frame wakes the waiting getChoice without recording a choice,
    	// so it returns null.
    	addWindowListener(new WindowAdapter() {
		    public void windowClosing(WindowEvent e) {
			cg.formClosed();
		    }
	});
	//assign listData
	    for(int i=0;i<choices.size();i++)
	    {
		Object o = choices.get(i);
		listModel.add(i,o.toString());
	    }
	choiceList = new JList(listModel);
	jScrollPane1 = new FontScrollPane(choiceList);
	//set selection mode
	choiceList.setSelectionMode(choiceType);
	//select default choices!
	int[] ints = new int[defaultChoices.size()];
	// Each default is located by equals in choices, so its index matches the row built from that
	// position.
	for(int i=0;i<defaultChoices.size();i++)
	    ints[i] = choices.indexOf(defaultChoices.get(i));
	//select the first element in the list
	if(defaultChoices.size()==0 && !canChooseNone)
	    ints = new int[1];
	choiceList.setSelectedIndices(ints);
	jScrollPane1 = new FontScrollPane(choiceList);
	getContentPane().add(jScrollPane1,BorderLayout.CENTER);
	jScrollPane1.setPreferredSize(new Dimension(250,200));
	choiceList.setBounds(new Rectangle(48,77,32,32));
	FontPanel buttonPanel = new FontPanel();
	buttonPanel.setLayout(new FlowLayout());
	getContentPane().add(buttonPanel,BorderLayout.SOUTH);
	chooseButton.setBounds(new Rectangle(13, 208, 91, 34));
	chooseButton.setMnemonic(KeyEvent.VK_ENTER);
	clearButton.setBounds(new Rectangle(106,208,91,34));
	cancelButton.setBounds(new Rectangle(198,208,78,34));
	cancelButton.setMnemonic(KeyEvent.VK_ESCAPE);
	buttonPanel.add(chooseButton);
	buttonPanel.add(clearButton);
	buttonPanel.add(cancelButton);
	chooseButton.addActionListener(
		new ActionListener()
		{
		    public void actionPerformed(ActionEvent e)
		    {
			choose();
		    }
		}
		);

	clearButton.addActionListener(
		new ActionListener()
		{
		    public void actionPerformed(ActionEvent e)
		    {
			choiceList.clearSelection();
		    }
		}
		);
	// Clearing would allow an empty answer, so the button is hidden when that is not allowed.
	if(!canChooseNone)
	    clearButton.setVisible(false);
	cancelButton.addActionListener(
		new ActionListener()
		{
		    public void actionPerformed(ActionEvent e)
		    {
			// Cancel wakes the waiting getChoice, which then returns null.
			cg.formClosed();
			thisFrame.hide();
			thisFrame.dispose();
		    }
		}
		);
	pack();
	choiceList.addKeyListener
	    (new KeyListener()
	     {
		public void
		    keyPressed(KeyEvent e)
		{
		}
		public void
		    keyReleased(KeyEvent e)
		{
		}
		public void
		    keyTyped(KeyEvent e)
		{
		    System.out.println("key");
		    // Typing Enter in the list acts like the select button.
		    if(e.getKeyChar()==KeyEvent.VK_ENTER)
			choose();
		}
	     }
	     );
    }
    private void choose()
    {
	// Indices come in ascending order, so for choices [a, b, c] with rows 0 and 2 selected the
	// result is [a, c].
	int[] places = choiceList.getSelectedIndices();
	Vector chosenItems = new Vector();
	for(int i=0;i<places.length;i++)
	    chosenItems.add(choices.get(places[i]));
	// Reported before the frame is disposed; this wakes getChoice, which then returns this vector.
	cg.choiceMade(chosenItems);
	thisFrame.setVisible(false);
	thisFrame.dispose();
    }
    private void exitForm(WindowEvent evt)
    {
    }
}
