/*
 * Drives the diagram editor through its own window, the way a user would. Each test gets a fresh
 * EditorFrame from open and makes viewers with File > New. It works them by menu, which clicks an
 * item by its text, by Gui.toolbar, and by click, press and drag, which turn diagram coordinates
 * into canvas pixels and dispatch mouse events. Dialogs that actions open are answered by choose,
 * cancel, color, text and Gui.answer, or by filling private fields found by reflection. Results
 * are compared as sets of strings from labels, feet, legs, zones and texts, so their order does
 * not matter; close then disposes the dialogs, the internal frames and the frame.
 */
package rwd.gui.editor;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.constraintdiagram.ConcreteTextBox;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderLeg;
import rwd.gui.editor.dialogs.AddPointsDialog;
import rwd.gui.editor.dialogs.FontDialog;
import rwd.gui.editor.dialogs.TextBoxDialog;
import rwd.gui.editor.readers.SerialReader;
import rwd.gui.editor.readers.XmlReader;
import rwd.gui.editor.viewers.DiagramViewerInterface;
import testsupport.Gui;

/**
 * The diagram editor's jobs, driven through its own window: the menus, the toolbar, the canvas's
 * mouse handling, the popup menu and the file choosers and dialogs the listeners open.
 */
public class EditorJobsTest {

	/**
	 * Each test saves into its own fresh folder, which JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Built before each test and disposed after it; the helpers reach the current viewer and
	 * editor through it.
	 */
	private EditorFrame frame;

	@Before
	public void open() throws Exception {
		Gui.onEdt(() -> frame = new EditorFrame(1200, 900));
	}

