package rwd.gui.editor.dialogs;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Copies the font name chosen in the list of a FontDialog into its name field and makes it the
 * font the dialog returns.
 */
public class ListSelection implements ListSelectionListener {

  public ListSelection(FontDialog dialog) {
    this.dialog = dialog;
  }

  public void valueChanged(ListSelectionEvent e) {
    // With several names selected, getSelectedValue gives the first of them.
    String fontName = (String) ((JList) e.getSource()).getSelectedValue();
    // Clearing the selection leaves the last chosen name in place.
    if (fontName == null) {
      return;
    }
    dialog.setFontName(fontName);
    // The name field and the font the dialog returns are changed together.
    dialog.selectedFont = fontName;
  }

  protected FontDialog dialog;
}
