/*
 * Opens the frame's input file chooser and takes the absolute path of the chosen file. It turns
 * that file into a unitary Euler diagram with Uml2EulerDiagram and asks the frame to display it,
 * showing a message box when showAbstractDiagram returns null.
 */
package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.gui.editor.EditorFrame;
import rwd.ocl.eulerdiagram.Uml2EulerDiagram;

public class MapUml2EdListener implements ActionListener {
    protected EditorFrame frame;

    public MapUml2EdListener(EditorFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        int returnVal = frame.getInputChooser().showOpenDialog(frame);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File inputFile = frame.getInputChooser().getSelectedFile();
            String inputString = inputFile.getAbsolutePath();
            if (inputString != null) {
                Uml2EulerDiagram gen = new Uml2EulerDiagram(frame.getLog());
                UnitaryDiagram ud = gen.makeEulerDigram(inputString);
                // The flags true and false are the same ones MapOcl2SdListener passes when showing
                // its translated diagram.
                if (frame.showAbstractDiagram(ud, true, false) == null) {
                    JOptionPane.showMessageDialog(frame, "Can't be drawn");
                }
            }
        }
    }
}
