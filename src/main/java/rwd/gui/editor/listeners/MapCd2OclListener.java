/*
 * Responds to a menu action by letting the user choose a diagram name and a reading tree in a
 * CDReadingDialog. It looks that diagram up in the editor frame and writes the OCL text from
 * ConstraintDiagram2Ocl to the frame's log, under a heading that names the diagram.
 */
package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.dialogs.CDReadingDialog;
import rwd.ocl.constraintdiagram.ConstraintDiagram2Ocl;

public class MapCd2OclListener implements ActionListener {
    protected EditorFrame frame;

    public MapCd2OclListener(EditorFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        CDReadingDialog dialog = new CDReadingDialog(frame,"Mapping",frame.getLog());
        int returnVal = dialog.showOpenDialog(frame);
        // If the dialog is cancelled, nothing is looked up and the log is left as it was.
        if(returnVal==JFileChooser.APPROVE_OPTION){
            String inputString = dialog.getDiagramName();
            String readingTree = dialog.getReadingTree();

            ConcreteUnitaryDiagram cud = frame.getCUDCalled(inputString);
            // The log is reset before the generator receives it, so this report does not follow
            // earlier output.
            frame.getLog().reset();
            ConstraintDiagram2Ocl gen = new ConstraintDiagram2Ocl(cud,frame.getLog());
            String ocl = gen.getOCL(readingTree, cud);
            String message = "OCL for diagram '"+inputString+"'\n";
            message += ocl;
            frame.getLog().reportMessage(message);
        }
    }
}
