package rwd.views.smoother;

import java.util.Date;

import rwd.metrics.Metric;

final class ComparisonWorker extends SwingWorker {

    ComparisonWorker(ComparisonParameterWindow window) {
        this.window = window;
    }

    public Object construct() {
        // The flag is set before any work starts, so startButton refuses a second run.
        window.running = true;
        window.statusLabel.setText("RUNNING  ");

        //set the correct label for the number of iterations
        window.iterationsLabel.setText(window.iterationsField.getText());

        // The normalize setting is copied into a static field, so it applies to every metric in
        // the process.
        Metric.NORMALIZE = window.normalizeBox.isSelected();

        Date start = new Date();

        window.manipulator.viewer.draw(window.moveCUD);
        // The field is parsed as a double and then truncated, so input like "100.0" is accepted.
        // Non-numeric text throws, and the running flag is cleared first.
        int iterations;
        try {
            iterations = (int) Double.parseDouble(window.iterationsField.getText());
        } catch (NumberFormatException e) {
            window.running = false;
            throw e;
        }
        window.smoother = window.generateSmoother(window.moveCUD, window.stillcud, window.viewer, window.manipulator, window.progressLabel, iterations);

        window.smoother.run();
        Date stop = new Date();
        //display times
        window.outputDataArea.append("\nDone in " + ((stop.getTime() - start.getTime()) / 1000.0));

        window.running = false;
        window.statusLabel.setText("Completed in " + Double.toString((int) (stop.getTime() - start.getTime()) / 1000.0) + "s. ");
        return window.manipulator;
    }

    final ComparisonParameterWindow window;
}
