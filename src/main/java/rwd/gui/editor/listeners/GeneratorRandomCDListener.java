/*
 * Asks for counts of contours, spiders, arcs and points, then generates random unitary diagrams
 * until the frame can draw one. It then adds random arcs between that diagram's contours and
 * spider feet, adds path points, optionally equalises them and redraws. The arc ends come from a
 * single seeded generator that all instances share.
 */
package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import javax.swing.JFileChooser;

import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.constraintdiagram.ConcreteArcEnd;
import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.dialogs.RandomCDDialog;
import rwd.gui.editor.viewers.DiagramViewerInterface;
import rwd.rules.UnitaryDiagramGetterRandom;

/**
 * ActionListener to generate a random constraint diagram with a given number of contours, unitary arcs and definite spiders
 *
 */
public class GeneratorRandomCDListener  implements ActionListener
{

	protected EditorFrame frame;
	/**
	 * The fixed seed of 1 and the static scope make the arc choices follow the same sequence on
	 * every run of the program, continued across all instances.
	 */
	protected static Random random = new Random(1);
	
	protected int numArcs = 1;
	protected int numSpiders = 2;
	protected int numContours = 3;

	/**
	 * Constructor
	 */
	public GeneratorRandomCDListener (EditorFrame aFrame)
	{
		frame = aFrame;
	}

	/**
	 * Action performed
	 * @param e the action event
	 */
	public void actionPerformed(ActionEvent e) {
		
		RandomCDDialog dialog = new RandomCDDialog(frame, "Random constraint diagram", frame.getLog());
		int returnVal = dialog.showOpenDialog(frame);

		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			int numContours = dialog.getNumContours();
			int numSpiders = dialog.getNumSpiders();
			int numArcs = dialog.getNumArcs();
			int i = 0;
			DiagramViewerInterface viewer;
			// keep generating until a diagram can be drawn
			do {
				UnitaryDiagram ud =new UnitaryDiagramGetterRandom(numContours, numSpiders, true, false).getDiagram();
				viewer = 
				frame.showAbstractDiagram(ud, true, false);
			} while (viewer == null);
			ConcreteUnitaryDiagram cud = (ConcreteUnitaryDiagram)viewer.getConcreteDiagram();
			addRandomArcs(cud, numArcs);
			cud.addMorePoints(dialog.getPointNum());
			if (dialog.isEqualised())
			{
				cud.equalisePointNumber();
			}
			// The arcs and points are added after the diagram is shown, so the viewer must be
			// redrawn to display them.
			viewer.redrawImage();
		}
 	}

      protected void addRandomArcs(ConcreteUnitaryDiagram cud, int no){

		// Either end of an arc may be any contour or spider foot, and the same pair can be chosen
		// more than once.
		List items = new Vector();
		items.addAll(cud.getConcreteContours());
		items.addAll(cud.getConcreteFeet());

		for (int i = 0; i < no; i++){
			ConcreteArc arc =  generateRandomArc(items);
			cud.addConcreteArc(arc);
		}
	}

	protected ConcreteArc generateRandomArc(List items){
		int min = 0;
		int max = items.size();
		// The indices fall in [0, size), so the list must not be empty. Up to 10000 retries look
		// for a target that differs from the source; with a single item the target stays equal to
		// the source.
		int iSource = generateInt(min, max);
		int iTarget = 0;
		for (int i =0; true && i < 10000; i++){
			iTarget = generateInt(min, max);
			if (iTarget != iSource){
				break;
			}

		}
		DiagramItem  source = (DiagramItem)items.get(iSource);
		DiagramItem  target = (DiagramItem)items.get(iTarget);
		ConcreteArcEnd start = new ConcreteArcEnd(source);
		ConcreteArcEnd end = new ConcreteArcEnd(target);
		ConcreteArc arc = new ConcreteArc(start,end);
		return arc;
	}

       protected int generateInt(int min, int max){
		int size = max - min;
		// The result is abs(nextInt) mod (max - min) plus min, so min 0, max 5 and a draw of 17
		// give 2. Math.abs leaves Integer.MIN_VALUE negative, and its remainder (-3 for a size of
		// 5) is lifted to min by the lower clamp.
		int i = Math.abs(random.nextInt());
		i = i % size + min;
		if (i < min) i = min;
		if (i > max) i = max;
		return i;
	}
}
