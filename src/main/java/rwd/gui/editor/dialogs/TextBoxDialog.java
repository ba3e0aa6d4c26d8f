package rwd.gui.editor.dialogs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import rwd.tableaux.semantic.MatrixPanel;

/**
Dialog used to prompt the user to enter a block of text.
*/
public class TextBoxDialog extends JDialog {

	/** Creates a J dialog to prompt the user to enter or edit text.
	@param parent Parent frame.
	@param title Dialog title.
	@param content Initial text.
	*/
	public TextBoxDialog(JFrame parent, String title, String content) {
		// Dialog for entering or editing free text in a scrolling area.
		super(parent, title);
		getContentPane().setLayout(new GridBagLayout());

		generalPanel=new MatrixPanel();
		generalPanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));

		GridBagConstraints c=new GridBagConstraints();
		c.insets=new Insets(2,2,2,2);
		c.ipadx=5; c.ipady=5;
    c.weightx = 0; c.weighty = 0;

    int line=0, column=0;
    EmptyBorder emptyBorder = new EmptyBorder(new Insets(0, 0, 0, 10));
    Dimension buttonDimension = new Dimension(80, 25);

    // Five rows by thirty columns set the preferred size of the text area.
    textArea = new JTextArea(5, 30);
    textArea.setText(content);
    JScrollPane scroll=new JScrollPane(textArea);
		// The scroll pane sits in column 1 of the panel.
		c.gridx=column+1; c.gridy=line;
		generalPanel.add(scroll, c);
    line++;


		MatrixPanel confirmPanel=new MatrixPanel();
		JButton okButton=confirmPanel.addButton("OK", 0, 0);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				okAction(evt);
			}
		});
		JButton cancelButton=confirmPanel.addButton("Cancel", 0, 1);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt)
			{
				cancelAction(evt);
			}
		});


		c.gridx=0; c.gridy=0;
		getContentPane().add(generalPanel, c);
		c.gridx=0; c.gridy=1; c.anchor=GridBagConstraints.CENTER;
		getContentPane().add(confirmPanel, c);

		// To keep the dialog in the centre
		pack();
		Dimension screen = getToolkit().getScreenSize();
		int width = getSize().width + 20;
		int height = getSize().height + 20;
		int left= (screen.width - width ) / 2;
		int top = (screen.height - height) / 2;
		setBounds(left, top, width, height);
	}


 /** Pops-up a modal dialog box */
	public int showOpenDialog(JFrame parent) {
		setModal(true);
   	show();
		return returnVal;
	}

	/** Default user choice (CANCEL). */
	protected int returnVal=javax.swing.JFileChooser.CANCEL_OPTION;

	/** Panel holding the text area. */
	protected MatrixPanel generalPanel;

	/** Text area to enter textual data. */
	protected JTextArea textArea;

	/** Sets the return value to APPROVE and hides the JDialog. */
  protected void okAction(ActionEvent evt) {
		String input = getText();
		// OK only closes the dialog when the text is non-empty.
		if (input != null && input.length() != 0) {
			returnVal=javax.swing.JFileChooser.APPROVE_OPTION;
			dispose();
		}
		// The dialog is not disposed until the input data is correct
  }

	/** Sets the return value to CANCEL and hides the JDialog. */
  protected void cancelAction(ActionEvent evt) {
		returnVal=javax.swing.JFileChooser.CANCEL_OPTION;
    dispose();
  }


	/** Gets the text added.
	@return Data entered.
	*/
	public String getText() {
		return textArea.getText();
	}

}
