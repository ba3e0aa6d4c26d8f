package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import rwd.gui.editor.EditorFrame;

import uk.ac.kent.cs.kmf.util.ILog;
import uk.ac.kent.cs.kmf.util.OutputStreamLog;

/**
 * Computes the average weight of all the diagrams related to the project file
 * (called metrics.txt). The project file is read line by line.
 *
 */
public class MetricsAverageWeightListener implements ActionListener {

    public MetricsAverageWeightListener(EditorFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        // The returned list is always empty; averages are reported to the log inside
        // computeAverageWeight.
        List averageWeight = computeAverageWeight("metrics.txt");

        for (int i = 0; i < averageWeight.size(); i++) {
            String s = averageWeight.get(i).toString();
            ILog log = frame.getLog();
            // Falls back to standard output when the frame has no log.
            if (log == null) {
                log = new OutputStreamLog(System.out);
            }
            log.reportMessage(s);
        }
    }

    /**
     * Parses the project file of diagrams line by line and computes the average
     * weight for each metric name it stores information about. The results
     * are reported to the editor log.
     *
     * @param file the project file, namely "metrics.txt" ...
     * @return the list of results, which is left empty
     */
    protected List computeAverageWeight(String file) {
        // Never filled, so callers always receive an empty list.
        List res = new Vector();
        name2sum.clear();
        name2num.clear();
        File f = new File("metrics.txt");
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    new FileInputStream(file)));
            String line;
            // Each non-empty line must look like "name:value"; lines with no colon or more than
            // one are skipped.
            while ((line = in.readLine()) != null) {
                if (line.length() != 0) {
                    String[] pair = line.split(":");
                    if (pair.length == 2) {
                        String name = pair[0];
                        String value = pair[1];
                        // Counts and sums live in fields and are cleared at the start of each run.
                        Integer oldNum = (Integer) name2num.get(name);
                        if (oldNum == null) {
                            oldNum = new Integer(0);
                        }
                        int num = oldNum.intValue() + 1;
                        name2num.put(name, new Integer(num));
                        Double oldSum = (Double) name2sum.get(name);
                        if (oldSum == null) {
                            oldSum = new Double(0);
                        }
                        System.out.println(name + ":" + value);
                        double sum = oldSum.doubleValue()
                                + Double.parseDouble(value);
                        name2sum.put(name, new Double(sum));
                    }
                }
            }
            // Unlike actionPerformed, this uses the frame log without a null fallback.
            ILog log = frame.getLog();
            Iterator i = name2sum.keySet().iterator();
            while (i.hasNext()) {
                String name = (String) i.next();
                Double sum = (Double) name2sum.get(name);
                Integer num = (Integer) name2num.get(name);
                double average = sum.doubleValue() / num.intValue();
                // Weight is 10 divided by the average, so values 4 and 6 give average 5 and weight
                // 2.0; an average of 0 gives Infinity.
                double weight = 10 / average;
                log.reportMessage("Average weight('" + name + "') = " + weight);
            }

        } catch (Exception e) {
            // Any failure, such as a missing file, is printed and the method still returns the
            // empty list.
            e.printStackTrace();
        }
        return res;
    }

// Data

    /**
     * Keeps the sum of the values read for each metric name.
     */

    protected Map name2sum = new LinkedHashMap();
    /**
     * Keeps the number of values read for each metric name.
     */
    protected Map name2num = new LinkedHashMap();

    /**
     * The frame to get the log from ...
     */
    protected EditorFrame frame;
}