	@After
	public void close() throws Exception {
		Gui.onEdt(() -> {
			// Dialogs still showing, for instance after a failed assertion, are disposed first so
			// they cannot keep the frame open.
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) w.dispose();
			// closing the frames deletes their History files
			for (JInternalFrame f : frame.getDesktopPane().getAllFrames()) {
				try {
					// A frame that will not close is skipped, so the rest still close and the
					// frame is still disposed.
					f.setClosed(true);
				} catch (Exception e) {
				}
			}
			frame.dispose();
		});
	}

	// ---- job 1: New, Open, Save, Save As in both diagram formats

	@Test
	public void savedDiagramsOpenAgainTheSameAndSaveGoesBackToTheirFile() throws Exception {
		// cd files are read back with SerialReader and xml files with XmlReader, as read does.
		for (String ext : new String[] {"cd", "xml"}) {
			DiagramViewerInterface v = newViewer();
			Gui.onEdt(() -> sample(v));
			// A new diagram has no file yet, so Save asks for one through the chooser.
			menu("File", "Save");
			// Only the bare name t is given; the asserts show the editor adds the chosen filter's
			// extension, giving t.cd or t.xml.
			choose(new File(tmp.getRoot(), "t"), ext);
			File file = new File(tmp.getRoot(), "t." + ext);
			assertEquals(file, frame.getCurrentEditor().getFile());
			assertEquals("t." + ext, frame.getCurrentEditor().getTitle());

			menu("File", "Open");
			choose(file, ext);
			DiagramViewerInterface w = frame.getCurrentViewer();
			// Open shows the file in a new viewer rather than in the one it was saved from.
			assertNotSame(v, w);
			assertEquals("t." + ext, frame.getCurrentEditor().getTitle());
			assertEquals("My diagram", w.getTitle());
			assertSameDiagram(v.getConcreteDiagram(), w.getConcreteDiagram());

			// Save after Open goes straight back to the opened file
			Gui.onEdt(() -> w.add(contour("C", 3000, 0)));
			menu("File", "Save");
			// Waits half a second for a chooser; if one appears it is cancelled before the assert,
			// so it does not stay open.
			JFileChooser asked = chooser(500);
			if (asked != null) Gui.onEdt(() -> asked.cancelSelection());
			assertTrue("Save asked for a file again", asked == null);
			// The file is read from disk, so C proves that the second Save wrote there.
			assertEquals(set("A", "B", "C"), labels(read(file).getConcreteContours()));
		}
	}

	// ---- job 2: Save As image and EPS

	@Test
	public void saveAsImagesAndEpsWritesFilesOfThatFormatHoldingThePicture() throws Exception {
		DiagramViewerInterface v = newViewer();
		Gui.onEdt(() -> sample(v));
		// Each row pairs an extension with the characters its files must start with; ISO-8859-1
		// maps each byte to one char, so the prefix is compared byte for byte.
		String[][] formats = {{"gif", "GIF8"}, {"bmp", "BM"}, {"jpg", "\u00ff\u00d8\u00ff"}, {"png", "\u0089PNG"},
			{"eps", "%!PS-Adobe-3.0 EPSF-3.0"}};
		for (String[] f : formats) {
			menu("File", "Save As");
			choose(new File(tmp.getRoot(), "t"), f[0]);
			byte[] bytes = Files.readAllBytes(new File(tmp.getRoot(), "t." + f[0]).toPath());
			assertEquals(f[0], f[1], new String(bytes, 0, f[1].length(), "ISO-8859-1"));
			if (f[0].equals("eps")) {
				// EPS is text, so the check looks for a fill operator; the images are decoded and
				// must hold over 100 dark pixels, so a blank picture fails.
				assertTrue(new String(bytes, "ISO-8859-1").contains("fill"));
			} else {
				BufferedImage image = ImageIO.read(new File(tmp.getRoot(), "t." + f[0]));
				assertTrue(f[0], darkPixels(image) > 100);
			}
		}
	}

	// ---- job 3: Undo and Redo with two windows; Cut, Copy, Paste, Delete

	@Test
	public void undoAndRedoActOnTheirOwnWindowAndCutCopyPasteDeleteWork() throws Exception {
		DiagramViewerInterface v1 = newViewer();
		Gui.onEdt(() -> {
			v1.add(contour("A", 0, 0));
			v1.add(contour("B", 1500, 0));
		});
		DiagramViewerInterface v2 = newViewer();
		Gui.onEdt(() -> v2.add(contour("X", 0, 0)));

		// Undo acts only on the selected window: in v1 it drops the last addition, B, and in v2 it
		// drops X while v1 keeps A and B.
		Gui.select(frame, v1);
		menu("Edit", "Undo");
		assertEquals(set("A"), labels(v1.getConcreteDiagram().getConcreteContours()));
		menu("Edit", "Redo");
		assertEquals(set("A", "B"), labels(v1.getConcreteDiagram().getConcreteContours()));
		Gui.select(frame, v2);
		menu("Edit", "Undo");
		assertEquals(set(), labels(v2.getConcreteDiagram().getConcreteContours()));

		Gui.select(frame, v1);
		// B spans x 1000 to 2000, so the click at 2000 lands on its right edge.
		click(v1, 2000, 0); // B's outline
		menu("Edit", "Copy");
		menu("Edit", "Paste");
		// A paste adds a copy labelled with a numbered suffix, placed 100 units to the right of
		// the original.
		assertEquals(set("A", "B", "B_0"), labels(v1.getConcreteDiagram().getConcreteContours()));
		Rectangle b = find(v1, "B").getPolygon().getBounds();
		assertEquals(b.x + 100, find(v1, "B_0").getPolygon().getBounds().x);
		menu("Edit", "Cut");
		assertEquals(set("A", "B_0"), labels(v1.getConcreteDiagram().getConcreteContours()));
		// After Cut removed B the numbering carries on, so the next copy is B_1 rather than B_0
		// again.
		menu("Edit", "Paste");
		assertEquals(set("A", "B_0", "B_1"), labels(v1.getConcreteDiagram().getConcreteContours()));

		ConcreteSpiderFoot f1 = foot(1, -200, 0);
		ConcreteSpiderFoot f2 = foot(1, 2000, 600);
		Gui.onEdt(() -> v1.add(new ConcreteSpiderLeg("", f1, f2, 1)));
		// The click selects f1; deleting a foot also deletes the leg that ends on it.
		click(v1, -200, 0);
		menu("Edit", "Delete");
		assertFalse(v1.getConcreteDiagram().getFeetAndLegsSet().getFeet().contains(f1));
		assertEquals(0, v1.getConcreteDiagram().getFeetAndLegsSet().getLegs().size());
	}

	// ---- job 4: Zoom; select, move and resize with the mouse

	@Test
	public void zoomFromMenuAndToolbarAndMoveAndResizeWithTheMouse() throws Exception {
		DiagramViewerInterface v = newViewer();
		DiagramCanvas c = v.getDiagramCanvas();
		// The scale is 1/k. Zoom in lowers k by one and Zoom out raises it, so 1/10 becomes 1/9,
		// two zoom-outs give 1/11, and Zoom puts it back to 0.1.
		menu("Edit", "Zoom in");
		assertEquals(1 / 9f, scale(c), 1e-6);
		Gui.toolbar(v, ControlPanel.ZOOM_OUT);
		Gui.toolbar(v, ControlPanel.ZOOM_OUT);
		assertEquals(1 / 11f, scale(c), 1e-6);
		Gui.toolbar(v, ControlPanel.ZOOM_IN);
		menu("Edit", "Zoom out");
		menu("Edit", "Zoom");
		assertEquals(0.1f, scale(c), 1e-6);

		ConcreteContour a = contour("A", 0, 0);
		Gui.onEdt(() -> v.add(a));
		// A spans -500 to 500, so x 500 is on its outline and selects the contour.
		click(v, 500, 0);
		assertEquals(set(a), c.getSelectedItems());
		Rectangle before = a.getPolygon().getBounds();
		// A drag 300 diagram units down must shift only y.
		drag(v, 500, 0, 500, 300);
		Rectangle moved = a.getPolygon().getBounds();
		assertEquals(before.x, moved.x);
		assertEquals(before.y + 300, moved.y);
		// a corner handle of the selected contour resizes it
		click(v, moved.x + moved.width, moved.y + moved.height);
		assertTrue(c.getSelectedItems().iterator().next() instanceof ContourHandle);
		drag(v, moved.x + moved.width, moved.y + moved.height, moved.x + moved.width + 400,
			moved.y + moved.height + 200);
		Rectangle resized = a.getPolygon().getBounds();
		// The corner drag of 400 by 200 grows the bounds by the same amounts, with 20 units of
		// slack.
		assertEquals(moved.width + 400, resized.width, 20);
		assertEquals(moved.height + 200, resized.height, 20);
	}

	// ---- job 5: Draw from the menu and the toolbar

	@Test
	public void drawEveryKindOfItemFromMenuAndToolbar() throws Exception {
		DiagramViewerInterface v = newViewer();
		ConcreteDiagram cd = v.getConcreteDiagram();
		Gui.toolbar(v, ControlPanel.BOX);
		// A BOX click asks for the box's name; a CONTOUR click asks for a label and then a number
		// of points.
		click(v, -1000, -1000);
		Gui.answer("d1");
		Gui.toolbar(v, ControlPanel.CONTOUR);
		click(v, 0, 0);
		Gui.answer("A");
		Gui.answer("20");
		click(v, 700, 0);
		// The Draw menu items draw at the last clicked point, so B is centred at 700.
		menu("Draw", "Contour");
		Gui.answer("B");
		Gui.answer("20");
		assertEquals(1, cd.getDecorationSet().getBoxes().size());
		assertEquals(set("A", "B"), labels(cd.getConcreteContours()));
		// Overlapping A and B give four visible zones.
		assertEquals(4, (int) Gui.read(() -> cd.getVisibleConcreteZones().size()));

		Gui.toolbar(v, ControlPanel.FOOT);
		click(v, -200, 0);
		Gui.toolbar(v, ControlPanel.USPIDER);
		click(v, 900, 0);
		click(v, 350, 0);
		menu("Draw", "Schrodinger Spider");
		click(v, -200, 200);
		menu("Draw", "Foot");
		// The strings read "type x y". The foot tool and the Foot item make type 1, the universal
		// spider type 2 and the Schrodinger spider type 3. The click at 350 adds no foot of its
		// own; it only marks the point the Schrodinger item uses.
		assertEquals(set("1 -200 0", "2 900 0", "3 350 0", "1 -200 200"), feet(cd));

		// a leg runs from the one selected foot to the foot nearest the click
		click(v, -200, 0);
		Gui.toolbar(v, ControlPanel.LEG);
		click(v, 900, 0);
		// A click on empty space comes between the legs, and the foot at (-200, 0) is selected
		// again before each one.
		click(v, -1500, 1500);
		click(v, -200, 0);
		Gui.toolbar(v, ControlPanel.STRAND);
		click(v, 350, 0);
		click(v, -1500, 1500);
		click(v, -200, 0);
		press(v, -200, 200); // the menu takes the last press, leaving the foot selected
		menu("Draw", "Tie");
		// The leg strings read "type sx sy tx ty": LEG makes type 1, STRAND type 2 and Tie type 3,
		// each starting from the selected foot at (-200, 0).
		assertEquals(set("1 -200 0 900 0", "2 -200 0 350 0", "3 -200 0 -200 200"), legs(cd));

		Gui.toolbar(v, ControlPanel.ARC);
		// The first ARC click asks for the arc's label; the second arc comes from Draw > Line at
		// the last click.
		click(v, 0, -1500);
		Gui.answer("r");
		click(v, 0, 1500);
		menu("Draw", "Line");
		assertEquals(2, cd.getArcSet().getArcs().size());
		// Arcs are kept in drawing order, so index 0 is the toolbar arc.
		assertEquals(ConcreteArc.QUAD, ((ConcreteArc) cd.getArcSet().getArcs().get(0)).getType());
		assertEquals("r", ((ConcreteArc) cd.getArcSet().getArcs().get(0)).getLabel());
		assertEquals(ConcreteArc.LINE, ((ConcreteArc) cd.getArcSet().getArcs().get(1)).getType());

		Gui.toolbar(v, ControlPanel.TEXT);
		click(v, 3000, 0);
		// The TEXT click and Draw > Text each open the comment dialog, which text answers.
		text("one");
		click(v, 3000, 1000);
		menu("Draw", "Text");
		text("two");
		assertEquals(set("one", "two"), texts(cd));
	}

	// ---- job 6: Format and Edit comment

	@Test
	public void formatColoursThicknessTypeLabelFontPointsAndComment() throws Exception {
		DiagramViewerInterface v = newViewer();
		ConcreteContour a = contour("A", 0, 0);
		ConcreteSpiderFoot f = foot(1, -300, 0);
		ConcreteTextBox t = new ConcreteTextBox(1, 3000, 0, "old");
		Gui.onEdt(() -> {
			v.add(new DecorationBox("d1", new Polygon(new int[] {-2000, 4000, 4000, -2000},
				new int[] {-2000, -2000, 2000, 2000}, 4)));
			v.add(a);
			v.add(contour("B", 700, 0));
			v.add(f);
			v.add(t);
		});
		// A spans -500 to 500 and B spans 200 to 1200, so x 350 lies in both.
		click(v, 350, 0); // the lens
		menu("Format", "Background Color");
		color(Color.red);
		ConcreteZone lens = (ConcreteZone) v.getDiagramCanvas().getSelectedItems().iterator().next();
		// The lens also lies inside box d1, so its containing polygonals are d1, A and B.
		assertEquals(set("d1", "A", "B"), labels(lens.getContainingPolygonals()));
		assertEquals(Color.red, lens.getBackColor());

		click(v, -500, 0); // A's outline
		menu("Format", "Foreground Color");
		color(Color.blue);
		assertEquals(Color.blue, a.getForeColor());
		menu("Format", "Thick");
		Gui.answer("150");
		assertEquals(150f, a.getThickness(), 0);
		menu("Format", "Font");
		FontDialog fd = dialog(FontDialog.class);
		// The font dialog's list and size field are private, so field reaches them by name.
		Gui.onEdt(() -> {
			((JList) field(fd, "fontNamesList")).setSelectedValue("Serif", true);
			((JTextField) field(fd, "sizeField")).setText("300");
			button(fd, "OK").doClick();
		});
		Gui.idle();
		assertEquals("Serif", a.getFont().getName());
		assertEquals(300, a.getFont().getSize());
		// The LABEL button asks for a new label for the selected contour.
		Gui.toolbar(v, ControlPanel.LABEL);
		Gui.answer("C");
		assertEquals("C", a.getLabel());

		click(v, -300, 0);
		menu("Format", "Type");
		// Format > Type turns the selected foot's type from 1 to 2.
		assertEquals(2, f.getType());

		int points = a.getPolygon().npoints;
		menu("Format", "Add points");
		AddPointsDialog ad = dialog(AddPointsDialog.class);
		Gui.onEdt(() -> {
			((JTextField) field(ad, "numPointsField")).setText(String.valueOf(points + 1));
			button(ad, "OK").doClick();
		});
		Gui.idle();
		// A has four corners, so entering 5 leaves it with eight points, twice its former count.
		assertEquals(2 * points, a.getPolygon().npoints);

		// The click lies just inside the text box at (3000, 0) and selects it.
		click(v, 3010, 10);
		menu("Edit", "Edit comment");
		text("new");
		assertEquals("new", t.getText());
	}

	// ---- job 7: every toolbar button reaches its listener; the popup menu

	@Test
	public void toolbarButtonsReachTheirListenersAndRightClickShowsThePopup() throws Exception {
		DiagramViewerInterface v = newViewer();
		ControlPanel panel = v.getControlPanel();
		ConcreteDiagram cd = v.getConcreteDiagram();
		ConcreteContour a = contour("A", 0, 0);
		ConcreteSpiderFoot f = foot(1, 0, 0);
		Gui.onEdt(() -> {
			v.add(new DecorationBox("d1", new Polygon(new int[] {-2000, 2000, 2000, -2000},
				new int[] {-2000, -2000, 2000, 2000}, 4)));
			v.add(a);
			v.add(f);
		});
		String[] modes = {ControlPanel.SELECT, ControlPanel.BOX, ControlPanel.CONTOUR, ControlPanel.FOOT,
			ControlPanel.USPIDER, ControlPanel.SSPIDER, ControlPanel.LEG, ControlPanel.TIE, ControlPanel.STRAND,
			ControlPanel.ARC, ControlPanel.LINE, ControlPanel.TEXT};
		for (String mode : modes) {
			Gui.toolbar(v, mode);
			// Each mode button sets the panel's command to its own name.
			assertEquals(mode, panel.getCmd());
		}
		Gui.toolbar(v, ControlPanel.SELECT);

		// The foot at (0, 0) lies well inside A and away from its outline, so the click selects
		// the foot.
		click(v, 0, 0);
		Gui.toolbar(v, ControlPanel.TYPE);
		assertEquals(2, f.getType());
		Gui.toolbar(v, ControlPanel.THICK);
		Gui.answer("100");
		assertEquals(100f, f.getThickness(), 0);
		Gui.toolbar(v, ControlPanel.FCOLOR);
		color(Color.green);
		assertEquals(Color.green, f.getForeColor());
		Gui.toolbar(v, ControlPanel.DELETE);
		assertEquals(0, cd.getFeetAndLegsSet().getFeet().size());

		// With the foot gone, this click selects A's zone.
		click(v, 0, 250); // inside A
		Gui.toolbar(v, ControlPanel.BCOLOR);
		color(Color.yellow);
		assertEquals(Color.yellow, ((ConcreteZone) v.getDiagramCanvas().getSelectedItems().iterator().next()).getBackColor());

		// before the random spider, whose feet may fall on A's edge; X11 raises the popup trigger on the press
		click(v, 500, 0);
		DiagramCanvas c = v.getDiagramCanvas();
		// The click at (500, 0) has just selected A; the right-button press, marked as a popup
		// trigger, lands on the same pixel.
		Gui.onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
			InputEvent.BUTTON3_DOWN_MASK, px(c, 500, true), px(c, 0, false), 1, true, MouseEvent.BUTTON3)));
		// The popup is a private field, read by reflection.
		JPopupMenu popup = (JPopupMenu) Gui.get(c, "_popup");
		assertTrue(popup.isVisible());
		// With a contour selected, only these five items are enabled.
		assertEquals(set("Label", "Foreground color", "Thickness", "Font", "Delete"), enabled(popup));
		// Queued like a menu item; deleting A leaves the diagram with no contours.
		Gui.later(() -> item(popup, "Delete").doClick());
		Gui.idle();
		assertEquals(set(), labels(cd.getConcreteContours()));
		Gui.onEdt(() -> popup.setVisible(false));

		Gui.toolbar(v, ControlPanel.RANDOM);
		// RANDOM adds one spider; PLACE_FEET and AUTO must each move its feet.
		assertEquals(1, cd.getConcreteSpiders().size());
		Set placed = feet(cd);
		Gui.toolbar(v, ControlPanel.PLACE_FEET); // new places in their zones
		assertNotEquals(placed, feet(cd));
		placed = feet(cd);
		Gui.toolbar(v, ControlPanel.AUTO);
		assertNotEquals(placed, feet(cd));
		Gui.toolbar(v, ControlPanel.SMOOTH);
		// SMOOTH asks for a diagram name, and an unknown name brings up this message.
		Gui.answer("nowhere");
		assertEquals("Cannot find diagram 'nowhere'", Gui.message());
		Gui.toolbar(v, ControlPanel.ZOOM_IN);
		assertEquals(1 / 9f, scale(v.getDiagramCanvas()), 1e-6);

		// on an empty diagram, whose motion cannot break it
		DiagramViewerInterface empty = newViewer();
		Gui.toolbar(empty, ControlPanel.MOTION);
		assertTrue(empty.getMotionFlag());
		Gui.toolbar(empty, ControlPanel.MOTION);
		// Motion stops asynchronously, so the flag is polled up to 100 times at 50 ms, about five
		// seconds.
		for (int i = 0; i < 100 && empty.getMotionFlag(); i++)
			Thread.sleep(50);
		assertFalse(empty.getMotionFlag());
	}

	// ---- job 8: Window > Box Tiling

	@Test
	public void boxTilingPutsFiveFramesInTwoRowsOfThree() throws Exception {
		// Five viewers are tiled into three columns of width w/3 and two rows.
		for (int i = 0; i < 5; i++)
			newViewer();
		menu("Window", "Box Tiling");
		Set xs = new HashSet();
		Set ys = new HashSet();
		int w = frame.getDesktopPane().getWidth();
		for (JInternalFrame f : frame.getDesktopPane().getAllFrames()) {
			xs.add(f.getX());
			ys.add(f.getY());
			assertEquals(w / 3, f.getWidth());
		}
		assertEquals(3, xs.size());
		assertEquals(2, ys.size());
	}

	// ---- rules the jobs rest on

	@Test
	public void deletingAFootOrALegKeepsTheOtherFeet() throws Exception {
		DiagramViewerInterface v = newViewer();
		ConcreteDiagram cd = v.getConcreteDiagram();
		ConcreteSpiderFoot f2 = foot(1, 0, 0);
		Gui.onEdt(() -> {
			v.add(new ConcreteSpiderLeg("", foot(1, -1000, 0), f2, 1));
			v.add(new ConcreteSpiderLeg("", f2, foot(1, 1000, 0), 1));
		});
		// Three feet lie on a line, with legs from -1000 to 0 and from 0 to 1000; deleting the end
		// foot removes only its own leg.
		click(v, -1000, 0);
		menu("Edit", "Delete");
		assertEquals(set("1 0 0", "1 1000 0"), feet(cd));
		assertEquals(set("1 0 0 1000 0"), legs(cd));
		// x 500 lies midway along the remaining leg; deleting the leg keeps both of its feet.
		click(v, 500, 0); // the leg
		menu("Edit", "Delete");
		assertEquals(set("1 0 0", "1 1000 0"), feet(cd));
		assertEquals(set(), legs(cd));
	}

	@Test
	public void xmlFilesKeepLabelsAndTextsWithMarkupCharacters() throws Exception {
		DiagramViewerInterface v = newViewer();
		Gui.onEdt(() -> {
			// The apostrophe, the quotes, the ampersand and the angle brackets are XML markup
			// characters, and they must come back unchanged.
			v.add(contour("Tom's \"A\"", 0, 0));
			v.add(new ConcreteTextBox(1, 3000, 0, "Tom & Jerry <3>"));
		});
		menu("File", "Save");
		choose(new File(tmp.getRoot(), "t"), "xml");
		menu("File", "Open");
		choose(new File(tmp.getRoot(), "t.xml"), "xml");
		ConcreteDiagram read = frame.getCurrentViewer().getConcreteDiagram();
		assertNotSame(v.getConcreteDiagram(), read);
		assertEquals(set("Tom's \"A\""), labels(read.getConcreteContours()));
		assertEquals(set("Tom & Jerry <3>"), texts(read));
	}

	@Test
	public void drawTieFromTheMenuJoinsTwoSelectedFeet() throws Exception {
		DiagramViewerInterface v = newViewer();
		Gui.onEdt(() -> {
			v.add(foot(1, -1000, 0));
			v.add(foot(1, 1000, 0));
		});
		click(v, -1000, 0);
		Gui.onEdt(() -> {
			// The Ctrl-click adds the second foot to the selection, so Tie joins the two selected
			// feet with a type 3 leg.
			mouse(v, MouseEvent.MOUSE_PRESSED, 1000, 0, InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
			mouse(v, MouseEvent.MOUSE_RELEASED, 1000, 0, InputEvent.CTRL_DOWN_MASK);
			mouse(v, MouseEvent.MOUSE_CLICKED, 1000, 0, InputEvent.CTRL_DOWN_MASK);
		});
		menu("Draw", "Tie");
		assertEquals(set("3 -1000 0 1000 0"), legs(v.getConcreteDiagram()));
	}

	@Test
	public void zoomStaysBetweenOneFifthAndOneTwentieth() throws Exception {
		DiagramViewerInterface v = newViewer();
		// The scale is 1/k with k starting at 10: eight zoom-ins stop at k 5, so three presses are
		// ignored; twenty zoom-outs stop at k 20.
		for (int i = 0; i < 8; i++)
			Gui.toolbar(v, ControlPanel.ZOOM_IN);
		assertEquals(1 / 5f, scale(v.getDiagramCanvas()), 1e-6);
		for (int i = 0; i < 20; i++)
			menu("Edit", "Zoom out");
		assertEquals(1 / 20f, scale(v.getDiagramCanvas()), 1e-6);
	}

	@Test
	public void cancelledOrIncompleteDrawingsAddNothing() throws Exception {
		DiagramViewerInterface v = newViewer();
		ConcreteDiagram cd = v.getConcreteDiagram();
		Gui.toolbar(v, ControlPanel.CONTOUR);
		click(v, 0, 0);
		Gui.answer("A");
		Gui.answer("2"); // fewer than 3 points, or no number, asks again
		Gui.answer("x");
		// Cancelling the prompt for the number of points drops the contour.
		cancel();
		Gui.toolbar(v, ControlPanel.ARC);
		click(v, 0, 0);
		// Cancelling the arc's label prompt drops the arc.
		cancel();
		Gui.toolbar(v, ControlPanel.FOOT);
		click(v, 0, 0);
		Gui.toolbar(v, ControlPanel.LEG); // no foot selected
		click(v, 0, 0);
		// This click selects the foot for the next attempt.
		click(v, 0, 0);
		Gui.toolbar(v, ControlPanel.LEG); // the nearest foot is the selected one
		click(v, 0, 0);
		// Only the foot drawn with the FOOT tool remains.
		assertEquals(0, cd.getConcreteContours().size());
		assertEquals(0, cd.getArcSet().getArcs().size());
		assertEquals(1, cd.getFeetAndLegsSet().getFeet().size());
		assertEquals(0, cd.getFeetAndLegsSet().getLegs().size());
	}

	// ---- helpers

	/** Box d1, contours A and B with a red lens, a leg, a universal foot, two arcs, a comment. */
	private static void sample(DiagramViewerInterface v) {
		// The title is checked again after Open.
		v.setTitle("My diagram");
		v.add(new DecorationBox("d1", new Polygon(new int[] {-1000, 2500, 2500, -1000},
			new int[] {-1500, -1500, 1500, 1500}, 4)));
		v.add(contour("A", 0, 0));
		v.add(contour("B", 700, 0));
		// The lens is found as the zone whose containing polygonals include A and B, and it is
		// coloured red so that zones can check the colour survives a save.
		for (Iterator i = v.getConcreteDiagram().getVisibleConcreteZones().iterator(); i.hasNext();) {
			ConcreteZone z = (ConcreteZone) i.next();
			if (labels(z.getContainingPolygonals()).containsAll(set("A", "B"))) z.setBackColor(Color.red);
		}
		v.add(new ConcreteSpiderLeg("", foot(1, -200, 0), foot(1, 1000, 0), 1));
		// A type 2 foot placed inside the lens.
		v.add(foot(2, 350, 0));
		ConcreteArc arc = new ConcreteArc(ConcreteArc.QUAD, 0, -1200);
		arc.setLabel("r");
		v.add(arc);
		ConcreteArc line = new ConcreteArc(ConcreteArc.LINE, 0, 1200);
		line.setLabel("s");
		v.add(line);
		// The newline checks that text with more than one line survives a save.
		v.add(new ConcreteTextBox(1, 3000, 0, "hello\nworld"));
	}

	private static void assertSameDiagram(ConcreteDiagram saved, ConcreteDiagram read) throws Exception {
		assertEquals(1, read.getDecorationSet().getBoxes().size());
		assertEquals(set("A", "B"), labels(read.getConcreteContours()));
		// Each saved contour must come back with the same bounds, found by its label.
		for (Iterator i = saved.getConcreteContours().iterator(); i.hasNext();) {
			ConcreteContour c = (ConcreteContour) i.next();
			assertEquals(c.getPolygon().getBounds(), find(read, c.getLabel()).getPolygon().getBounds());
		}
		assertEquals(zones(saved), zones(read));
		assertEquals(feet(saved), feet(read));
		assertEquals(legs(saved), legs(read));
		assertEquals(set("r", "s"), labels(read.getArcSet().getArcs()));
		assertEquals(texts(saved), texts(read));
	}

	private DiagramViewerInterface newViewer() throws Exception {
		// File > New makes the new viewer the current one.
		menu("File", "New");
		return frame.getCurrentViewer();
	}

	private void menu(String menu, String item) throws Exception {
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			JMenu m = frame.getJMenuBar().getMenu(i);
			if (m.getText().equals(menu)) {
				// Queued with Gui.later rather than run with Gui.onEdt, so a dialog the item opens
				// does not hold up the test; Gui.idle then lets the click run.
				Gui.later(() -> item(m.getPopupMenu(), item).doClick());
				Gui.idle();
				return;
			}
		}
		// Reached only when no top-level menu has that text.
		fail("no menu " + menu);
	}

	private static JMenuItem item(Container menu, String text) {
		// Only the menu's direct children are searched.
		for (Component c : menu.getComponents())
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) return (JMenuItem) c;
		throw new AssertionError("no item " + text);
	}

	private static Set enabled(JPopupMenu popup) {
		Set res = new HashSet();
		// Disabled items and anything that is not a JMenuItem are left out.
		for (Component c : popup.getComponents())
			if (c instanceof JMenuItem && c.isEnabled()) res.add(((JMenuItem) c).getText());
		return res;
	}

	private static float scale(DiagramCanvas c) throws Exception {
		// The scale is a private field, read by reflection.
		return ((Float) Gui.get(c, "_scale")).floatValue();
	}

	/** The canvas pixel that shows diagram coordinate d. */
	private static int px(DiagramCanvas c, int d, boolean x) {
		try {
			float t = ((Float) Gui.get(c, x ? "_xTranslate" : "_yTranslate")).floatValue();
			// Pixel = round((d + t) × s): for example, with t 2500 and s 0.1, d 0 maps to pixel
			// 250 and d 500 maps to pixel 300.
			return Math.round((d + t) * scale(c));
		} catch (Exception e) {
			// The reflection exception is wrapped as unchecked so the lambdas can call px.
			throw new RuntimeException(e);
		}
	}

	private static void mouse(DiagramViewerInterface v, int id, int x, int y, int mask) {
		DiagramCanvas c = v.getDiagramCanvas();
		// Dispatched at once with button 1, a click count of 1 and no popup trigger.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mask, px(c, x, true), px(c, y, false),
			1, false, MouseEvent.BUTTON1));
	}

	/** Clicks the canvas at a diagram point; a dialog it opens is left for the caller. */
	private static void click(DiagramViewerInterface v, int x, int y) throws Exception {
		// Queued so that a dialog the click opens does not block the test; the press, release and
		// click order matches a real click.
		Gui.later(() -> {
			mouse(v, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK);
			mouse(v, MouseEvent.MOUSE_RELEASED, x, y, 0);
			mouse(v, MouseEvent.MOUSE_CLICKED, x, y, 0);
		});
		Gui.idle();
	}

	private static void press(DiagramViewerInterface v, int x, int y) throws Exception {
		Gui.onEdt(() -> {
			// A press and release with no CLICKED event, run directly on the event thread.
			mouse(v, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK);
			mouse(v, MouseEvent.MOUSE_RELEASED, x, y, 0);
		});
	}

	private static void drag(DiagramViewerInterface v, int x1, int y1, int x2, int y2) throws Exception {
		Gui.onEdt(() -> {
			// A single drag event jumps straight to the end point.
			mouse(v, MouseEvent.MOUSE_PRESSED, x1, y1, InputEvent.BUTTON1_DOWN_MASK);
			mouse(v, MouseEvent.MOUSE_DRAGGED, x2, y2, InputEvent.BUTTON1_DOWN_MASK);
			mouse(v, MouseEvent.MOUSE_RELEASED, x2, y2, 0);
		});
	}

	/** Waits for a showing dialog of the given class, or holding a component of it. */
	private static <T extends Component> T dialog(Class<T> type) throws Exception {
		// Waits up to ten seconds.
		T found = showing(type, 10000);
		if (found == null) throw new AssertionError("no " + type.getSimpleName() + " appeared");
		return found;
	}

	private static <T extends Component> T showing(Class<T> type, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// The do-while makes at least one pass even for zero time; every 50 ms each showing dialog
		// is searched for a component of the type.
		do {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					T found = Gui.find(w, type);
					if (found != null) return found;
				}
			}
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	private static JFileChooser chooser(long millis) throws Exception {
		// A short wait; null means no chooser appeared.
		return showing(JFileChooser.class, millis);
	}

	/** Answers the file chooser with the file and the filter of the extension. */
	private static void choose(File file, String ext) throws Exception {
		JFileChooser c = dialog(JFileChooser.class);
		Gui.onEdt(() -> {
			// The filter chosen decides the saved format; it is the one whose first extension
			// matches ext.
			for (FileFilter f : c.getChoosableFileFilters())
				if (((EditorFileFilter) f).getFirstExtension().equals(ext)) c.setFileFilter(f);
			c.setSelectedFile(file);
			// Approves the selection as if OK had been pressed.
			c.approveSelection();
		});
		Gui.idle();
	}

	private static void cancel() throws Exception {
		JOptionPane pane = Gui.waitForPane(10000);
		if (pane == null) throw new AssertionError("no dialog appeared");
		// Setting the value closes the pane as if Cancel had been pressed.
		Gui.onEdt(() -> pane.setValue(Integer.valueOf(JOptionPane.CANCEL_OPTION)));
		Gui.idle();
	}

	private static void color(Color color) throws Exception {
		JColorChooser cc = dialog(JColorChooser.class);
		Gui.onEdt(() -> {
			// The colour dialog's default button is its OK button.
			cc.setColor(color);
			((JDialog) cc.getTopLevelAncestor()).getRootPane().getDefaultButton().doClick();
		});
		Gui.idle();
	}

	/** Answers the comment dialog with the text. */
	private static void text(String text) throws Exception {
		TextBoxDialog d = dialog(TextBoxDialog.class);
		// The dialog's text area is private, so field reaches it by name.
		Gui.onEdt(() -> {
			((JTextArea) field(d, "textArea")).setText(text);
			button(d, "OK").doClick();
		});
		Gui.idle();
	}

	private static Object field(Object o, String name) {
		try {
			return Gui.get(o, name);
		} catch (Exception e) {
			// Wrapped as unchecked so the lambdas can use field.
			throw new RuntimeException(e);
		}
	}

	private static JButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			// A depth-first search through nested containers; it returns null if no button has
			// that text.
			if (child instanceof JButton && text.equals(((JButton) child).getText())) return (JButton) child;
			if (child instanceof Container) {
				JButton b = button((Container) child, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	private static int darkPixels(BufferedImage image) {
		int n = 0;
		// The low byte of getRGB's ARGB int is blue: white has 255 and does not count, while black
		// and red strokes do.
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if ((image.getRGB(x, y) & 0xff) < 100) n++;
		return n;
	}

	private static ConcreteDiagram read(File file) {
		// The format is chosen by extension: .xml goes through XmlReader and any other file
		// through SerialReader.
		if (file.getName().endsWith(".xml")) {
			XmlReader r = new XmlReader();
			r.read(file.getPath());
			return r.getConcreteDiagram();
		}
		SerialReader r = new SerialReader();
		r.read(file.getPath());
		return r.getConcreteDiagram();
	}

	static ConcreteContour contour(String label, int x, int y) {
		// A 1000-unit square centred on (x, y), so a click at x + 500 lands on its outline.
		return new ConcreteContour(Contour.getContour(label), new Polygon(new int[] {x - 500, x + 500, x + 500, x - 500},
			new int[] {y - 500, y - 500, y + 500, y + 500}, 4));
	}

	static ConcreteSpiderFoot foot(int type, int x, int y) {
		// The foot has an empty label; the tests use type 1 for plain feet.
		ConcreteSpiderFoot f = new ConcreteSpiderFoot("", type);
		f.setLocation(x, y);
		return f;
	}

	private static ConcreteContour find(DiagramViewerInterface v, String label) {
		return find(v.getConcreteDiagram(), label);
	}

	private static ConcreteContour find(ConcreteDiagram cd, String label) {
		for (Iterator i = cd.getConcreteContours().iterator(); i.hasNext();) {
			ConcreteContour c = (ConcreteContour) i.next();
			if (c.getLabel().equals(label)) return c;
		}
		// Returns null when no contour has the label.
		return null;
	}

	static Set set(Object... items) {
		// A HashSet, so comparisons ignore order and duplicates.
		Set res = new HashSet();
		for (Object o : items)
			res.add(o);
		return res;
	}

	/** Labels of the items, contours named by their label. */
	static Set labels(java.util.Collection items) {
		Set res = new HashSet();
		for (Iterator i = items.iterator(); i.hasNext();) {
			Object o = i.next();
			// Contours use their own getLabel; every other item is cast to DiagramItem.
			res.add(o instanceof ConcreteContour ? ((ConcreteContour) o).getLabel()
				: ((rwd.concretesyntax.DiagramItem) o).getLabel());
		}
		return res;
	}

	/** Visible zones as "in-labels colour". */
	private static Set zones(ConcreteDiagram cd) throws Exception {
		// Computed on the event thread; the TreeSet sorts the labels so each string is stable, for
		// example "[A, B]" followed by the colour.
		return Gui.read(() -> {
			Set res = new HashSet();
			for (Iterator i = cd.getVisibleConcreteZones().iterator(); i.hasNext();) {
				ConcreteZone z = (ConcreteZone) i.next();
				res.add(new java.util.TreeSet(labels(z.getContainingPolygonals())) + " " + z.getBackColor());
			}
			return res;
		});
	}

	private static Set feet(ConcreteDiagram cd) {
		Set res = new HashSet();
		for (Iterator i = cd.getFeetAndLegsSet().getFeet().iterator(); i.hasNext();) {
			ConcreteSpiderFoot f = (ConcreteSpiderFoot) i.next();
			// For example "1 -200 0" for a plain foot at (-200, 0).
			res.add(f.getType() + " " + f.getX() + " " + f.getY());
		}
		return res;
	}

	private static Set legs(ConcreteDiagram cd) {
		Set res = new HashSet();
		for (Iterator i = cd.getFeetAndLegsSet().getLegs().iterator(); i.hasNext();) {
			ConcreteSpiderLeg l = (ConcreteSpiderLeg) i.next();
			// For example "1 -200 0 900 0" for a type 1 leg from (-200, 0) to (900, 0).
			res.add(l.getType() + " " + l.getSource().getX() + " " + l.getSource().getY() + " "
				+ l.getTarget().getX() + " " + l.getTarget().getY());
		}
		return res;
	}

	private static Set texts(ConcreteDiagram cd) {
		Set res = new HashSet();
		for (Iterator i = cd.getTextSet().getTexts().iterator(); i.hasNext();)
			res.add(((ConcreteTextBox) i.next()).getText());
		return res;
	}
}
