package rwd.gui.editor;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * A convenience FileFilter. Make an instance of this class and use addExtension( Strings ) to specify what extensions to have in the filter and give in a description string .
 */
public class EditorFileFilter extends FileFilter {

  public EditorFileFilter(String description) {
    _description = description;
  }

  /**
   * Add an extension string to the list of extensions handled by this filter
   */
  public void addExtension(String extension) {
    // Stored lowercase with the dot, so accept matches case-insensitively: "txt" becomes ".txt"
    // and "Notes.TXT" is accepted.
    _extensions.add("." + extension.toLowerCase());
  }

  /**
   * Needs at least one extension, or get(0) throws. The leading dot is stripped.
   */
  public String getFirstExtension() {
    String extension = (String) _extensions.get(0);
    return extension.substring(1);
  }

  public boolean accept(File file) {
    // Directories always pass so the chooser can navigate into them.
    if (file.isDirectory()) {
      return true;
    }

    String filename = file.getName().toLowerCase();
    for (int i = 0; i < _extensions.size(); i++) {
      String extension = (String) _extensions.get(i);
      if (filename.endsWith(extension))
        return true;
    }
    return false;
  }

  public String getDescription() {
    return _description;
  }

  // *** DATA

  /**
   * @uml.property   name="_extensions"
   */
  private Vector _extensions = new Vector();

  /**
   * @uml.property   name="_description"
   */
  private String _description;
}
