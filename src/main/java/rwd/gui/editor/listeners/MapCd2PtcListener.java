/*
 * Asks for a diagram name in a plain input box prefilled with d and finds the concrete diagram of
 * that name in the frame. It then logs the text returned by getPTCinFOPL, under a heading that
 * names the diagram.
 */
package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.gui.editor.EditorFrame;
import rwd.ocl.constraintdiagram.ConstraintDiagram2Ocl;

/**
 * Menu action that asks for a diagram name and reports its plane-tiling condition (PTC), produced by
 * getPTCinFOPL, to the editor log.
 */
public class MapCd2PtcListener implements ActionListener {
    protected EditorFrame frame;

    public MapCd2PtcListener(EditorFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        String inputString = JOptionPane.showInputDialog(frame, "Please enter diagram name", "d");
        // showInputDialog returns null when the user cancels, so nothing is looked up or logged
        // then. An empty entry still goes on to the lookup.
        if (inputString != null) {
            ConcreteUnitaryDiagram cud = frame.getCUDCalled(inputString);
            frame.getLog().reset();
            ConstraintDiagram2Ocl gen = new ConstraintDiagram2Ocl(cud,frame.getLog());
            String ptc = gen.getPTCinFOPL(cud);
            String message = "PTC for diagram '"+inputString+"'\n";
            message += ptc;
            frame.getLog().reportMessage(message);
        }
    }
}
