package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JOptionPane;

import rwd.gui.editor.EditorFrame;
import rwd.tableaux.semantic.OptionsImpl;
import rwd.tableaux.semantic.TableauViewerImpl;

/**
 * Menu action that builds an exploring tableau for a logical expression over the diagrams on the
 * desktop and shows it in an internal frame.
 */
public class ReasoningETableauListener implements ActionListener {
    protected EditorFrame frame;

    public ReasoningETableauListener(EditorFrame frame) {
        this.frame = frame;
    }

    /**
     * The expression is built over the concrete diagrams currently on the desktop. The default
     * text is only what the prompt first shows.
     */
    public void actionPerformed(ActionEvent e) {
        String inputString = JOptionPane.showInputDialog(frame, "Please enter logical expression", "d1 and not d2");
        // A null input means the prompt was cancelled.
        if (inputString != null) {
            JDesktopPane desktop = frame.getDesktopPane();
            // These diagrams are fetched once, when the action runs, so later changes on the
            // desktop do not reach this tableau.
            List cds = frame.getConcreteDiagrams(desktop);
            TableauViewerImpl viewer = new TableauViewerImpl(desktop);
            // The viewer only makes itself visible, so it is put on the desktop here; a tableau
            // that cannot be built leaves it empty and hidden, and it is then disposed of.
            desktop.add(viewer);
            viewer.viewExpandable(inputString, new OptionsImpl(), cds, frame.getLog());
            if (viewer.isVisible()) viewer.moveToFront();
            else viewer.dispose();
        }
    }
}
