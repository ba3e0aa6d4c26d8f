/*
 * A font chooser dialog with a name field, a size field, a list of installed font families, and
 * bold and italic check boxes, each preset from the given font or from the defaults when it is
 * null. A ListSelection listener built with this dialog watches the list. OK builds a Font from
 * the fields with getFont. showOpenDialog blocks until OK or Cancel and returns APPROVE_OPTION or
 * CANCEL_OPTION.
 */
package rwd.gui.editor.dialogs;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;

import rwd.tableaux.semantic.MatrixPanel;

public class FontDialog extends JDialog {

  public FontDialog(JFrame parent, Font font, String title) {
		super(parent, title);
		getContentPane().setLayout(new GridBagLayout());

		generalPanel=new MatrixPanel();
		generalPanel.setFieldSize(12);
		generalPanel.setListSize(new Dimension(150, 200));
		generalPanel.addLabel("Font", 0, 0);
		generalPanel.addLabel("Size", 0, 1);

    String fontName = defaultFontName;
		if (font!=null) {
    	fontName = font.getName();
		}
		fontNameField=generalPanel.addTextField(fontName, 1, 0);
    int fontSize = defaultFontSize;
		if (font!=null) {
    	fontSize = font.getSize();
		}

		sizeField=generalPanel.addTextField(fontSize+"", 1, 1);

		Vector fontNames = getAvailableFonts();
    fontNamesList = generalPanel.addList(fontNames, 2, 0);
		fontNamesList.addListSelectionListener(new ListSelection(this));
    // The starting name is highlighted only if it exactly matches an installed family; otherwise
    // nothing is selected, though the name field still shows it.
    int pos = fontNames.indexOf(fontName);
    if (pos!=-1) {
			fontNamesList.setSelectedIndex(pos);
    }

		generalPanel.addLabel("Bold", 3, 0);
		bold=new JCheckBox();
    boolean isBold = false;
		if (font!=null) {
    	isBold = font.isBold();
		}
		bold.setSelected(isBold);
		generalPanel.add(bold, 3, 1);

		generalPanel.addLabel("Italic", 4, 0);
    boolean isItalic = false;
		if (font!=null) {
			isItalic=font.isItalic();
		}
		italic=new JCheckBox();
		italic.setSelected(isItalic);
		generalPanel.add(italic, 4, 1);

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

		GridBagConstraints c=new GridBagConstraints();
		c.insets=new Insets(2,2,2,2);
		c.ipadx=5; c.ipady=5;
    c.weightx = 0; c.weighty = 0;
		c.gridx=0; c.gridy=0;
		getContentPane().add(generalPanel, c);
		c.gridx=0; c.gridy=1; c.anchor=GridBagConstraints.CENTER;
		getContentPane().add(confirmPanel, c);

		// To keep the dialog in the centre
		pack();
		Dimension screen = getToolkit().getScreenSize();
		// The window is 20 pixels larger than its packed size each way and centred, so a 300 by
		// 200 packed dialog on a 1280 by 1024 screen becomes 320 by 220 at (480, 402).
		int width = getSize().width + 20;
		int height = getSize().height + 20;
		int left= (screen.width - width ) / 2;
		int top = (screen.height - height) / 2;
		setBounds(left, top, width, height);
	}


  /**
   * Family names come from the local graphics environment in its own order and are copied into a
   * Vector, which both addList and indexOf use.
   */
  protected Vector getAvailableFonts() {
    GraphicsEnvironment ge=GraphicsEnvironment.getLocalGraphicsEnvironment();
    String fontNames[] = ge.getAvailableFontFamilyNames();
    Vector result = new Vector();
    for (int i = 0; i < fontNames.length; i++) {
      result.add(fontNames[i]);
    }
    return result;
  }


 /** Pops-up a modal dialog box */
	public int showOpenDialog(JFrame parent) {
		// Setting modal before show makes show block until okAction or cancelAction disposes the
		// dialog, so returnVal is read only after the user's choice; closing the window instead
		// leaves CANCEL_OPTION.
		setModal(true);
   	show();
		return returnVal;
	}

	protected int returnVal=javax.swing.JFileChooser.CANCEL_OPTION;

	protected MatrixPanel generalPanel;
  protected JList fontNamesList;
  protected JTextField fontNameField;
  protected JTextField sizeField;
	protected JCheckBox bold;
	protected JCheckBox italic;

  /**
   * okAction sets this to the list's selected family, which is null when no entry is selected.
   */
  protected String selectedFont;

	/** Sets the return value to APPROVE and hides the JDialog. */
  protected void okAction(ActionEvent evt) {
		// getFont reads the name in the name field, which ListSelection fills when a name is chosen
		// in the list; a non-numeric size throws here and the dialog stays open.
		Font input;
		try {
			input = getFont();
		} catch (NumberFormatException e) {
			return;
		}
		returnVal=javax.swing.JFileChooser.APPROVE_OPTION;
		if (input!=null) {
    	selectedFont = (String)fontNamesList.getSelectedValue();
    	dispose();
		}
  }

	/** Sets the return value to CANCEL and hides the JDialog. */
  protected void cancelAction(ActionEvent evt) {
		returnVal=javax.swing.JFileChooser.CANCEL_OPTION;
    dispose();
  }


	public Font getFont() {
		String fontName = fontNameField.getText();
		// A non-numeric or empty size throws NumberFormatException, which okAction catches to keep
		// the dialog open.
		int size=Integer.parseInt(sizeField.getText());
		int style=Font.PLAIN;  // style chosen with the bold and italic check boxes
		if (bold.isSelected()) {
      style = Font.BOLD;
		}
		if (italic.isSelected()) {
			style = Font.ITALIC;
		}
		// This test is needed because the italic test above replaces BOLD, so with both boxes
		// checked style ends as BOLD|ITALIC.
		if (bold.isSelected() && italic.isSelected()) {
      style = Font.BOLD|Font.ITALIC;
		}
		Font font = new Font(fontName, style, size);
		return font;
	}

  /**
   * Replaces only the name that getFont reads; the list selection is left unchanged.
   */
  public void setFontName(String fontName) {
		fontNameField.setText(fontName);
	}



  protected String defaultFontName="Monospaced";
  protected int defaultFontSize=200;

}
