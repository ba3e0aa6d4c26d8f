package rwd.gui;

import java.util.Vector;

import javax.swing.SwingUtilities;

import rwd.rules.Proof;

/**this class stores and manages proofs showing in ProofViewers -
they all have to go through here*/

public class ProofManager {
	/**
	 * proofs and viewers are parallel: the viewer at index i shows the proof at index i. Every add
	 * and remove must touch both.
	 */
	static Vector proofs=new Vector(),viewers=new Vector();
	
	/**creates a new ProofViewer for p*/
	
	public static void showNewProof(final Proof p,final boolean autoUpdate,final boolean tryToDrawPictures) {
		Runnable task=new Runnable () {
			public void run() {
				proofs.add(p);
				ProofViewer pv=new ProofViewer(p,autoUpdate,tryToDrawPictures);
				viewers.add(pv);
			}
		};
		// On the event thread, viewer creation is handed to a new thread. Off it, the task runs at
		// once on the calling thread.
		if (SwingUtilities.isEventDispatchThread()) (new Thread(task)).start(); else task.run();
	}
	
	/**forgets the proof p and its ProofViewer and stops writing p*/
	
	public static void close(Proof p) {
		// Matches by identity. Only the first entry for p is removed, and the viewer is removed at
		// the same index to keep the two vectors aligned.
		for (int i=0;i<proofs.size();i++) {
			Proof p2=(Proof) proofs.get(i);
			if (p2==p) {
				proofs.remove(p);
				viewers.remove(i);
				StaticObjects.mdf.stopWritingProof(p);
				break;
			}
		}
	}
}
