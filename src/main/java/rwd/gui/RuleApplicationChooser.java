/*
 * Lets the user pick one way to apply a rule to a diagram, then applies it. initGUI asks the rule
 * for its application possibilities on the diagram and lists their text in a single-selection list
 * with the first entry preselected. The apply button passes the chosen RuleApplicationSpec to
 * StaticObjects.mdf.doRule and then hides the window; cancel only hides it.
 */
package rwd.gui;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.choicespec.RuleWithChoice;

/**
 *once a available-as-structural-rule rwd.rules.RuleWithChoice has been selected,
 * this class allows the user to choose a possible application of that rwd.rules,
 * then applies the rwd.rules if so directed.
 */
public class RuleApplicationChooser extends FontFrame {
    private DefaultListModel listModel = new DefaultListModel();
    private FontScrollPane jScrollPane1;
    private JList ruleAppList;
    private JButton applyButton = new JButton();
    private JButton cancelButton = new JButton();
    private RuleWithChoice r;
    /**
     * Holds the possibilities in the same order as listModel, so a list index picks the matching
     * spec.
     */
    private Vector ruleAppPossibilities;
    private Diagram d;

    public RuleApplicationChooser(RuleWithChoice r,Diagram d){
	  super("choose rwd.rules application");
	  this.d = d;
          this.r = r;
	  initGUI();
    }
    
    private void initGUI() {
	  setTitle(r.name);
	  addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent e) {exitForm(e);}});
	  
	  ruleAppPossibilities = r.getApplicationPossibilities(d);
	  // Entry i of the list model is the text of possibility i, which keeps the two indices
	  // aligned.
	  for(int i=0;i<ruleAppPossibilities.size();i++){
	      RuleApplicationSpec ras = 
		  (RuleApplicationSpec)ruleAppPossibilities.get(i);
	      listModel.add(i,ras.toString());
	  }
	  
	  ruleAppList = new JList(listModel);

	  ruleAppList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	  // Needs at least one possibility, because listModel.get(0) is read for the preselection.
	  ruleAppList.setSelectedValue(listModel.get(0),true);
	  ruleAppList.addListSelectionListener(
	   new ListSelectionListener(){
	    public void	valueChanged(ListSelectionEvent e){
	     try{
	      // Apply is enabled only while an entry is selected.
	      if(ruleAppList.getSelectedValues().length==0){
	       applyButton.setEnabled(false);
	      }
	      else{
	       applyButton.setEnabled(true);
	      }
	     }catch(ArrayIndexOutOfBoundsException e1){}
	    }
	   });
	  

	  jScrollPane1 = new FontScrollPane(ruleAppList);
	  // The null layout means every component is given explicit bounds below.
	  getContentPane().setLayout(null);
	  getContentPane().add(jScrollPane1);
	  getContentPane().add(applyButton);
	  getContentPane().add(cancelButton);
	  jScrollPane1.setBounds(new Rectangle(14, 55, 265, 147));
	  ruleAppList.setBounds(new Rectangle(48, 77, 32, 32));
	  applyButton.setText("apply");
	  applyButton.setBounds(new Rectangle(48, 210, 138, 34));
	  final FontFrame thisRAC = this;
	  applyButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	      // getSelectedIndex indexes straight into ruleAppPossibilities because the list was
	      // filled in that same order.
	      RuleApplicationSpec ras = 
		(RuleApplicationSpec)ruleAppPossibilities.get(ruleAppList.getSelectedIndex());
	      // The rule is applied through the shared StaticObjects.mdf object, not by this window.
	      StaticObjects.mdf.doRule(r,ras);
	      thisRAC.hide();
	    }
	   });
	  
	  cancelButton.setText("cancel");
	  cancelButton.setBounds(new Rectangle(193, 211, 78, 32));
	  cancelButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	     thisRAC.hide();
	    }
	   });
	  
	  this.setBounds(new Rectangle(0, 0, 293, 275));

    }
    
    /**
     * Closing the window runs no action here.
     */
    final void exitForm(WindowEvent evt) {
    }
}
