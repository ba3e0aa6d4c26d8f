/*
 * Shows a proof as a horizontal strip of diagram panels separated by small step buttons inside a
 * fixed 700x330 scroll pane, with a status label below. In auto-update mode the viewer observes
 * the Proof and rebuilds the whole strip on every notification. Otherwise it starts with the first
 * steps and grows by one step each time the newest step button is clicked. Walking the proof moves
 * its shared cursor with goToStart and goToNextStep, so each builder resets the cursor first. Each
 * diagram's renderer is kept in thingsToRepaint so that repaintThings can redraw them all.
 */
package rwd.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.rules.Proof;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;

public class SmoothProofViewer extends FontFrame implements Observer {

	Proof p;
	private FontPanel bigPanel = new FontPanel();
	private FontScrollPane jsp;
	private JLabel statusLabel = new JLabel();
	private FontFrame thisFrame = this;
	private boolean isUserExtensible = false;
	private int lastProofStepShown = 0;
	private JButton lastProofStepButton = null;
	/**
	 * One shared listener instance, so addDiagramPanel can detach it from the previous step
	 * button.
	 */
	private ActionListener extendProofListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			extendVisibleProof();
		}
	};
	
	/**
	 * With autoUpdate true the viewer registers as observer and builds the full strip at once;
	 * with false it shows only the start and lets the user extend it. The proof's cursor is left
	 * at the start in both cases.
	 */
	public SmoothProofViewer(Proof p, boolean autoUpdate) {
		super("proof with "+p.numSteps()+" steps");
		initGUI();
		isUserExtensible = !autoUpdate;
		this.p = p;
		if (autoUpdate) {
			p.addObserver(this);
			update(null,null);
		} else {
			startWithSome();
		}
		p.goToStart();
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Puts the window in the bottom-right corner of the screen: on a 1920x1080 screen a
		// 720x400 frame goes to (1200, 680).
		setBounds(new Rectangle((int)(screenSize.getWidth() - getWidth()),
								(int)(screenSize.getHeight() - getHeight()),
								getWidth(), getHeight()));
		show();
	}

	/**
	 * Also called by the constructor with null arguments, which are ignored. It discards the old
	 * pane and rebuilds from the first diagram, then adds a button and the resulting diagram for
	 * each step, so a 3-step proof yields 4 diagrams and 3 buttons.
	 */
	public void update(Observable o, Object args) {
		FontPanel jp = new FontPanel();
		thisFrame.getContentPane().remove(jsp);
		jsp = new FontScrollPane(jp);
		jsp.setBounds(0,0,700,330);
		jsp.setMaximumSize(new Dimension(700,330));
		jsp.setPreferredSize(new Dimension(700,330));
		jsp.setMinimumSize(new Dimension(700,330));
		jp.setLayout(new FlowLayout());
		thisFrame.getContentPane().add(jsp, BorderLayout.CENTER);
		bigPanel = jp;
		// A fresh list drops the renderers of the discarded panels.
		thingsToRepaint = new Vector();
		thingsToRepaint.add(addDiagramPanel(p.getFirstDiagram()));
		p.goToStart();

		int stepNumber = 0;
		while (p.goToNextStep()) {
			stepNumber++;

			Rule r = p.getPreviousRule();
			RuleApplicationSpec ras = p.getPreviousRuleApplicationSpec();
			addStepPanel(r, ras);
			thingsToRepaint.add(addDiagramPanel(p.getCurrentDiagram()));
		}
		setTitle("proof with "+p.numSteps()+" steps");
		repaintThings();
		validate();
	}

	/**
	 * Shows the first diagram, the first step with its diagram, and a button for the second step
	 * without its diagram; that last button reveals more. A shorter proof simply ends the strip
	 * earlier.
	 */
	public void startWithSome() {
		FontPanel jp = new FontPanel();
		thisFrame.getContentPane().remove(jsp);
		jsp = new FontScrollPane(jp);
		jsp.setBounds(0,0,700,330);
		jsp.setMaximumSize(new Dimension(700,330));
		jsp.setPreferredSize(new Dimension(700,330));
		jsp.setMinimumSize(new Dimension(700,330));
		jp.setLayout(new FlowLayout());
		thisFrame.getContentPane().add(jsp, BorderLayout.CENTER);
		bigPanel = jp;
		thingsToRepaint = new Vector();
		thingsToRepaint.add(addDiagramPanel(p.getFirstDiagram()));
		p.goToStart();

		if (p.goToNextStep()) {
			Rule r = p.getPreviousRule();
			RuleApplicationSpec ras = p.getPreviousRuleApplicationSpec();
			addStepPanel(r, ras);
			thingsToRepaint.add(addDiagramPanel(p.getCurrentDiagram()));
			lastProofStepShown = 1;
		}

		if (p.goToNextStep()) {
			Rule r = p.getPreviousRule();
			RuleApplicationSpec ras = p.getPreviousRuleApplicationSpec();
			addStepPanel(r, ras);
		}
		repaintThings();
		validate();
	}
	
	/**
	 * Replays the cursor up to the step whose button was added last, shows that step's diagram,
	 * and then adds the next step's button. Example: after startWithSome the counter is 2, so
	 * diagram 2 is added, and button 3 appears if a third step exists, raising the counter to 3.
	 */
	private void extendVisibleProof() {
		p.goToStart();
		
		// go to proper point in proof...
		for (int n = 0; n < lastProofStepShown; n++) {
			p.goToNextStep();
		}
		
		thingsToRepaint.add(addDiagramPanel(p.getCurrentDiagram()));
			
		if (p.goToNextStep()) {
			Rule r = p.getPreviousRule();
			RuleApplicationSpec ras = p.getPreviousRuleApplicationSpec();
			addStepPanel(r, ras);
		}
		
		repaintThings();
		
	}
	
	/**
	 * Detaching the extend listener here means only a step button with no diagram after it can
	 * grow the strip. The caller stores the returned renderer in thingsToRepaint.
	 */
	private SmoothDiagramShowerTree addDiagramPanel(Diagram d) {
		if (lastProofStepButton != null)
			lastProofStepButton.removeActionListener(extendProofListener);
		FontPanel proofPanel = new FontPanel();
		SmoothDiagramShowerTree dst = new SmoothDiagramShowerTree(proofPanel, d, false, true, 280);
		proofPanel.setPreferredSize(new Dimension(300,300));
		bigPanel.add(proofPanel);
		jsp.validate();
		// Scrolling to x equal to the panel width keeps the newest item in view at the right end.
		bigPanel.scrollRectToVisible(new Rectangle(bigPanel.getWidth(),0,0,0));
		repaintThings();
		return dst;
	}

	private void addStepPanel(Rule r, RuleApplicationSpec ras) {
		JButton step = new JButton(">");
		// Clicking any step button writes its rule name, the (sub)diagram it was applied to and
		// the application spec into the status label.
		step.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String description = "rwd.rules: "+r.name+"   ";
				description += ("\napplied to (sub)diagram: "+ras.d.getName()+"   ");
				description += ("\napplied in case: "+ras+"   ");
				statusLabel.setText(description);
			}	
		});
		// the newest step button extends the visible proof when clicked
		lastProofStepShown++;
		lastProofStepButton = step;
		lastProofStepButton.addActionListener(extendProofListener);
		
		step.setPreferredSize(new Dimension(30,50));
		bigPanel.add(step);
		jsp.validate();
		bigPanel.scrollRectToVisible(new Rectangle(bigPanel.getWidth(),0,0,0));
		repaintThings();
	}
	
	private void initGUI() {
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				exitForm(evt);
			}
		});
		bigPanel.setLayout(new FlowLayout());
		jsp = new FontScrollPane(bigPanel);
		jsp.setBounds(0,0,700,330);
		jsp.setMaximumSize(new Dimension(700,330));
		jsp.setMinimumSize(new Dimension(700,330));
		jsp.setPreferredSize(new Dimension(700,330));
		getContentPane().add(jsp, BorderLayout.CENTER);
		statusLabel.setPreferredSize(new Dimension(700,50));
		getContentPane().add(statusLabel, BorderLayout.SOUTH);
	}

	final void exitForm(WindowEvent evt) {
		ProofManager.close(p);
	}

	Vector thingsToRepaint = new Vector();
	/**
	 * Each entry must be a SmoothDiagramShowerTree, or the cast fails.
	 */
	public void repaintThings() {
		System.out.println("repainting things in proofviewer");
		for (int i = 0; i < thingsToRepaint.size(); i++)
			((SmoothDiagramShowerTree)(thingsToRepaint.get(i))).repaintThings();
	}

	public void show() {
		super.show();
		repaintThings();
	}
}
