package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Set;

import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderLeg;
import rwd.gui.editor.DiagramCanvas;
import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.viewers.DiagramViewerInterface;

/**
 * Joins two selected feet, or the selected foot to the foot nearest a point, by a leg of the given
 * type: ConcreteSpiderLeg.NORMAL (1), STRAND (2) or TIE (3).
 */
public class DrawNewLegListener implements ActionListener {

	public DrawNewLegListener(EditorFrame frame, int type) {
		this.frame = frame;
		this.type = type;
	}

	public DrawNewLegListener(DiagramViewerInterface viewer, int type) {
		this.viewer = viewer;
		this.type = type;
	}

	/**
	 * Two selected feet are joined to each other; otherwise the target is the foot nearest where
	 * the canvas was last clicked.
	 */
	public void actionPerformed(ActionEvent e) {
		if(frame != null)
			viewer = frame.getCurrentViewer();
		if(viewer == null) {
			return;
		}
		DiagramCanvas dc = viewer.getDiagramCanvas();
		if(dc == null)
			return;
		Set items = dc.getSelectedItems();
		// With exactly two items, the leg runs from the first to the second in the order the set
		// iterates them. That need not be the order they were selected.
		if(items != null && items.size() == 2) {
			Iterator it = items.iterator();
			Object source = it.next();
			Object target = it.next();
			// Both must be feet, or no leg is added.
			if(source instanceof ConcreteSpiderFoot && target instanceof ConcreteSpiderFoot) {
				viewer.add(new ConcreteSpiderLeg("", (ConcreteSpiderFoot) source, (ConcreteSpiderFoot) target, type));
				viewer.redrawImage();
			}
			// With two items selected nothing else happens, even when they are not both feet.
			return;
		}
		// With none, one, or three or more selected, addLeg decides. It adds a leg only when
		// exactly one foot is selected.
		int x = (int) dc.getCurrentX();
		int y = (int) dc.getCurrentY();
		addLeg(type, x, y);
	}

	/**
	 * The source is the foot selected alone; nothing is added without one, or when the nearest
	 * foot is the source itself.
	 */
	public void addLeg(int type, int x, int y) {
		if(frame != null)
			viewer = frame.getCurrentViewer();
		if(viewer == null) {
			return;
		}
		DiagramCanvas dc = viewer.getDiagramCanvas();
		if(dc == null)
			return;
		Set items = dc.getSelectedItems();
		if(items == null || items.size() != 1)
			return;
		DiagramItem item = (DiagramItem) items.iterator().next();
		if(!(item instanceof ConcreteSpiderFoot))
			return;
		ConcreteSpiderFoot source = (ConcreteSpiderFoot) item;
		// The foot nearest the point, which may be the selected source itself.
		ConcreteSpiderFoot target = viewer.getConcreteDiagram().getFeetAndLegsSet().getNearestFoot(x, y);
		// No leg joins a foot to itself.
		if(target == null || target == source)
			return;
		viewer.add(new ConcreteSpiderLeg("", source, target, type));
		viewer.redrawImage();
	}

	private EditorFrame frame;

	private DiagramViewerInterface viewer;

	private int type;
}
