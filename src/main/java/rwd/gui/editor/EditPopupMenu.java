/*
 * Context menu of formatting and delete actions for a diagram editor. Each entry is wired to a
 * listener for the viewer and starts disabled. validateItems then enables entries according to the
 * kind of the single selected diagram item.
 */
package rwd.gui.editor;

import java.awt.event.ActionListener;
import java.util.Collection;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.constraintdiagram.ConcreteTextBox;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderLeg;
import rwd.gui.editor.listeners.EditDeleteListener;
import rwd.gui.editor.listeners.FormatBackColorListener;
import rwd.gui.editor.listeners.FormatFontListener;
import rwd.gui.editor.listeners.FormatForeColorListener;
import rwd.gui.editor.listeners.FormatSetLabelListener;
import rwd.gui.editor.listeners.FormatThicknessListener;
import rwd.gui.editor.listeners.FormatTypeListener;
import rwd.gui.editor.viewers.DiagramViewerInterface;

class EditPopupMenu extends JPopupMenu {
  /**
   * @uml.property   name="type"
   */
  protected JMenuItem type;
  /**
   * @uml.property   name="label"
   */
  protected JMenuItem label;
  /**
   * @uml.property   name="foreColor"
   */
  protected JMenuItem foreColor;
  /**
   * @uml.property   name="backColor"
   */
  protected JMenuItem backColor;
  /**
   * @uml.property   name="thickness"
   */
  protected JMenuItem thickness;
  /**
   * @uml.property   name="font"
   */
  protected JMenuItem font;
  /**
   * @uml.property   name="text"
   */
  protected JMenuItem text;
  /**
   * @uml.property   name="delete"
   */
  protected JMenuItem delete;
  /**
   * @uml.property   name="viewer"
   */
  protected DiagramViewerInterface viewer;

  /**
   * All setup is in init, which is protected and so can be overridden.
   */
  public EditPopupMenu(DiagramViewerInterface viewer) {
    init(viewer);
  }

  protected void init(DiagramViewerInterface viewer) {
   this.viewer = viewer;

    type = makeItem("Type", new FormatTypeListener(viewer));
    add(type);
    label = makeItem("Label", new FormatSetLabelListener(viewer));
    add(label);
    foreColor = makeItem("Foreground color", new FormatForeColorListener(viewer));
    add(foreColor);
    backColor = makeItem("Background color", new FormatBackColorListener(viewer));
    add(backColor);
    thickness = makeItem("Thickness", new FormatThicknessListener(viewer));
    add(thickness);
    font = makeItem("Font", new FormatFontListener(viewer));
    add(font);
    // The Font and Text entries both use FormatFontListener.
    text = makeItem("Text", new FormatFontListener(viewer));
    add(text);

    addSeparator();

    delete = makeItem("Delete", new EditDeleteListener(viewer));
    add(delete);
  }

  /**
   * Every item starts disabled; only validateItems turns items on.
   */
  protected JMenuItem makeItem(String name, ActionListener action) {
    JMenuItem item = new JMenuItem(name);
    item.setEnabled(false);
    item.addActionListener(action);
    return item;
  }

  /**
   * With no viewer, or a selection that is not exactly one non-null item, nothing changes and
   * items keep their earlier state. For a single ConcreteContour, label and font are enabled but
   * type and background colour are not. Foreground colour, thickness and delete are enabled for
   * any single item.
   */
  protected void validateItems() {
    if (viewer == null) { return; }
    Collection selectedItems = viewer.getDiagramCanvas().getSelectedItems();
    if (selectedItems != null && selectedItems.size() == 1){
      DiagramItem selectedItem =
        (DiagramItem) selectedItems.iterator().next();
      if (selectedItem != null) {
        type.setEnabled(selectedItem instanceof ConcreteSpiderFoot ||
                        selectedItem instanceof ConcreteSpiderLeg ||
                        selectedItem instanceof ConcreteTextBox ||
                        selectedItem instanceof ConcreteArc
           );
        label.setEnabled(selectedItem instanceof DecorationBox ||
                         selectedItem instanceof ConcreteContour ||
                         selectedItem instanceof ConcreteSpiderFoot ||
                         selectedItem instanceof ConcreteArc
          );
        foreColor.setEnabled(true);
        // Background colour is offered only for zones.
        backColor.setEnabled(selectedItem instanceof ConcreteZone);
        thickness.setEnabled(true);
        font.setEnabled(selectedItem instanceof DecorationBox ||
                        selectedItem instanceof ConcreteContour |
                        selectedItem instanceof ConcreteTextBox);
        delete.setEnabled(true);
      }
    }
  }
}
