/*
 * Builds a frame where the user sets up and starts a heuristic proof search between two of the
 * given diagrams. The constructor lays out premise and conclusion lists, a tabbed choice between
 * unitary and compound search (each tab with heuristic radio buttons and a rule list filled from
 * HeuristicProofWriter's static rule vectors), log file options, a proof length limit and run
 * options. The controls are local variables captured by anonymous listeners, so the window keeps
 * no fields of its own. Pressing the search button reads the controls on a new thread, picks a
 * heuristic and cost calculator from whichever tab is showing, calls
 * HeuristicProofWriter.seekProof and hands the found proofs to ProofManager for display.
 */
package rwd.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.rules.NoProofException;
import rwd.rules.Proof;
import rwd.rules.Rule;
import rwd.rules.heuristics.CostCalculator;
import rwd.rules.heuristics.DefaultCompoundCostCalculator;
import rwd.rules.heuristics.DefaultCostCalculator;
import rwd.rules.heuristics.HeuristicCalculator;
import rwd.rules.heuristics.HeuristicCalculatorCompound;
import rwd.rules.heuristics.HeuristicCalculatorOptimistic;
import rwd.rules.heuristics.HeuristicCalculatorZero;
import rwd.rules.heuristics.HeuristicProofWriter;

public class HeuristicParameterWindow extends FontFrame {
	/**
	 * Every element of diagrams must be a Diagram, because the list listeners and the search
	 * thread cast the selected element to Diagram; each list row is labelled with the element's
	 * toString().
	 */
	public HeuristicParameterWindow(final Vector diagrams) {
		super("choose heuristic search parameters");
		// One border object, an etched line with a 1-pixel inner gap wrapped in a 1-pixel outer
		// gap, is shared by every bordered panel below.
		Border etchedBorder=BorderFactory.createEtchedBorder();
		Border spaceBorder1=BorderFactory.createEmptyBorder(1,1,1,1);
		Border spaceBorder2=BorderFactory.createEmptyBorder(1,1,1,1);
		Border compoundBorder=BorderFactory.createCompoundBorder(etchedBorder,spaceBorder1);
		Border panelBorder=BorderFactory.createCompoundBorder(spaceBorder2,compoundBorder);
		
		// Content pane grid: the diagrams panel sits at row 0 across two columns, the heuristic
		// tabs fill column 0 over rows 1 to 3, and column 1 holds the log panel, the length limit
		// and the buttons in rows 1, 2 and 3.
		GridBagLayout gridbagContentPane=new GridBagLayout();
		GridBagConstraints cContentPane=new GridBagConstraints();
		this.getContentPane().setLayout(gridbagContentPane);
		
		final JTabbedPane typeOfHeuristicPanel=new JTabbedPane();
		typeOfHeuristicPanel.setBorder(panelBorder);
		
			JPanel unitaryHeuristicPanel=new JPanel();
			unitaryHeuristicPanel.setBorder(panelBorder);
			// Added first, so the unitary tab has index 0; the diagram list listeners switch to
			// index 1, the compound tab.
			typeOfHeuristicPanel.add("unitary",unitaryHeuristicPanel);
	
			GridBagLayout gridbagUnitary=new GridBagLayout();
			GridBagConstraints cUnitary=new GridBagConstraints();
			unitaryHeuristicPanel.setLayout(gridbagUnitary);
			
					JRadioButton fullHeuristic=new JRadioButton("best heuristic");
					fullHeuristic.setSelected(true);
					JRadioButton worstHeuristic=new JRadioButton("zero heuristic");
					worstHeuristic.setSelected(false);
					JRadioButton ignoreContours=new JRadioButton("ignore contours");
					ignoreContours.setSelected(false);
					JRadioButton ignoreZones=new JRadioButton("ignore zones");
					ignoreZones.setSelected(false);
					JRadioButton ignoreShading=new JRadioButton("ignore shading");
					ignoreContours.setSelected(false);
					JRadioButton ignoreSpiders=new JRadioButton("ignore spiders");
					ignoreContours.setSelected(false);
			
					// Being in one ButtonGroup makes exactly one heuristic option selected at any
					// time, which the nested if/else chain in the search thread relies on to reach
					// a single choice.
					ButtonGroup heuristicChoice=new ButtonGroup();
				JPanel topunitaryHeuristicPanel=new JPanel();
				topunitaryHeuristicPanel.setLayout(new BoxLayout(topunitaryHeuristicPanel,BoxLayout.Y_AXIS));
				topunitaryHeuristicPanel.setBorder(panelBorder);
				heuristicChoice.add(fullHeuristic);
				heuristicChoice.add(worstHeuristic);
				heuristicChoice.add(ignoreContours);
				heuristicChoice.add(ignoreZones);
				heuristicChoice.add(ignoreShading);
				heuristicChoice.add(ignoreSpiders);
				topunitaryHeuristicPanel.add(fullHeuristic);
				topunitaryHeuristicPanel.add(worstHeuristic);
				topunitaryHeuristicPanel.add(ignoreContours);
				topunitaryHeuristicPanel.add(ignoreZones);
				topunitaryHeuristicPanel.add(ignoreShading);
				topunitaryHeuristicPanel.add(ignoreSpiders);
				cUnitary.gridx=0;
				cUnitary.gridy=0;
				gridbagUnitary.setConstraints(topunitaryHeuristicPanel,cUnitary);
			unitaryHeuristicPanel.add(topunitaryHeuristicPanel);
			
					JPanel unitaryRulesPanel=new JPanel();
					GridBagLayout gridbagURules=new GridBagLayout();
					GridBagConstraints cURules=new GridBagConstraints();
					unitaryRulesPanel.setLayout(gridbagURules);
					JLabel rulesLabel=new JLabel("select reasoning rules");
					cURules.gridx=0;
					cURules.gridy=0;
					gridbagURules.setConstraints(rulesLabel,cURules);
					unitaryRulesPanel.add(rulesLabel);
					DefaultListModel unitaryRuleModel=new DefaultListModel();
					Vector unitaryRules=HeuristicProofWriter.unitaryHRules;
					// Filling selectedOnes with 0..n-1 makes every unitary rule selected when the
					// window opens; the user can then deselect rules.
					int [] selectedOnes=new int [unitaryRules.size()];
					for (int i=0;i<unitaryRules.size();i++) {
						selectedOnes[i]=i;
						Rule unitaryRule=(Rule) unitaryRules.get(i);
						// The list row at index i names unitaryHRules element i, so a selected
						// list index can later be used directly as an index into that static
						// vector.
						unitaryRuleModel.add(i,unitaryRule.name);
					}
					JList unitaryRuleList=new JList(unitaryRuleModel);
					JScrollPane unitaryRuleScroll=new FontScrollPane(unitaryRuleList);
					unitaryRuleScroll.setMinimumSize(new Dimension(250,200));
					unitaryRuleScroll.setPreferredSize(new Dimension(250,200));
					unitaryRuleList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
					unitaryRuleList.setSelectedIndices(selectedOnes);
					cURules.gridx=0;
					cURules.gridy=1;
					gridbagURules.setConstraints(unitaryRuleScroll,cURules);
					unitaryRulesPanel.add(unitaryRuleScroll);
				cUnitary.gridx=0;
				cUnitary.gridy=1;
				gridbagUnitary.setConstraints(unitaryRulesPanel,cUnitary);
			unitaryHeuristicPanel.add(unitaryRulesPanel);
	
			
				// Second tab added, so it has index 1, the index the diagram list listeners select
				// for non-unitary diagrams.
				final JPanel compoundHeuristicPanel=new JPanel();	
				compoundHeuristicPanel.setBorder(panelBorder);
				typeOfHeuristicPanel.add("compound",compoundHeuristicPanel);
		
				GridBagLayout gridbagCompound=new GridBagLayout();
				GridBagConstraints cCompound=new GridBagConstraints();
				compoundHeuristicPanel.setLayout(gridbagCompound);
			
				JRadioButton zeroCHeuristic=new JRadioButton("zero heuristic");
				// The compound tab starts on the zero heuristic, unlike the unitary tab, which
				// starts on the best heuristic.
				zeroCHeuristic.setSelected(true);
				JRadioButton fullCHeuristic=new JRadioButton("full heuristic");
				fullCHeuristic.setSelected(false);
			
				ButtonGroup heuristicCChoice=new ButtonGroup();
				JPanel topcompoundHeuristicPanel=new JPanel();
				topcompoundHeuristicPanel.setBorder(panelBorder);
				topcompoundHeuristicPanel.setLayout(new BoxLayout(topcompoundHeuristicPanel,BoxLayout.Y_AXIS));
				heuristicCChoice.add(zeroCHeuristic);
				heuristicCChoice.add(fullCHeuristic);
				topcompoundHeuristicPanel.add(zeroCHeuristic);
				topcompoundHeuristicPanel.add(fullCHeuristic);
				cCompound.gridx=0;
				cCompound.gridy=0;
				gridbagCompound.setConstraints(topcompoundHeuristicPanel,cCompound);
			compoundHeuristicPanel.add(topcompoundHeuristicPanel);
		cContentPane.gridx=0;
		cContentPane.gridy=1;
		cContentPane.gridwidth=1;
		cContentPane.gridheight=3;
		gridbagContentPane.setConstraints(typeOfHeuristicPanel,cContentPane);
		this.getContentPane().add(typeOfHeuristicPanel);
					
				// Although built after the tabs are placed in the content pane, this panel is
				// nested inside the compound tab, not the content pane.
				JPanel compoundRulesPanel=new JPanel();
				GridBagLayout gridbagCompoundRules=new GridBagLayout();
				GridBagConstraints cCompoundRules=new GridBagConstraints();
				compoundRulesPanel.setLayout(gridbagCompoundRules);
				JLabel compoundRulesLabel=new JLabel("select reasoning rules");
				cCompoundRules.gridx=0;
				cCompoundRules.gridy=0;
				gridbagCompoundRules.setConstraints(compoundRulesLabel,cCompoundRules);
				compoundRulesPanel.add(compoundRulesLabel);
			
				DefaultListModel compoundRuleModel=new DefaultListModel();
				// The list is filled from a shallow copy of compoundHRules, but the search thread
				// looks selected indices up in the static vector itself, so both must keep the
				// same order.
				Vector compoundRules=(Vector) HeuristicProofWriter.compoundHRules.clone();
				
				int [] compoundSelected=new int [compoundRules.size()];
				
				for (int i=0;i<compoundRules.size();i++) {
					compoundSelected[i]=i;
					Rule compoundRule=(Rule) compoundRules.get(i);
					compoundRuleModel.add(i,compoundRule.name);
				}

				JList compoundRuleList=new JList (compoundRuleModel);
				JScrollPane compoundRuleScroll=new FontScrollPane(compoundRuleList);
				compoundRuleScroll.setMinimumSize(new Dimension(250,200));
				compoundRuleScroll.setPreferredSize(new Dimension(250,200));
				compoundRuleList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				// As on the unitary tab, all compound rules start selected.
				compoundRuleList.setSelectedIndices(compoundSelected);
				cCompoundRules.gridx=0;
				cCompoundRules.gridy=1;
				gridbagCompoundRules.setConstraints(compoundRuleScroll,cCompoundRules);
				compoundRulesPanel.add(compoundRuleScroll);
			cCompound.gridx=0;
			cCompound.gridy=1;
			gridbagCompound.setConstraints(compoundRulesPanel,cCompound);
		compoundHeuristicPanel.add(compoundRulesPanel);
		
			JPanel diagramsPanel=new JPanel();
			diagramsPanel.setBorder(panelBorder);
			GridBagLayout gridbagDiagramsPanel=new GridBagLayout();
			GridBagConstraints cDiagramsPanel=new GridBagConstraints();
			diagramsPanel.setLayout(gridbagDiagramsPanel);
			JLabel premiseLabel=new JLabel("premise diagram");
			cDiagramsPanel.gridx=0;
			cDiagramsPanel.gridy=0;
			gridbagDiagramsPanel.setConstraints(premiseLabel,cDiagramsPanel);
			diagramsPanel.add(premiseLabel);
			JLabel conclusionLabel=new JLabel("conclusion diagram");
			cDiagramsPanel.gridx=1;
			cDiagramsPanel.gridy=0;
			gridbagDiagramsPanel.setConstraints(conclusionLabel,cDiagramsPanel);
			diagramsPanel.add(conclusionLabel);
		
				// One model serves both the premise and conclusion lists, so they always show the
				// same diagrams in the same order as the diagrams vector.
				DefaultListModel diagramModel=new DefaultListModel();
				for (int i=0;i<diagrams.size();i++) {
					Object diagram=diagrams.get(i);
					diagramModel.add(i,diagram.toString());
				}

				final JList premiseList=new JList (diagramModel);
				premiseList.addListSelectionListener(new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						// Ignoring events while the selection is still adjusting means the tab
						// check below runs once per completed selection, not for each intermediate
						// step of a mouse drag.
						if (e.getValueIsAdjusting()) return;
						int itemNumber=premiseList.getSelectedIndex();
						Diagram d=(Diagram) diagrams.get(itemNumber);
						// A non-unitary premise forces the compound tab; picking a unitary diagram
						// never switches back, so the user must reselect the unitary tab by hand.
						if (!(d instanceof UnitaryDiagram)) typeOfHeuristicPanel.setSelectedIndex(1);
					}
				});
				JScrollPane premiseScroll=new FontScrollPane(premiseList);
				premiseScroll.setMinimumSize(new Dimension(250,200));
				premiseScroll.setPreferredSize(new Dimension(250,200));
				premiseList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				// An int array of length 1 holds just 0, so the first diagram starts as the
				// premise.
				premiseList.setSelectedIndices(new int [1]);
				cDiagramsPanel.gridx=0;
				cDiagramsPanel.gridy=1;
				gridbagDiagramsPanel.setConstraints(premiseScroll,cDiagramsPanel);
				diagramsPanel.add(premiseScroll);
			
				final JList conclusionList=new JList (diagramModel);
				conclusionList.addListSelectionListener(new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						if (e.getValueIsAdjusting()) return;
						int itemNumber=conclusionList.getSelectedIndex();
						Diagram d=(Diagram) diagrams.get(itemNumber);
						if (!(d instanceof UnitaryDiagram)) typeOfHeuristicPanel.setSelectedIndex(1);
					}
				});
				JScrollPane conclusionScroll=new FontScrollPane(conclusionList);
				conclusionScroll.setPreferredSize(new Dimension(250,200));
				conclusionScroll.setMinimumSize(new Dimension(250,200));
				conclusionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				// The conclusion starts as the last diagram; with one diagram, premise and
				// conclusion start on the same entry.
				conclusionList.setSelectedIndices(new int [] {diagrams.size()-1});
				cDiagramsPanel.gridx=1;
				cDiagramsPanel.gridy=1;
				gridbagDiagramsPanel.setConstraints(conclusionScroll,cDiagramsPanel);
				diagramsPanel.add(conclusionScroll);
				
				
		cContentPane.gridx=0;
		cContentPane.gridy=0;
		cContentPane.gridwidth=2;
		cContentPane.gridheight=1;
		gridbagContentPane.setConstraints(diagramsPanel,cContentPane);
		this.getContentPane().add(diagramsPanel);
		
			JPanel logFilePanel=new JPanel();
			logFilePanel.setLayout(new GridLayout(0,1));
			final JRadioButton doSaveLog=new JRadioButton("save a log file");
			doSaveLog.setSelected(false);
			JRadioButton dontSaveLog=new JRadioButton("don't save a log file");
			dontSaveLog.setSelected(true);
			ButtonGroup do_or_dontSave=new ButtonGroup();
			// Kept as a final local so the anonymous listeners can use this frame as the parent of
			// their dialogs and, when asked, hide it.
			final JFrame thisFrame=this;
			do_or_dontSave.add(doSaveLog);
			do_or_dontSave.add(dontSaveLog);
			logFilePanel.add(doSaveLog);
			logFilePanel.add(dontSaveLog);
		logFilePanel.add(new JLabel("location of log file"));
		final JTextField logFileLocation=new JTextField(15);
		logFileLocation.setText("heuristic.log");
		logFilePanel.add(logFileLocation);
		JButton changeLocationButton=new JButton("change log file location");
		changeLocationButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The chooser has no parent component, so it is centred on the screen rather than
				// over this window.
				JFileChooser chooser=new JFileChooser();
				chooser.showDialog(null,"give log file location");
				File file=chooser.getSelectedFile();
				// A null selected file, as when no file was chosen, leaves the current location
				// unchanged.
				if (file==null) return;
				// Existence is tested by trying to open the file for reading:
				// FileNotFoundException marks it as new, and any file that opens counts as already
				// there.
				boolean fileIsThereAlready=true;
				try {
					new FileInputStream(file);
				} catch (FileNotFoundException ex) {
					fileIsThereAlready=false;
				}
				if (fileIsThereAlready) {
					int response=JOptionPane.showConfirmDialog(thisFrame,new StringBuffer("overwrite:").append(file).toString());
					// showConfirmDialog offers Yes, No and Cancel; only Yes (which equals
					// OK_OPTION) accepts, while No, Cancel or closing the dialog keeps the
					// previous location.
					if (response!=JOptionPane.OK_OPTION) return;
				}
				logFileLocation.setText(file.getPath());
			}
		});
		logFilePanel.add(changeLocationButton);
		cContentPane.gridx=1;
		cContentPane.gridy=1;
		cContentPane.gridwidth=1;
		cContentPane.gridheight=1;
		gridbagContentPane.setConstraints(logFilePanel,cContentPane);
		this.getContentPane().add(logFilePanel);
			
			JPanel numberOfStepsPanel=new JPanel();
			numberOfStepsPanel.setLayout(new GridLayout(0,1));
			numberOfStepsPanel.add(new JLabel("limiting length/cost of proof"));
			final JTextField numberStepsTF=new JTextField(15);
			// The limit starts at 4; the search thread passes it to seekProof as numSteps after
			// integer parsing.
			numberStepsTF.setText("4");
			numberOfStepsPanel.add(numberStepsTF);
		cContentPane.gridx=1;
		cContentPane.gridy=2;
		cContentPane.gridwidth=1;
		cContentPane.gridheight=1;
		gridbagContentPane.setConstraints(numberOfStepsPanel,cContentPane);
		this.getContentPane().add(numberOfStepsPanel);
	
			JPanel buttonPanel=new JPanel();
			buttonPanel.setLayout(new GridLayout(0,1));
			JRadioButton justOneProof=new JRadioButton("find a shortest proof");
			justOneProof.setSelected(false);
			JRadioButton getAllProofs=new JRadioButton("find all shortest proofs");
			getAllProofs.setSelected(true);
			ButtonGroup numProofs=new ButtonGroup();
			numProofs.add(justOneProof);
			numProofs.add(getAllProofs);
			buttonPanel.add(justOneProof);
			buttonPanel.add(getAllProofs);
			JRadioButton hideWhenDone=new JRadioButton("hide this window when done");
			hideWhenDone.setSelected(false);
			JRadioButton showWhenDone=new JRadioButton("keep this window showing");
			showWhenDone.setSelected(true);
			ButtonGroup hideOrShow=new ButtonGroup();
			hideOrShow.add(hideWhenDone);
			hideOrShow.add(showWhenDone);
			buttonPanel.add(hideWhenDone);
			buttonPanel.add(showWhenDone);
			JCheckBox showProgressPane=new JCheckBox("show progress count");
			showProgressPane.setSelected(true);
			buttonPanel.add(showProgressPane);
			JButton go=new JButton("search now");
			go.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The search runs on its own thread so the Swing event thread, and so the
					// window, stays responsive during a long search.
					new Thread(new Runnable () {
						public void run() {
							Diagram premise=(Diagram) diagrams.get(premiseList.getSelectedIndex());
							Diagram conclusion=(Diagram) diagrams.get(conclusionList.getSelectedIndex());
							int numSteps=0;
							try {
								// Text such as "4.5" or an empty field fails Integer.parseInt,
								// shows a message and ends the thread before any search begins.
								numSteps=Integer.parseInt(numberStepsTF.getText());
							} catch (NumberFormatException nfe) {
								JOptionPane.showMessageDialog(thisFrame,"not a recognised number");
								return;
							}
							HeuristicCalculator hc=null;
							// The default cost calculator is used only for unitary search; both
							// compound branches replace it with the compound cost calculator.
							CostCalculator cc=new DefaultCostCalculator();
							// isShowing() is true for the unitary panel only while its tab is the
							// selected one in the visible frame, so this test decides between
							// unitary and compound search.
							if (unitaryHeuristicPanel.isShowing()) {
								if (fullHeuristic.isSelected()) hc=new HeuristicCalculatorOptimistic();
								else {
									if (worstHeuristic.isSelected()) hc=new HeuristicCalculatorZero();
									else {
										if (ignoreContours.isSelected()) hc=new HeuristicCalculatorOptimistic("fttt");
										else {
											if (ignoreZones.isSelected()) hc=new HeuristicCalculatorOptimistic("tftt");
											else {
												// Because exactly one button in the group is
												// selected, reaching the final else means the
												// ignore-spiders option is the selected one.
												if (ignoreShading.isSelected()) hc=new HeuristicCalculatorOptimistic("ttft");
												else hc=new HeuristicCalculatorOptimistic("tttf");
											}
										}
									}
								}
							} else {
								// Both compound choices use the compound cost calculator and
								// differ only in the heuristic: compound heuristic for full, zero
								// heuristic otherwise.
								if (fullCHeuristic.isSelected()) {
									hc=new HeuristicCalculatorCompound();
									cc=new DefaultCompoundCostCalculator();
								} else {
									hc=new HeuristicCalculatorZero();
									cc=new DefaultCompoundCostCalculator();
								}
							}
							// The rule set holds only the rules whose list rows are selected, in
							// ascending index order; with nothing selected it is empty.
							Vector ruleSet=new Vector();
							if (unitaryHeuristicPanel.isShowing()) {
								int [] rules=unitaryRuleList.getSelectedIndices();
								for (int ruleIndex=0;ruleIndex<rules.length;ruleIndex++) ruleSet.add(HeuristicProofWriter.unitaryHRules.get(rules[ruleIndex]));
							} else {
								int [] rules=compoundRuleList.getSelectedIndices();
								for (int ruleIndex=0;ruleIndex<rules.length;ruleIndex++) ruleSet.add(HeuristicProofWriter.compoundHRules.get(rules[ruleIndex]));
							}
							StringProgressShower sps=null;
							// A null progress shower is passed to seekProof when the progress
							// count is turned off.
							if (showProgressPane.isSelected()) {
								sps=new FrameProgressShower();
							} else sps=null;
							// Chooses between asking seekProof for all shortest proofs or just
							// one, passed as its last argument.
							boolean collectAllProofs=getAllProofs.isSelected();
							Vector found=null;
							try {
								// The log file in the text field is written only when "save a log file"
								// is chosen; null means no logging. If it cannot be opened, the
								// IOException leaves found null.
								found=HeuristicProofWriter.seekProof(premise,conclusion,numSteps,hc,cc,ruleSet,sps,unitaryHeuristicPanel.isShowing(),!unitaryHeuristicPanel.isShowing(),doSaveLog.isSelected()?new BufferedWriter(new FileWriter(logFileLocation.getText())):null,collectAllProofs);
							} catch (IOException ioe) {
							} catch (OutOfMemoryError oome) {
								// After this message found is still null, so the "no proof found"
								// message below also appears.
								JOptionPane.showMessageDialog(thisFrame,"ran out of memory");
							} catch (NoProofException noProof) {
								// The counterexample from the exception is shown after a newline;
								// found stays null here too, so "no proof found" follows.
								JOptionPane.showMessageDialog(thisFrame,new StringBuffer("can't be proved:\n").append(noProof.getCounterExample()).toString());
							}
							// A null result or a null first element both count as no proof.
							if ((found==null) || (found.get(0)==null)) {
								JOptionPane.showMessageDialog(thisFrame,"no proof found");
							} else {
								// The loop stops before the last element, so every element of
								// found except the last is opened as a proof.
								for (int proofIndex=0;proofIndex<found.size()-1;proofIndex++) {
									Proof proof=(Proof) found.get(proofIndex);
									// This call comes from the search thread, not the event
									// thread, so ProofManager runs its task directly here: it
									// records the proof and builds a ProofViewer with auto update
									// off and picture drawing on.
									ProofManager.showNewProof(proof,false,true);
								}
							}
							// The window is hidden and disposed whether or not a proof was found,
							// and only after any message dialogs above have been dismissed, since
							// showMessageDialog blocks until closed.
							if (hideWhenDone.isSelected()) {
								thisFrame.setVisible(false);
								thisFrame.dispose();
							}
						}
					}).start();
				}
			});
			buttonPanel.add(go);			
		cContentPane.gridx=1;
		cContentPane.gridy=3;
		cContentPane.gridwidth=1;
		cContentPane.gridheight=1;
		gridbagContentPane.setConstraints(buttonPanel,cContentPane);
		this.getContentPane().add(buttonPanel);
		
		// pack() sizes the frame to its components' preferred sizes, including the 250 by 200
		// preferred size set on each list scroll pane.
		pack();
	}
}
