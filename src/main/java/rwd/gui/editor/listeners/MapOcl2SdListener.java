/*
 * Lets the user pick an OCL file through an Ocl2SpiderDiagramDialog and builds a unitary spider
 * diagram from it with Ocl2SpiderDiagram. It then asks the editor frame to display that diagram.
 */
package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.gui.editor.EditorFrame;
import rwd.ocl.spiderdiagram.Ocl2SpiderDiagram;
import rwd.ocl.spiderdiagram.Ocl2SpiderDiagramDialog;

public class MapOcl2SdListener implements ActionListener {
    protected EditorFrame frame;

    public MapOcl2SdListener(EditorFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        Ocl2SpiderDiagramDialog dialog = new Ocl2SpiderDiagramDialog(frame, "OCL2SD",frame.getLog());
        int returnVal = dialog.showOpenDialog(frame);
        if(returnVal==JFileChooser.APPROVE_OPTION){
            String oclFileName = dialog.getOCLFileName();
            // Translation starts only if the dialog was approved and the file name is not null.
            if (oclFileName != null) {
                Ocl2SpiderDiagram gen = new Ocl2SpiderDiagram(frame.getLog());
                UnitaryDiagram ud = gen.makeSD(oclFileName);
                // A null return from showAbstractDiagram is taken to mean the diagram could not be
                // shown, and the user is told so in a message box.
                if(frame.showAbstractDiagram(ud,true,false)==null){
                    JOptionPane.showMessageDialog(frame, "Can't be drawn");
                }
            }
        }
    }
}
