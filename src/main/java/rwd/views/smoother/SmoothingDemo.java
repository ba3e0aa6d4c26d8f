/*
 * Sets up a smoothing demo: scales an AEDView's contours into the middle of a square box, puts
 * them in a new concrete unitary diagram bounded by that box, adds points to them, and opens a
 * viewer with a MetricSmootherParameterWindow. When showParameters is false the window stays
 * hidden and smoothing starts at once.
 */
package rwd.views.smoother;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JFrame;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.AEDView;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.viewers.DiagramViewerComponent;

/**
 * Demo for inspection of contour shape and location changes as a result
 * of optimisation
 */
public class SmoothingDemo
{
    public SmoothingDemo(AEDView aedv, boolean showParameters)
    {
        // The box spans -2150 to 1250 on both axes, since lowX + width = -2150 + 3400.
        int lowX = -2150;
        int lowY = -2150;
        int width = 3400;
        int height = 3400;
        // Fits the contours into the inner 80% of the box: origin -2150 + 340 = -1810, size 2720
        // on each side.
        aedv.scaleToFit(new Rectangle(
                lowX + width/10, 
                lowY + height/10,
                (int)(width * 0.8),
                (int)(height * 0.8)));
        Set contours = aedv.getConcreteContours();
        Iterator i = contours.iterator();
        while (i.hasNext()) {
            ConcreteContour c = (ConcreteContour)i.next();
            c.getPolygon().invalidate();
            System.out.println("c.bb is " + c.getPolygon().getBoundingBox());
        }
        // The decoration box's four corners run from the low corner anticlockwise through the
        // box's edges, matching the bounds fitted above.
        ConcreteUnitaryDiagram cud = 
            new ConcreteUnitaryDiagram(new DecorationBox("box", 
                                                        new Polygon(
                                            new int[] {lowX,lowX,lowX + width,lowX + width},
                                            new int[] {lowY,lowY + height,lowY + height,lowY},
                                            4)));
        cud.addConcreteContours(contours);
        Iterator it = contours.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            System.out.println(
                ((ConcreteContour)o).getShape().getBounds());
        }
        cud.addMorePoints(8);
        DiagramViewerComponent viewer = new DiagramViewerComponent(400, 400, 
                                                                true, false);
        viewer.setBezier(false);
        boolean integrateViewer = true;
        MetricSmootherParameterWindow pw = 
            new MetricSmootherParameterWindow(
                    (EditorFrame)viewer.getParent(), cud, viewer, integrateViewer);
        if (!integrateViewer) {
            JFrame jf = new JFrame();
            jf.getContentPane().add(viewer);
            jf.pack();
            jf.show();
        }
        pw.setVisible(showParameters);
        // Without the visible window, the run uses startButton's null-event path.
        if (!showParameters) pw.startButton(null); 
        
    }
}
