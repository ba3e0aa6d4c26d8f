/*
 * Asks for the labels of a target diagram and of a diagram to change. It then searches every
 * editor window on the desktop for concrete unitary diagrams whose decoration box carries those
 * labels and opens a ComparisonParameterWindow for the pair. Cancelling either prompt ends the
 * action, and a label that matches nothing is reported.
 */
package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;

import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.EditorInternalFrame;
import rwd.gui.editor.viewers.DiagramViewerComponent;
import rwd.gui.editor.viewers.DiagramViewerInterface;
import rwd.views.smoother.ComparisonParameterWindow;

/**
 * ActionListener for allowing a diagram's layout to change in order to
 * mimick the layout of another
 */
public class LayoutDynamicListener implements ActionListener
{
	protected EditorFrame frame;

	/**
	 * Constructor
	 * @param aFrame the frame in which the diagram appears.
	 */
	public LayoutDynamicListener(EditorFrame aFrame)
	{
		frame = aFrame;
	}

	/**
	 *
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
	   String staticString = JOptionPane.showInputDialog(frame, "Please enter name of target (unmoving) diagram", "d1");
	   if (staticString == null)
	   {
		return;
	   }

	   String modifyString = JOptionPane.showInputDialog(frame, "Please enter name of diagram to change", "d2");
	   if (modifyString == null)
	   {
		return;
	   }


	   //a pair of unitary diagrams to act the pair of inputs. One for the target diagram,
	   //one for the diagram that is to be mutated
	   ConcreteUnitaryDiagram cudStatic = null;
	   ConcreteUnitaryDiagram cudModify = null;
	   DiagramViewerInterface viewerStatic = null;
	   DiagramViewerInterface viewerModify = null;


	   // Only EditorInternalFrame components of the desktop pane are searched; all other
	   // components are skipped.
	   Object[] comps = frame.getDesktopPane().getComponents();
	   for (int i = 0; i < comps.length; i++)
	   {
		Object comp = comps[i];
		if(comp instanceof EditorInternalFrame)
		{
		  EditorInternalFrame editor = (EditorInternalFrame) comp;
		  System.out.println("found an internal editor frame");
		  DiagramViewerInterface viewer = editor.getViewer();
		  ConcreteDiagram cd = viewer.getConcreteDiagram();
		   Vector cudList = new Vector(cd.getConcreteUnitaryDiagrams());
		   System.out.println("found "+cudList.size()+" cuds");
		  for (int j=0; j<cudList.size(); j++)
		  {
			 System.out.println("found a CUD");
			 ConcreteUnitaryDiagram cud = (ConcreteUnitaryDiagram)cudList.get(j);
			  DecorationBox b = cud.getDecorationBox();
			  // The static label is tested first, so if both prompts give the same label only
			  // cudStatic is set and the modify label is reported as not found. When several
			  // diagrams share a label, the last one scanned wins.
			  if (b.getLabel().equals(staticString))
			  {
				 cudStatic = cud;
				 viewerStatic = viewer;
			   }
			   else if (b.getLabel().equals(modifyString))
			   {
				 cudModify = cud;
				 viewerModify = viewer;
			   }
		   }
		}

	   }

	   if (cudStatic == null)
	   {
		  JOptionPane.showMessageDialog(frame, "can't identify unitary diagram called "+staticString);
		  return;
	   }
	   else if (cudModify == null)
	   {
		  JOptionPane.showMessageDialog(frame, "can't identify unitary diagram called "+modifyString);
		  return;
	   }
	   else
	   {
		// The changing diagram's viewer must be a DiagramViewerComponent for this cast to succeed;
		// with the default names the window title reads "d2 like d1".
		new ComparisonParameterWindow(frame, cudModify, cudStatic, (DiagramViewerComponent) viewerModify, modifyString+" like "+staticString, 200);
	   }

	}
}
