/*
 * Shows a proof as a horizontal strip of diagram panels separated by ">" step buttons, inside a
 * scroll pane with a status label beneath. With autoUpdate the viewer observes the proof, and
 * update redraws the whole strip on each change. Otherwise startWithSome shows the opening steps,
 * and clicking the newest step button calls extendVisibleProof to reveal one more diagram and
 * step. Every drawing method moves the proof's own cursor through goToStart and goToNextStep.
 * initGUI must run before update or startWithSome, because both remove the scroll pane it creates.
 */
package rwd.gui;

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
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.rules.Proof;
import rwd.rules.ProofFileUser;
import rwd.rules.Rule;
import rwd.rules.application.RuleApplicationSpec;

/**
 * allows the viewing of a proof.
 */

public class ProofViewer extends FontFrame implements Observer{

  Proof p;

  /**
   * Holds the diagram panels and step buttons in a FlowLayout; update and startWithSome replace it
   * with a fresh panel.
   */
  private FontPanel bigPanel = new FontPanel();
  private FontScrollPane jsp;

  private JLabel statusLabel = new JLabel();

  private FontFrame thisFrame = this;

  /**
   * Fixed size of the outer scroll pane.
   */
  private final static int bigjspwidth = 780,  bigjspheight = 500;
  /**
   * Preferred size of each diagram panel that addDiagramPanel adds.
   */
  private final static int smalljspwidth = 250,  smalljspheight = 480;

  private boolean isUserExtensible = false;
  /**
   * Count of proof steps whose button has been added; extendVisibleProof replays this many steps
   * to find the next diagram to show.
   */
  private int lastProofStepShown = 0;
  /**
   * Newest step button, the one that carries extendProofListener; addDiagramPanel detaches the
   * listener before the next diagram follows it.
   */
  private JButton lastProofStepButton = null;
  private ActionListener extendProofListener = new ActionListener(){
      public void actionPerformed(ActionEvent e){
	  extendVisibleProof();
      }
    };

  /**
   *Constructor
   *@param p the rwd.rules.Proof to show
   *@param autoUpdate whether the method should keep itself updated if the 
   * Proof is extended
   *@param tryToDrawPictures if true the method will try to draw pictures
   * of the diagrams that make up the proof.
   */
  public ProofViewer(Proof p,boolean autoUpdate
		     ,boolean tryToDrawPictures){
    super("proof with "+p.numSteps()+" steps");
      this.tryToDrawPictures = tryToDrawPictures;
      initGUI();
      // Without autoUpdate the proof is revealed one step at a time through the step buttons.
      isUserExtensible = !autoUpdate;

      this.p = p;
      if(autoUpdate){
	  p.addObserver(this);
	  // Draws the full proof at once instead of waiting for the first change notification.
	  update(null,null);
      }
      else{startWithSome();}
      // Resets the cursor that update or startWithSome left advanced.
      p.goToStart();
      pack();
      Dimension screenSize =  Toolkit.getDefaultToolkit().getScreenSize();
      // Places the packed frame in the bottom-right corner; for example a 1280x1024 screen and an
      // 800x600 frame give x=480, y=424.
      setBounds(
		new Rectangle((int)(screenSize.getWidth()-this.getWidth()),(int)(screenSize.getHeight()-this.getHeight()),this.getWidth(),this.getHeight())
		);

      JMenuBar jmb = new JMenuBar();
      setJMenuBar( jmb );
      JMenu fileMenu = new JMenu("File");
      jmb.add(fileMenu);
      JMenuItem load = new JMenuItem("load");
      fileMenu.add(load);
      load.addActionListener(new ActionListener(){
	      public void actionPerformed(ActionEvent e){
		  loadProof();
	      }
	  });
      JMenuItem save = new JMenuItem("save");
      fileMenu.add(save);
      save.addActionListener(new ActionListener(){
	      public void actionPerformed(ActionEvent e){
		  saveProof();
	      }
	  });


      show();
  }



  private void loadProof(){
      // Keeps only the first proof in the loaded list, then redraws every step of it.
      p = (Proof)ProofFileUser.loadFromFile(this).get(0);
      update(null,null);
  }
  
  private void saveProof(){
      ProofFileUser.saveToFile(p);
  }


  public void update(Observable o,Object args){
      FontPanel jp = new FontPanel();
      // Swaps in a new scroll pane and panel so that panels from an earlier drawing do not remain.
      thisFrame.getContentPane().remove(jsp);
      jsp = new FontScrollPane(jp);
      jsp.setBounds(0,0,bigjspwidth,bigjspheight);
      jsp.setMaximumSize(new Dimension(bigjspwidth,bigjspheight));
      jsp.setPreferredSize(new Dimension(bigjspwidth,bigjspheight));
      jsp.setMinimumSize(new Dimension(bigjspwidth,bigjspheight));
      jp.setLayout(new FlowLayout());
      thisFrame.getContentPane().add(jsp,"Center");
      bigPanel = jp;

      // Collects each DiagramShowerTree that is created while drawing.
      thingsToRepaint = new Vector();
      
      //add first diagram
      thingsToRepaint.add( addDiagramPanel( p.getFirstDiagram() ) );

      p.goToStart();
      int stepNumber=0;
      // Each step adds its button and then the diagram it produced, so a proof of n steps gives
      // n+1 diagrams alternating with n buttons.
      while(p.goToNextStep()){
	  stepNumber++;
	  Rule r = p.getPreviousRule();
	  RuleApplicationSpec ras = (RuleApplicationSpec)p.getPreviousRuleApplicationSpec();
	  addStepPanel(r,ras);

	  thingsToRepaint.add( addDiagramPanel( p.getCurrentDiagram() ) );
      }      


      setTitle("proof with "+p.numSteps()+" steps");      
      validate();
  }


