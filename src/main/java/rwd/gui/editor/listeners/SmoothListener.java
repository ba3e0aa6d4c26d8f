/*
 * Lets the user pick a diagram by name and opens the metric smoother parameter window for it. The
 * diagram is looked up through an editor frame or through a single viewer, and a message is shown
 * if it cannot be found.
 */
package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.viewers.DiagramViewerComponent;
import rwd.gui.editor.viewers.DiagramViewerInterface;
import rwd.views.smoother.MetricSmootherParameterWindow;

public class SmoothListener implements ActionListener {
    private EditorFrame frame;
    private DiagramViewerInterface viewer;

    public SmoothListener(EditorFrame frame){
        this.frame = frame;
    }
    public SmoothListener(DiagramViewerInterface viewer){
        this.viewer = viewer;
    }

    public void actionPerformed(ActionEvent e){
        smooth();
    }

    public void smooth(){
        ConcreteUnitaryDiagram cud = null;

        // A listener built with a frame reads the frame's current viewer again on each call, so it
        // uses whichever viewer the frame reports at that moment; one built with a viewer keeps
        // that viewer.
        if(frame != null){
            viewer = frame.getCurrentViewer();
        }

        if (viewer == null) return;
        // JOptionPane returns null when the user cancels, and "d1" is only the suggested default;
        // with no frame, the dialog has no parent component.
        String name = JOptionPane.showInputDialog(frame, "Please enter name of diagram", "d1");

        //No name was entered
        if(name == null){
           return;
        }

        //retrieve cud
        if(frame != null) cud = frame.getCUDCalled(name);
        else if(viewer != null) cud = viewer.getCUDCalled(name);

        if(cud == null) {
            JOptionPane.showMessageDialog(frame, "Cannot find diagram '" + name + "'");
        }else{
            ((DiagramViewerComponent)viewer).setVisible(true);
            new MetricSmootherParameterWindow(frame, cud, viewer, false);
        }

    }
}
