package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.gui.editor.EditorFrame;
import rwd.rules.UnitaryDiagramGetterRandom;

/**
 * ActionListener to generate and display a random unitary diagram with a random number of contours and spiders
 *
 */
public class GeneratorRandomListener  implements ActionListener{

	protected EditorFrame frame;

	/**
	 * Constructor 
	 */
	public GeneratorRandomListener (EditorFrame aFrame)
	{
		frame = aFrame;
	}

	/**
	 * Action performed
	 * @param e the action event
	 */
	public void actionPerformed(ActionEvent e) {
		while (true){
			// Between 1 and 3 contours and between 0 and 4 spiders.
			UnitaryDiagram ud =new UnitaryDiagramGetterRandom(1 + (int)(Math.random()*3), (int)(Math.random()*5), true, false).getDiagram();
			// Discards diagrams with fewer than two contours or no spiders, and any that cannot be
			// drawn, then tries again.
			if (ud.getCloneOfContourSet().size() < 2) continue;
			if (ud.getSpiders().size() == 0) continue;
			if (frame.showAbstractDiagram(ud, true, false) != null) break;
		}
 	}
}
