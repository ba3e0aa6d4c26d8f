/*
 * Re-places the spider feet of a diagram among its visible zones and then redraws the view. The
 * listener is bound either to the editor frame or to a single viewer. With the frame constructor,
 * the current viewer is fetched anew on each call, so the feet of whichever viewer is current at
 * that moment are moved.
 */
package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFeetAndLegsSet;
import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.viewers.DiagramViewerInterface;

/**
 * Places the spider feet of the current diagram into its visible zones.
 *
 */
public class PlaceFeetListener implements ActionListener {

    private EditorFrame frame;
    private DiagramViewerInterface viewer;

    public PlaceFeetListener(EditorFrame frame) {
        this.frame = frame;
    }

    public PlaceFeetListener(DiagramViewerInterface viewer) {
        this.viewer = viewer;
    }

    public void actionPerformed(ActionEvent e) {
        placeFeet();
    }

    public void placeFeet() {
        if (frame != null) {
            viewer = frame.getCurrentViewer();
        }
        if (viewer == null) {
            return;
        }

        // The visible zones are copied into a new Vector, so placeNodes receives a list separate
        // from the diagram's own collection.
        List zoneAreas =
                new Vector(viewer.getConcreteDiagram().getVisibleConcreteZones());

        List spiderFeet =
                viewer.getConcreteDiagram().getFeetAndLegsSet()
                        .getFeet();

        new ConcreteSpiderFeetAndLegsSet(null).placeNodes(zoneAreas,
                spiderFeet, false, null);

        // Without the redraw, the moved feet would not show.
        viewer.redrawImage();
    }
}
