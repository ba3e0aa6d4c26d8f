/*
 * Lets the user enter a logic expression in a SpiderDiagram2OclDialog. It passes that expression,
 * with the concrete diagrams the frame gathers from its desktop pane, to SpiderDiagram2Ocl and
 * reports the resulting OCL text to the frame's log.
 */
package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JFileChooser;

import rwd.gui.editor.EditorFrame;
import rwd.ocl.spiderdiagram.SpiderDiagram2Ocl;
import rwd.ocl.spiderdiagram.SpiderDiagram2OclDialog;

public class MapSd2OclListener implements ActionListener {
    protected EditorFrame frame;

    public MapSd2OclListener(EditorFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        SpiderDiagram2OclDialog dialog = new SpiderDiagram2OclDialog(frame, "SD2OCL", frame.getLog());
        int returnVal = dialog.showOpenDialog(frame);
        if(returnVal==JFileChooser.APPROVE_OPTION) {
            String inputString = dialog.getLogicExp();
            if (inputString != null) {
                List cds = frame.getConcreteDiagrams(frame.getDesktopPane());
                // The log is reset after the diagrams are gathered and just before translation, so
                // only messages from this run appear with the OCL text.
                frame.getLog().reset();
                SpiderDiagram2Ocl gen = new SpiderDiagram2Ocl(cds, frame.getLog());
                String oclStr = gen.makeOCL(inputString);
                frame.getLog().reportMessage(oclStr);
            }
        }
    }
}
