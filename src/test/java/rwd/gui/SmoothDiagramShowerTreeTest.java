/*
 * Builds SmoothDiagramShowerTree views into a FontPanel and inspects the JTree they install. Both
 * tests use venn, an abstract unitary diagram made from concrete contours. One clicks show picture
 * and renders a picture row; the other wraps the diagram in a negation and checks the row label.
 */
package rwd.gui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Polygon;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import org.junit.Test;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.spiderdiagram.NotCompoundDiagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.ConcreteUnitaryDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.gui.editor.viewers.DiagramViewerComponent;

import testsupport.Gui;

/** The smooth proof viewer's diagram trees show unitary diagrams as pictures. */
public class SmoothDiagramShowerTreeTest {

	@Test
	public void showPictureInstallsATreeWhosePictureRowsAreDrawnAsIcons() throws Exception {
		FontPanel panel = new FontPanel();
		SmoothDiagramShowerTree[] sdst = new SmoothDiagramShowerTree[1];
		// Built on the event thread, with the holder array carrying the result out of the lambda.
		Gui.onEdt(() -> sdst[0] = new SmoothDiagramShowerTree(panel, venn(), false, false, 170));
		assertFalse(sdst[0].thingsThatNeedRepainting.isEmpty());
		JTree tree = Gui.find(panel, JTree.class);
		// The model is kept so the test can see that the click replaces it.
		TreeModel before = tree.getModel();
		JButton show = button(panel, "show picture");
		Gui.onEdt(() -> show.doClick());
		assertNotSame(before, tree.getModel());
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		DefaultMutableTreeNode picture = (DefaultMutableTreeNode) root.getChildAt(0);
		assertTrue(picture.getUserObject() instanceof DiagramViewerComponent);
		JLabel[] cell = new JLabel[1];
		// Renders the picture node as an unselected, collapsed leaf at row 1 without focus. The
		// cell must come back as a JLabel with an icon and no text.
		Gui.onEdt(() -> cell[0] = (JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, picture,
			false, false, true, 1, false));
		assertNotNull(cell[0].getIcon());
		assertEquals("", cell[0].getText());
	}

	@Test
	public void aNegatedDiagramIsLabelledNot() throws Exception {
		// The child Vector starts empty and is filled through getChildren, so the negation holds
		// the venn diagram.
		NotCompoundDiagram not = new NotCompoundDiagram(new Vector(), "n");
		not.getChildren().add(venn());
		FontPanel panel = new FontPanel();
		Gui.onEdt(() -> new SmoothDiagramShowerTree(panel, not, false, false, 170));
		JTree tree = Gui.find(panel, JTree.class);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		assertEquals("not", ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject());
	}

	/**
	 * A depth-first search of the component tree for the first JButton with exactly this text; it
	 * returns null if there is none.
	 */
	static JButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && text.equals(((JButton) child).getText())) return (JButton) child;
			if (child instanceof Container && button((Container) child, text) != null) return button((Container) child, text);
		}
		return null;
	}

	/** The abstract diagram of a box d with two overlapping contours a and b. */
	static UnitaryDiagram venn() {
		// The box is 3500 by 2500, and the two circles of radius 500 on y = 1250 are 600 apart, so
		// they overlap. The first concrete unitary diagram is turned back into its abstract form.
		ConcreteDiagram cd = new ConcreteDiagram();
		cd.addDecorationBox(new DecorationBox("d",
			new Polygon(new int[] {0, 3500, 3500, 0}, new int[] {0, 0, 2500, 2500}, 4)));
		cd.addConcreteContour(new ConcreteContour(Contour.getContour("a"), circle(1450)));
		cd.addConcreteContour(new ConcreteContour(Contour.getContour("b"), circle(2050)));
		return ((ConcreteUnitaryDiagram) cd.getConcreteUnitaryDiagrams().iterator().next()).getAbstractUnitaryDiagram();
	}

	/**
	 * A 20-gon inscribed in a circle of radius 500 about (x, 1250), with coordinates truncated to
	 * int; circle(1450) spans x from 950 to 1950.
	 */
	static Polygon circle(int x) {
		Polygon p = new Polygon();
		for (int i = 0; i < 20; i++)
			p.addPoint((int) (x + 500 * Math.cos(2 * Math.PI * i / 20)), (int) (1250 + 500 * Math.sin(2 * Math.PI * i / 20)));
		return p;
	}
}
