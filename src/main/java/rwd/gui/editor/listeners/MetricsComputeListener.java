package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.DiagramItem;
import rwd.gui.editor.EditorFrame;
import rwd.metrics.AngularResolution;
import rwd.metrics.EdgeContourCrossing;
import rwd.metrics.EdgeEdgeCrossing;
import rwd.metrics.EdgeLength;
import rwd.metrics.Metric;
import rwd.metrics.MetricsDialog;
import rwd.metrics.MetricsEvaluator;
import rwd.metrics.NodeContourPointSeparation;
import rwd.metrics.NodeNodeSeparation;
import rwd.metrics.quality.QualityModel;
import rwd.metrics.quality.viewers.Viewer;

import uk.ac.kent.cs.kmf.util.ILog;

/**
 * Menu action that computes the chosen layout metrics for a named diagram, shows a Kiviat view of
 * their quality model and reports the results.
 */
public class MetricsComputeListener implements ActionListener {
    protected EditorFrame frame;

    public MetricsComputeListener(EditorFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        MetricsDialog dialog = new MetricsDialog(frame, "Metrics",frame.getLog());
        int returnVal = dialog.showOpenDialog(frame);
        if(returnVal==JFileChooser.APPROVE_OPTION){
            String inputString = dialog.getDiagramName();
            if (inputString != null) {
                ConcreteUnitaryDiagram cud =
                        frame.getCUDCalled(inputString);
                // Stops with a message when no diagram has the given name, before any metrics are
                // built.
                if (cud == null) {
                    JOptionPane.showMessageDialog(frame,"can't identify unitary diagram called " + inputString);
                    return;
                }
                List metricNames = dialog.getMetricsName();
                List metrics = makeMetrics(cud, metricNames);
                // Deltas are switched on before evaluation so the evaluator runs with observers
                // attached.
                activateDeltas(metrics);
                MetricsEvaluator eval = new MetricsEvaluator(cud, metrics);
                String res = eval.evaluate();
                // When the user leaves deltas off, every observer is removed from the diagram
                // items afterwards, including ones the metrics did not add.
                if (!dialog.isActiveDeltas()) {
                    deactivateDeltas(cud);
                }
                viewReport(cud, metrics, frame.getLog());
                // The log is cleared after viewReport, so any error viewReport logged is lost and
                // only the evaluation result remains.
                frame.getLog().reset();
                frame.getLog().reportMessage(res);
            }
        }
    }


    /**
     * Displays a Kiviat view of the quality model built for the diagram.
     *
     * @param cud the diagram the metrics were computed for.
     * @param metrics the computed metrics
     * @param log the log errors are reported to
     */
    protected void viewReport(ConcreteUnitaryDiagram cud, List metrics, ILog log) {
        // Any failure building or showing the view is printed and logged, and does not stop the
        // report of results.
        try {
            QualityModel qModel = new QualityModel(cud, metrics, log);
            Viewer viewer = new Viewer(qModel, cud, Viewer.KIVIAT);
            viewer.view();
        } catch (Exception ex) {
            ex.printStackTrace();
            log.reportMessage("" + ex);
        }
    }

    /**
     * Generates the list of metrics to be computed from the GUI list of metrics
     * (given by their names).
     */

    protected List makeMetrics(ConcreteUnitaryDiagram cud, List names) {
        // Metrics are added in a fixed order, whatever order the names came in; names not listed
        // here are ignored and every metric gets weight 1.0.
        List res = new Vector();
        if (names.contains("NodeNodeSeparationMetric")) {
            res.add(new NodeNodeSeparation(cud, 1.0));
        }

        if (names.contains("NodeContourSeparationMetric")) {
            res.add(new NodeContourPointSeparation(cud, 1.0));
        }

        if (names.contains("EdgeLengthMetric")) {
            res.add(new EdgeLength(cud, 1.0));
        }

        if (names.contains("AngularResolutionMetric")) {
            res.add(new AngularResolution(cud, 1.0));
        }

        if (names.contains("EdgeEdgeCrossingMetric")) {
            res.add(new EdgeEdgeCrossing(cud, 1.0));
        }

        if (names.contains("EdgeContourCrossingMetric")) {
            res.add(new EdgeContourCrossing(cud, 1.0));
        }

        return res;
    }

    /**
     * It should configure the metrics in order to allow the computing of
     * metrics for each update (on graphic view) of the diagram.
     * <p/>
     * It activates the delta observers of the related metrics.
     */
    protected void activateDeltas(List metrics) {
        // Observers let each metric be updated when the diagram is redrawn.
        for (int j = 0; j < metrics.size(); j++) {
            Metric m = (Metric) metrics.get(j);
            m.activateDeltaObservers();
        }
        frame.getLog().reportMessage("Delta observers are activated !");
    }

    /**
     * Removes all observers from the diagram items, so metrics are no longer
     * recomputed when the diagram is updated.
     */

    protected void deactivateDeltas(ConcreteUnitaryDiagram cud) {
        List items = cud.getDiagramItems();
        for (int i = 0; i < items.size(); i++) {
            DiagramItem item = (DiagramItem) items.get(i);
            item.deleteObservers();
        }
        frame.getLog().reportMessage("Delta observers are deactivated !");
    }
}
