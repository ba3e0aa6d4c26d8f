/*
 * Adds a spider to the current diagram whose habitat is made of visible zones chosen at random,
 * then redraws the view. With the frame constructor, the viewer is fetched from the frame on each
 * call; otherwise it is the one given to the constructor. The work happens in random, not in
 * actionPerformed.
 */
package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashSet;
import java.util.Vector;

import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.viewers.DiagramViewerInterface;

public class RandomSpiderListener implements ActionListener {

    private EditorFrame frame;
    private DiagramViewerInterface viewer;

    public RandomSpiderListener(EditorFrame frame) {
        this.frame = frame;
    }

    public RandomSpiderListener(DiagramViewerInterface viewer) {
        this.viewer = viewer;
    }

    public void actionPerformed(ActionEvent e) {
    }

    public void random() {
        if (frame != null) {
            viewer = frame.getCurrentViewer();
        }
        if (viewer == null) {
            return;
        }
        Vector zoneAreas =
                new Vector(viewer.getConcreteDiagram().getVisibleConcreteZones());
        LinkedHashSet zoneSet = new LinkedHashSet();
        // Three draws with replacement go into a set, giving one to three distinct zones. For
        // example, drawing indices 2, 0, 2 out of five zones leaves a habitat of two zones. If
        // there are no visible zones, get throws.
        for (int i = 0; i < 3; i++) {
            zoneSet.add(
                    ((ConcreteZone) zoneAreas.get((
                            int) (Math.random() * zoneAreas.size()))).getAbstractZone());
        }
        Spider spider = new Spider(new Vector(zoneSet));
        viewer.addSpider(zoneAreas, spider);

        viewer.redrawImage();
    }
}