  /**
   * Shows the first diagram, the first step with its result, and the button of the second step if
   * there is one; clicking that button extends the view.
   */
  public void startWithSome(){
      FontPanel jp = new FontPanel();
      thisFrame.getContentPane().remove(jsp);
      jsp = new FontScrollPane(jp);
      jsp.setMinimumSize(new Dimension(bigjspwidth,bigjspheight));
      jp.setLayout(new FlowLayout());
      thisFrame.getContentPane().add(jsp,"Center");
      bigPanel = jp;

      thingsToRepaint = new Vector();
      
      //add first diagram
      thingsToRepaint.add( addDiagramPanel( p.getFirstDiagram() ) );

      p.goToStart();
	  
      if(p.goToNextStep()){
	  Rule r = p.getPreviousRule();
	  RuleApplicationSpec ras = (RuleApplicationSpec)p.getPreviousRuleApplicationSpec();
	  addStepPanel(r,ras);
	  
	  thingsToRepaint.add( addDiagramPanel( p.getCurrentDiagram() ) );
	  
	  // addStepPanel has already incremented the counter; it is set to 1 so that it counts only
	  // the first step.
	  lastProofStepShown = 1;
      }
      // Adds only the second step's button; its resulting diagram appears when that button is
      // clicked.
      if(p.goToNextStep()){
	  Rule r = p.getPreviousRule();
	  RuleApplicationSpec ras = (RuleApplicationSpec)p.getPreviousRuleApplicationSpec();
	  addStepPanel(r,ras);
      }
  }
  
  /**
   * Replays the proof from the start over the steps already shown, then adds the diagram reached
   * and the next step's button if one exists. For example, with three steps and lastProofStepShown
   * at 2, it shows the diagram after step 2 and adds step 3's button, which raises the count to 3.
   */
  private void extendVisibleProof(){
      p.goToStart();
      for(int n=0;n<lastProofStepShown;n++){
	  p.goToNextStep();
      }
      thingsToRepaint.add( addDiagramPanel( p.getCurrentDiagram() ) );
      if(p.goToNextStep()){
	  Rule r = p.getPreviousRule();
	  RuleApplicationSpec ras = (RuleApplicationSpec)p.getPreviousRuleApplicationSpec();
	  addStepPanel(r,ras);	  
      }
  }

  Vector thingsToRepaint = new Vector();

  private boolean tryToDrawPictures;
  /**
   *@return the DiagramShowerTree that shows the added diagram.
   */
  private DiagramShowerTree addDiagramPanel(Diagram d){

      // Stops the previous newest button from extending the proof again once a diagram follows it.
      if( lastProofStepButton != null ){lastProofStepButton.removeActionListener(extendProofListener);}


      FontPanel proofPanel = new FontPanel();

      DiagramShowerTree dst = new DiagramShowerTree(proofPanel,d,false,tryToDrawPictures,170);
      proofPanel.setPreferredSize( new Dimension( smalljspwidth, smalljspheight) );
      bigPanel.add( proofPanel );
      jsp.validate();
      // Scrolls to the panel's right edge so the newest element is visible.
      bigPanel.scrollRectToVisible( new Rectangle(bigPanel.getWidth(),0,0,0) );
      return dst;
  }

  /**
   * Adds a ">" button that writes the rule name, the subdiagram it was applied to and the
   * application case into the status label when clicked. It also makes that button the one that
   * extends the proof.
   */
  private void addStepPanel(final Rule r,final RuleApplicationSpec ras){
      final JButton step = new JButton(">");
      step.addActionListener( new ActionListener(){
	      public void actionPerformed(ActionEvent e){
		  String description = "rwd.rules: "+r.name+"   ";
		  description += "\napplied to (sub)diagram: "+
		      ras.d.getName()+"   ";
		  description += 
		      "\napplied in case: "+ras+"   ";
		  statusLabel.setText(description);
	      }
	  });
      lastProofStepShown++;
      lastProofStepButton = step;
      lastProofStepButton.addActionListener(extendProofListener);

      step.setPreferredSize(new Dimension(30,50));
      bigPanel.add(step);
      jsp.validate();
      bigPanel.scrollRectToVisible( new Rectangle(bigPanel.getWidth(),0,0,0) );
  }



  private void initGUI(){

      // Closing the window hands this proof to ProofManager.close.
      addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent e) {exitForm(e);}});

      bigPanel.setLayout(new FlowLayout());

      jsp = new FontScrollPane(bigPanel);
      jsp.setBounds(0,0,bigjspwidth,bigjspheight);
      jsp.setMaximumSize(new Dimension(bigjspwidth,bigjspheight));
      jsp.setMinimumSize(new Dimension(bigjspwidth,bigjspheight));
      jsp.setPreferredSize(new Dimension(bigjspwidth,bigjspheight));
      
      thisFrame.getContentPane().add(jsp,"Center");
  

      statusLabel.setPreferredSize(new Dimension(bigjspwidth,50));
      getContentPane().add(statusLabel, "South");
  }
  
  final void exitForm(WindowEvent evt) {ProofManager.close(p);}
}
