/*
 * Asks for a premise name and a conclusion name and looks both unitary diagrams up in the frame.
 * It then runs the same heuristic proof search as ReasoningProofListener, with only the last flag
 * different. Only the first entry of the result is used, and it opens in a SmoothProofViewer. A
 * null entry or a NoProofException leads to a no-proof message.
 */
package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.gui.SmoothProofViewer;
import rwd.gui.editor.EditorFrame;
import rwd.rules.NoProofException;
import rwd.rules.Proof;
import rwd.rules.heuristics.HeuristicCalculatorOptimistic;
import rwd.rules.heuristics.HeuristicProofWriter;

/** shows a diagrammatic proof from a premise to a conclusion,
 * searched up to depth 6 */

public class ReasoningSmoothProofListener implements ActionListener {
    protected EditorFrame frame;

    public ReasoningSmoothProofListener(EditorFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        String d1String = JOptionPane.showInputDialog(frame, "Please enter name of premise", "d1");
        String d2String = JOptionPane.showInputDialog(frame, "Please enter name of conclusion", "d2");
        List cds = frame.getConcreteDiagrams(frame.getDesktopPane());
        Vector rules = new Vector();
        UnitaryDiagram ud1 = frame.getUDCalled(d1String);
        if (ud1 == null) {
            JOptionPane.showMessageDialog(frame,"can't identify unitary diagram called " + d1String);
            return;}
        UnitaryDiagram ud2 = frame.getUDCalled(d2String);
        if (ud2 == null) {
            JOptionPane.showMessageDialog(frame,"can't identify unitary diagram called " + d2String);
            return;}
        try { Vector result = HeuristicProofWriter.seekProof(ud1, ud2, 6,
                new HeuristicCalculatorOptimistic(), null,
                HeuristicProofWriter.unitaryHRules, null, true, false, false);
            // The first entry is cast to Proof directly, with no instanceof test. An empty result
            // vector makes get(0) throw ArrayIndexOutOfBoundsException rather than reach the
            // no-proof message.
            Proof p  = (Proof)result.get(0);
            if (p == null) { throw new NoProofException("no proof");}
            SmoothProofViewer pv = new SmoothProofViewer(p,false);
            pv.show();
        } catch (NoProofException x){
            JOptionPane.showMessageDialog(frame, "no proof found");
        }
    }
}
