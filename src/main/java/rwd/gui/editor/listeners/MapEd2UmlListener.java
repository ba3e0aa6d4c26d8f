/*
 * Asks for a logical expression, prefilled with d1. It hands that expression to EulerDiagram2Uml
 * together with the concrete diagrams the frame collects from its desktop pane, and reports the
 * XMI text it builds to the frame's log.
 */
package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JOptionPane;

import rwd.gui.editor.EditorFrame;
import rwd.ocl.eulerdiagram.EulerDiagram2Uml;

public class MapEd2UmlListener implements ActionListener {
    protected EditorFrame frame;

    public MapEd2UmlListener(EditorFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        String inputString = JOptionPane.showInputDialog(frame, "Please enter logical expression", "d1");
        // A cancelled input box yields null, which ends the action before the log is reset.
        if (inputString != null) {
            List cds = frame.getConcreteDiagrams(frame.getDesktopPane());
            frame.getLog().reset();
            EulerDiagram2Uml gen = new EulerDiagram2Uml(cds, frame.getLog());
            String oclXMI = gen.makeXMI(inputString);
            frame.getLog().reportMessage(oclXMI);
        }
    }
}
