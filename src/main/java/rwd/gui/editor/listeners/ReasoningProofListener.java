/*
 * Asks for a premise name and a conclusion name, finds both unitary diagrams in the frame and
 * prints their save strings to standard output. It then runs HeuristicProofWriter.seekProof,
 * passing 6 and the optimistic heuristic calculator. Each Proof in the returned vector opens in
 * its own ProofViewer. A NoProofException from the search, or a null entry, ends in a no-proof
 * message.
 */
package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import rwd.abstractsyntax.spiderdiagram.DiagramFileUser;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.gui.ProofViewer;
import rwd.gui.editor.EditorFrame;
import rwd.rules.NoProofException;
import rwd.rules.Proof;
import rwd.rules.heuristics.HeuristicCalculatorOptimistic;
import rwd.rules.heuristics.HeuristicProofWriter;

public class ReasoningProofListener implements ActionListener {
    protected EditorFrame frame;

    public ReasoningProofListener(EditorFrame frame) {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        // Both names are asked for before either is looked up, so an unknown premise name is
        // reported only after the conclusion prompt has been answered.
        String d1String = JOptionPane.showInputDialog(frame, "Please enter name of premise", "d1");
        String d2String = JOptionPane.showInputDialog(frame, "Please enter name of conclusion", "d2");
        UnitaryDiagram ud1 = frame.getUDCalled(d1String);
        if (ud1 == null) {
            JOptionPane.showMessageDialog(frame,"can't identify unitary diagram called " + d1String);
            return;
        }
        UnitaryDiagram ud2 = frame.getUDCalled(d2String);
        if (ud2 == null) {
            JOptionPane.showMessageDialog(frame,"can't identify unitary diagram called " + d2String);
            return;
        }
        System.out.println("ud1 is " + DiagramFileUser.toSaveString(ud1));
        System.out.println("ud2 is " + DiagramFileUser.toSaveString(ud2));
        try { Vector result = HeuristicProofWriter.seekProof(ud1, ud2, 6,
                new HeuristicCalculatorOptimistic(), null,
                HeuristicProofWriter.unitaryHRules, null, true, false, true);
            for(Iterator i = result.iterator();i.hasNext();){
                Object o = i.next();
                // The result may hold objects other than proofs; only Proof entries are shown, one
                // viewer each. A search that found none puts null first.
                if(o == null || o instanceof Proof){
                    Proof p  = (Proof)o;
                    // Throwing here jumps to the catch below. Viewers already opened for earlier
                    // entries stay open, and later entries are skipped.
                    if (p == null) {
                        throw new NoProofException("no proof");
                    }
                    ProofViewer pv = new ProofViewer(p,false,true);
                    pv.show();
                }
            }
        } catch (NoProofException x){
            JOptionPane.showMessageDialog(frame, "no proof found");
        }
    }
}
