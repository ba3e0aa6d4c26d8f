/*
 * Looks up a concrete unitary diagram by the name the user types and converts it with
 * ConstraintDiagram2Ocl. The dependence graph it yields is reported to the frame's log under a
 * heading that names the diagram.
 */
package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.gui.editor.EditorFrame;
import rwd.ocl.constraintdiagram.ConstraintDiagram2Ocl;
import rwd.ocl.constraintdiagram.DependenceGraph;

import uk.ac.kent.cs.kmf.util.ILog;

/**
 * ActionListener to convert a constraint diagram to a dependence graph
 *
 */
public class MapCd2DGListener  implements ActionListener
{

	protected EditorFrame frame;

	/**
	 * Constructor
	 */
	public MapCd2DGListener (EditorFrame aFrame)
	{
		frame = aFrame;
	}

	/**
	 * Action performed
	 * @param e the action event
	 */
	public void actionPerformed(ActionEvent e)
	{

		String inputString = JOptionPane.showInputDialog(frame, "Please enter diagram name", "d");
		if (inputString != null)
		{
			ConcreteUnitaryDiagram cud = frame.getCUDCalled(inputString);
			// Resetting the log before the conversion leaves only this conversion's messages,
			// followed by the graph.
			frame.getLog().reset();
			ConstraintDiagram2Ocl gen = new ConstraintDiagram2Ocl(cud, frame.getLog());
			DependenceGraph graph = gen.getDependenceGraph();
			String message = "Dependence graph for diagram '"+inputString+"'\n";
			message += graph.toString();

			ILog log = frame.getLog();
			log.reportMessage(message);
			}
	}
}
