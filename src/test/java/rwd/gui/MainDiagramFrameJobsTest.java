/*
 * Drives the proof writer's main window through its menus, choosers, dialogs and file choosers,
 * and checks the titles, tree text, menus and windows that result. Each test starts the program
 * through main, which publishes the frame in StaticObjects.mdf. cleanUp then returns that frame to
 * no open diagrams, no hand proof, no pictures and the default title. The helpers turn a menu path
 * into a queued click and poll conditions on the event thread until they hold. They answer
 * ChooserFromList windows, file choosers and proof viewers by title, and read the diagram tree as
 * one " / "-joined string.
 */
package rwd.gui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.FalseDiagram;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.gui.editor.viewers.DiagramViewerComponent;
import rwd.rules.Proof;
import testsupport.Gui;

/**
 * The proof writer's jobs, run as a user runs them: menus of StaticObjects.mdf, its choosers and
 * dialogs, the proof viewers and the heuristic parameter window.
 */
public class MainDiagramFrameJobsTest {

	/**
	 * Gives each test an empty directory for the diagram and proof files it saves; JUnit deletes
	 * it after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The frame every helper reads menus, tree, title and the diagrams vector from.
	 */
	private MainDiagramFrame mdf;

	@Before
	public void start() throws Exception {
		// mdf is read only after main has run on the event thread, since main is what fills
		// StaticObjects.mdf.
		Gui.onEdt(() -> MainDiagramFrame.main(new String[0]));
		mdf = StaticObjects.mdf;
	}

	@After
	public void cleanUp() throws Exception {
		for (Window w : Window.getWindows()) {
			// Only showing windows other than the main frame are disposed; the main frame is reset
			// below instead.
			if (w == mdf || !w.isShowing()) continue;
			Gui.onEdt(() -> w.dispose());
		}
		// The loop ends only once each closeDiagram call has taken its diagram out of
		// mdf.diagrams, because the name is always read from index 0.
		while (!mdf.diagrams.isEmpty()) {
			String name = ((Diagram) mdf.diagrams.get(0)).getName();
			Gui.onEdt(() -> mdf.closeDiagram(name));
		}
		// a viewer that loaded another proof leaves the hand proof open
		Proof hand = (Proof) Gui.get(mdf, "proof");
		if (hand != null) Gui.onEdt(() -> mdf.stopWritingProof(hand));
		// Puts the frame back to drawing without pictures, the state changeFontsAndViewType
		// expects before its first view switch.
		mdf.drawPictures(false);
		Gui.onEdt(() -> {
			mdf.setTitle("Spider diagram reasoning tool");
			mdf.setVisible(false);
		});
	}

	// Job 1: new unitary, compound, not and false diagrams
	@Test
	public void newDiagramOfEachKind() throws Exception {
		// The first attempt picks only zone row 0 for contours A and B; the program rejects it
		// with a message and adds no diagram.
		click("File", "new diagram");
		Gui.answer("Unitary");
		Gui.answer("AB");
		choose("zones?", 0);
		assertEquals("insufficient zones for contours", Gui.message());
		assertTrue(mdf.diagrams.isEmpty());

		// Picking zone rows 0, 1 and 2 gives four zones in the tree, one more than picked, with
		// the zone outside both A and B last.
		unitary("AB", 0, 1, 2);
		assertEquals("part is [A, B]", mdf.getTitle());
		assertTrue(treeText().startsWith("name: '[A, B]' / contours: [A, B] / zones: [z( A , B  ), z( B , A  ), z( AB ,  ), z(  , A B  )] / shaded zones: [] / spiders: []"));
		// Menu checks wait until the diagram panel and the scroll pane holding the tree (the
		// tree's grandparent) have been given a height.
		await("the diagram is laid out", () -> mdf.diagramPanel.getHeight() > 0 && tree().getParent().getParent().getHeight() > 0);
		// With no spiders yet, remove spider is off and add spider is on.
		await("remove spider off", () -> !item("Edit", "remove spider").isEnabled() && item("Edit", "add spider").isEnabled());
		rename("d1");

		// n is the count before the false diagram, so awaitNew(n) waits for n + 1 diagrams.
		int n = mdf.diagrams.size();
		click("File", "new diagram");
		Gui.answer("False");
		awaitNew(n);
		assertTrue(last() instanceof FalseDiagram);
		assertEquals("name: 'false' / false", treeText());

		click("File", "new diagram");
		Gui.answer("Not");
		// Row 0 of the chooser is d1, which the title not_d1 confirms.
		choose("Negation of which diagram?", 0);
		awaitNew(n + 1);
		assertEquals("part is not_d1", mdf.getTitle());
		assertTrue(treeText().startsWith("name: 'not_d1' / not / name: 'd1' / contours"));

		// AND over rows 0 and 1, that is d1 and the false diagram, in that order.
		compound("AND", 0, 1);
		awaitNew(n + 2);
		assertEquals("part is d1 and false", mdf.getTitle());
		assertTrue(treeText().startsWith("name: 'd1 and false' / and / name: 'd1' / contours"));
	}

	// Job 2: save a diagram and open it again, also over an open one of that name
	@Test
	public void saveAndOpenDiagramFiles() throws Exception {
		unitary("AB", 0, 1, 2);
		rename("d1");
		// Saved into the test's temporary folder, so nothing is left behind.
		File f = new File(folder.getRoot(), "d1.diagram");
		click("File", "save as...");
		file(f);
		// The write happens after the chooser is approved, so the test polls for a non-empty file.
		await("file written", () -> f.length() > 0);
		click("File", "close");
		await("closed", () -> mdf.diagrams.isEmpty());

		click("File", "open...");
		file(f);
		awaitNew(0);
		assertEquals("part is d1", mdf.getTitle());
		assertTrue(treeText().startsWith("name: 'd1' / contours: [A, B]"));

		// Opening a file whose diagram name is already open asks, through a JOptionPane, whether
		// to replace it.
		click("File", "open...");
		file(f);
		JOptionPane pane = Gui.waitForPane(10000);
		assertEquals("'d1' already open,\nclose existing diagram?", pane.getMessage());
		assertEquals(Arrays.asList("close existing and open new", "cancel"), Arrays.asList(pane.getOptions()));
		Gui.onEdt(() -> pane.setValue("close existing and open new"));
		// Taking the replace option leaves exactly one diagram named d1, and it is shown.
		await("replaced", () -> mdf.getOpenDiagramNames().equals(new Vector(Arrays.asList("d1"))) && mdf.getTitle().equals("part is d1"));

		// a malformed unitary diagram file is skipped and the program goes on
		File bad = new File(folder.getRoot(), "bad.diagram");
		Files.write(bad.toPath(), "UD\nd2\n".getBytes());
		click("File", "open...");
		file(bad);
		// Gui.idle lets the open finish before the test checks that only d1 is still open.
		Gui.idle();
		assertEquals(new Vector(Arrays.asList("d1")), mdf.getOpenDiagramNames());
	}

	// Job 3: switch, select a part by its tree row, close
	@Test
	public void switchSelectAndCloseDiagrams() throws Exception {
		unitary("AB", 0, 1, 2);
		rename("d1");
		unitary("AB", 0, 1, 2);
		rename("d2");
		// An OR of d1 and d2; two diagrams existed before, so the new one is the third.
		compound("OR", 0, 1);
		awaitNew(2);

		JTree tree = tree();
		// Expanding row 1 shows the parts, so that row 3 holds d2, as the title "part is d2"
		// confirms.
		Gui.onEdt(() -> tree.expandRow(1));
		Gui.onEdt(() -> tree.setSelectionRow(3));
		await("part selected", () -> mdf.getTitle().equals("part is d2") && item("Edit", "edit shading").isEnabled());
		// Selecting row 1 is refused, and row 3 stays the selection.
		Gui.onEdt(() -> tree.setSelectionRow(1));
		assertEquals(3, tree.getMinSelectionRow());

		click("Diagrams", "d1");
		await("switched", () -> mdf.getTitle().equals("part is d1") && treeText().startsWith("name: 'd1'"));
		// Closing d1 shows the first remaining diagram, d2; the Diagrams menu then lists two.
		click("File", "close");
		await("first remaining shown", () -> mdf.getTitle().equals("part is d2"));
		assertEquals(2, ((JMenu) item("Diagrams")).getItemCount());
		click("File", "close");
		click("File", "close");
		await("all closed", () -> mdf.diagrams.isEmpty());
		// With nothing open the panel shows a label, and the Edit, Apply rule and Proof menus are
		// disabled.
		assertEquals("no diagram open", Gui.find(mdf.diagramPanel, JLabel.class).getText());
		for (String menu : new String[] {"Edit", "Apply rule", "Proof"}) assertFalse(menu, item(menu).isEnabled());
	}

	// Job 4: edit the unitary part, rename it, extract a copy
	@Test
	public void editTheUnitaryPart() throws Exception {
		unitary("AB", 0, 1, 2);
		click("Edit", "add spider");
		// Habitat row 0 puts the spider in the zone inside A only, and remove spider turns on.
		choose("habitat?", 0);
		await("spider added", () -> treeText().endsWith("spiders: [[z( A , B  )]]") && item("Edit", "remove spider").isEnabled());
		click("Edit", "edit shading");
		// Shading row 2 shades the zone inside both A and B.
		choose("shaded zones?", 2);
		await("shaded", () -> treeText().contains("shaded zones: [z( AB ,  )]"));
		click("Edit", "edit zones");
		// As when the diagram was made, a single zone is rejected for two contours.
		choose("zones?", 0);
		assertEquals("insufficient zones for contours", Gui.message());
		click("Edit", "edit zones");
		// Keeping rows 0 and 1 drops the AB zone and leaves the outside zone.
		choose("zones?", 0, 1);
		await("zones", () -> treeText().contains("zones: [z( A , B  ), z( B , A  ), z(  , A B  )]"));
		click("Edit", "remove spider");
		await("spider removed", () -> treeText().endsWith("spiders: []") && !item("Edit", "remove spider").isEnabled());

		rename("d1");
		assertEquals("part is d1", mdf.getTitle());
		assertEquals("d1", ((JMenu) item("Diagrams")).getItem(0).getText());
		assertTrue(treeText().startsWith("name: 'd1'"));
		// extract copy adds a new diagram named d2 that is equal to d1.
		click("Edit", "extract copy");
		awaitNew(1);
		assertEquals("part is d2", mdf.getTitle());
		assertTrue(last().equals((Diagram) mdf.diagrams.get(0)));
		// Renaming the copy to d1 is refused, because names must be distinct.
		click("Edit", "edit name");
		Gui.answer("d1");
		assertEquals("'d1' already in use", Gui.message());
	}

	// Job 5: a rule from each Apply rule submenu
	@Test
	public void applyRulesFromEachSubmenu() throws Exception {
		unitary("AB", 0, 1, 2);
		rename("d1");
		click("Edit", "edit shading");
		choose("shaded zones?", 2);
		await("shaded", () -> treeText().contains("shaded zones: [z( AB ,  )]"));

		// Three tries of add contour: a name of more than one letter, then a contour already in
		// the diagram, are both refused; C is accepted. The result is a new diagram with three
		// contours.
		click("Apply rule", "diagrammatic on unitary diagrams", "add contour");
		Gui.answer("CD");
		assertEquals("contour names must be single letters", Gui.message());
		click("Apply rule", "diagrammatic on unitary diagrams", "add contour");
		Gui.answer("A");
		assertEquals("contour name already present", Gui.message());
		click("Apply rule", "diagrammatic on unitary diagrams", "add contour");
		Gui.answer("C");
		awaitNew(1);
		assertEquals(3, ((UnitaryDiagram) last()).getCloneOfContourSet().size());

		// Each rule is applied after switching back to d1, so it works on d1 rather than on the
		// last result.
		click("Diagrams", "d1");
		click("Apply rule", "diagrammatic involving compound", "excluded middle");
		choose("apply rule how?", 0);
		awaitNew(2);
		assertTrue(treeText().startsWith("name: '" + last().getName() + "' / or"));

		click("Diagrams", "d1");
		click("Apply rule", "logic rules", "P->(P or Q)");
		choose("diagram?", 0);
		awaitNew(3);
		assertTrue(treeText().startsWith("name: '" + last().getName() + "' / or / name: '"));

		int n = mdf.diagrams.size();
		// AND of d1 with itself (row 0 picked twice); combining then yields a unitary diagram
		// equal to d1.
		compound("AND", 0, 0);
		awaitNew(n);
		click("Apply rule", "derived rules for convenience", "combining");
		awaitNew(n + 1);
		assertTrue(last() instanceof UnitaryDiagram && last().equals((Diagram) mdf.diagrams.get(0)));
	}

	// Job 6: a proof composed by hand, saved from its viewer and loaded back
	@Test
	public void composeSaveAndLoadAProofByHand() throws Exception {
		unitary("AB", 0, 1, 2);
		click("Edit", "edit shading");
		choose("shaded zones?", 2);
		await("shaded", () -> treeText().contains("shaded zones: [z( AB ,  )]"));
		// Composing by hand opens a viewer titled with its step count and turns diagram editing
		// off while the proof is open.
		click("Proof", "compose proof by hand");
		ProofViewer pv = viewer("proof with 0 steps");
		await("editing off", () -> !item("Edit", "edit shading").isEnabled());
		click("Apply rule", "diagrammatic on unitary diagrams", "erase shading");
		// While the proof is open, each rule applied adds a new diagram and a step.
		awaitNew(1);
		click("Apply rule", "diagrammatic on unitary diagrams", "add contour");
		Gui.answer("C");
		awaitNew(2);
		await("two steps shown", () -> pv.getTitle().equals("proof with 2 steps"));
		Gui.idle();
		// Two steps show three trees: the starting diagram and one after each step.
		assertEquals(3, all(pv.getContentPane(), JTree.class).size());
		FontScrollPane jsp = (FontScrollPane) Gui.get(pv, "jsp");
		assertTrue("the rebuilt view is laid out", jsp.getWidth() > 0 && jsp.getHeight() > 0);
		// The viewer has one ">" button per step; clicking the second shows its rule in the status
		// label.
		List steps = buttons(pv.getContentPane(), ">");
		assertEquals(2, steps.size());
		Gui.onEdt(() -> ((JButton) steps.get(1)).doClick(0));
		assertTrue(((JLabel) Gui.get(pv, "statusLabel")).getText().startsWith("rwd.rules: add contour"));

		File f = new File(folder.getRoot(), "hand.proof");
		// Item 1 of the viewer's first menu saves the proof; the click is queued so the test
		// thread can answer the file chooser.
		Gui.later(() -> pv.getJMenuBar().getMenu(0).getItem(1).doClick(0));
		file(f);
		await("proof written", () -> f.length() > 0);
		// Closing the viewer through a window-closing event ends the hand proof, and editing and
		// compose become enabled again.
		Gui.onEdt(() -> pv.dispatchEvent(new WindowEvent(pv, WindowEvent.WINDOW_CLOSING)));
		await("editing back", () -> item("Edit", "edit shading").isEnabled() && item("Proof", "compose proof by hand").isEnabled());
		Gui.onEdt(() -> pv.dispose());

		click("Proof", "compose proof by hand");
		ProofViewer pv2 = viewer("proof with 0 steps");
		// Item 0 of the first menu loads a proof into the new empty viewer.
		Gui.later(() -> pv2.getJMenuBar().getMenu(0).getItem(0).doClick(0));
		file(f);
		await("loaded", () -> pv2.getTitle().equals("proof with 2 steps"));
		assertEquals(3, all(pv2.getContentPane(), JTree.class).size());
		// The loaded proof ends at the diagram the saved proof produced last.
		assertTrue(pv2.p.getLastDiagram().equals(last()));
	}

	// Job 7: the four automated proofs, and a pair that can't be proved
	@Test
	public void automatedProofsOrACounterExample() throws Exception {
		unitary("AB", 0, 1, 2);
		click("Edit", "edit shading");
		choose("shaded zones?", 2);
		await("shaded", () -> treeText().contains("shaded zones: [z( AB ,  )]"));
		unitary("AB", 0, 1, 2);
		// The premise has AB shaded and the conclusion does not; each automated version is asked
		// for a proof in both directions.
		Diagram premise = (Diagram) mdf.diagrams.get(0), conclusion = (Diagram) mdf.diagrams.get(1);
		for (String version : new String[] {"simple version", "improved version", "shortened version", "shortened version with not"}) {
			List before = viewers();
			click("Proof", "get automated proof - " + version);
			choose("initial diagram?", 0);
			choose("concluding diagram?", 1);
			// New viewers are found by comparison with the list taken before the request, and each
			// one must run from premise to conclusion.
			await(version, () -> viewers().size() > before.size());
			for (Object w : viewers()) {
				if (before.contains(w)) continue;
				Proof p = ((ProofViewer) w).p;
				assertTrue(version, p.getFirstDiagram().equals(premise) && p.getLastDiagram().equals(conclusion));
			}
			// The reverse direction gives no viewer, only a message with a counter-example.
			click("Proof", "get automated proof - " + version);
			choose("initial diagram?", 1);
			choose("concluding diagram?", 0);
			assertTrue(version, Gui.message().startsWith("can't be proved:\ncounter-example:"));
		}
	}

	// Job 8: the heuristic proof search window
	@Test
	public void heuristicProofSearch() throws Exception {
		// The log lands in the working directory; it is deleted first so that its existence later
		// shows whether logging was asked for.
		File log = new File("heuristic.log");
		log.delete();
		// With no zone indices, unitary skips the zone chooser.
		unitary("A");
		rename("da");
		unitary("B");
		rename("db");
		click("Proof", "seek heuristic proof");
		HeuristicParameterWindow h = (HeuristicParameterWindow) window(HeuristicParameterWindow.class, "choose heuristic search parameters");
		List fields = all(h.getContentPane(), JTextField.class);
		// The second text field is the search limit, which starts at 4.
		JTextField limit = (JTextField) fields.get(1);
		assertEquals("4", limit.getText());
		Gui.onEdt(() -> limit.setText("abc"));
		press(h, "search now");
		assertEquals("not a recognised number", Gui.message());

		Gui.onEdt(() -> limit.setText("4"));
		List before = viewers();
		press(h, "search now");
		// With limit 4 the search from da to db finds a proof of two steps.
		ProofViewer found = awaitSearch(before);
		assertEquals(2, found.p.numSteps());
		assertFalse("no log unless asked for", log.exists());

		// With limit 1 no proof is found.
		Gui.onEdt(() -> limit.setText("1"));
		press(h, "search now");
		assertEquals("no proof found", Gui.message());

		// Ticking save a log file makes the next search write heuristic.log.
		Gui.onEdt(() -> { button(h.getContentPane(), "save a log file").setSelected(true); limit.setText("4"); });
		before = viewers();
		press(h, "search now");
		awaitSearch(before);
		assertTrue("the log asked for", log.length() > 0);
		Gui.onEdt(() -> h.dispose());

		compound("OR", 0, 1);
		awaitNew(2);
		click("Proof", "seek heuristic proof");
		HeuristicParameterWindow h2 = (HeuristicParameterWindow) window(HeuristicParameterWindow.class, "choose heuristic search parameters");
		List lists = all(h2.getContentPane(), JList.class);
		// Picking index 2 in the second-to-last list, the compound diagram, makes the window
		// switch to its compound tab, index 1.
		Gui.onEdt(() -> ((JList) lists.get(lists.size() - 2)).setSelectedIndex(2));
		assertEquals("a compound premise picks the compound tab", 1, Gui.find(h2, JTabbedPane.class).getSelectedIndex());
		before = viewers();
		press(h2, "search now");
		assertEquals(0, awaitSearch(before).p.numSteps());
	}

	// Job 9: font size and view type
	@Test
	public void changeFontsAndViewType() throws Exception {
		unitary("AB", 0, 1, 2);
		click("Display", "change fonts");
		// A font size that is not a number is rejected with a message.
		Gui.answer("x");
		assertEquals("not a recognised number", Gui.message());
		// The finally block puts the font size back to 12 even if the wait fails, so later tests
		// see normal fonts.
		try {
			click("Display", "change fonts");
			Gui.answer("20");
			await("bigger", () -> mdf.getJMenuBar().getMenu(0).getFont().getSize() == 20 && tree().getFont().getSize() == 20);
		} finally {
			Gui.onEdt(() -> StaticObjects.setFontSize(12));
		}

		// One switch gives picture view, where the root's first child holds a
		// DiagramViewerComponent; a second switch gives back text nodes.
		click("Display", "switch view type");
		unitary("AB", 0, 1, 2);
		assertTrue(pictureNode() instanceof DiagramViewerComponent);
		click("Display", "switch view type");
		unitary("A");
		assertEquals("contours: [A]", String.valueOf(pictureNode()).trim());
	}

	// seen in the picture view: an edit replaces the picture in the tree, at its size
	@Test
	public void editingAPictureRedrawsIt() throws Exception {
		click("Display", "switch view type");
		unitary("AB", 0, 1, 2);
		// The picture's row bounds are taken before the edit, so the new picture can be checked
		// for the same size.
		Rectangle before = tree().getRowBounds(1);
		Object old = pictureNode();
		click("Edit", "add spider");
		choose("habitat?", 0);
		await("the tree shows the new picture", () -> {
			JTree t = tree();
			TreeModel m = t.getModel();
			// The edit must put a new object in the first child, and row 1 must show that very
			// child of the root.
			return pictureNode() != old && t.getPathForRow(1) != null
					&& t.getPathForRow(1).getLastPathComponent() == m.getChild(m.getRoot(), 0);
		});
		assertTrue(onEdt(() -> tree().getRowBounds(1).getSize().equals(before.getSize())));
	}

	// cancel wakes the thread waiting for the choice
	@Test
	public void cancellingAChooserWakesItsCaller() throws Exception {
		Vector[] got = {new Vector()};
		// getChoice blocks until the chooser is answered, so it runs on its own thread. got starts
		// non-null so that the null check shows getChoice really returned null.
		Thread t = new Thread(() -> got[0] = StaticObjects.cg.getChoice(mdf.getBounds(), "pick?", new Vector(Arrays.asList("a", "b")), new Vector(), false, 0));
		t.start();
		ChooserFromList c = chooser("pick?");
		Gui.onEdt(() -> button(c.getContentPane(), "cancel").doClick(0));
		t.join(5000);
		assertFalse(t.isAlive());
		assertNull(got[0]);
	}

	// ---- helpers ----

	private JMenuItem item(String... path) {
		// The first element matches a top-level menu by trimmed text; each later element matches
		// an item's exact text in the menu found so far. Null items are skipped. The assertion
		// fails with the whole path if nothing matches.
		JMenuItem cur = null;
		for (int i = 0; i < mdf.getJMenuBar().getMenuCount(); i++)
			if (mdf.getJMenuBar().getMenu(i).getText().trim().equals(path[0])) cur = mdf.getJMenuBar().getMenu(i);
		for (int p = 1; p < path.length; p++) {
			JMenu m = (JMenu) cur;
			cur = null;
			for (int i = 0; i < m.getItemCount() && cur == null; i++)
				if (m.getItem(i) != null && m.getItem(i).getText().equals(path[p])) cur = m.getItem(i);
		}
		assertNotNull(Arrays.toString(path), cur);
		return cur;
	}

	private void click(String... path) throws Exception {
		// Waits until the item is enabled, then queues the click with Gui.later, so the test
		// thread stays free to answer the dialogs the item opens.
		JMenuItem mi = item(path);
		await(Arrays.toString(path) + " enabled", () -> mi.isEnabled());
		Gui.later(() -> mi.doClick(0));
	}

	private static void await(String what, BooleanSupplier c) throws Exception {
		// Polls every 50 ms for up to 30 s, then lets the event thread go idle before returning.
		long end = System.currentTimeMillis() + 30000;
		// read on the event thread, which is where the windows change
		while (!onEdt(c)) {
			if (System.currentTimeMillis() > end) fail("timed out: " + what);
			Thread.sleep(50);
		}
		Gui.idle();
	}

	private static boolean onEdt(BooleanSupplier c) throws Exception {
		// A one-element array carries the result out of the lambda run on the event thread.
		boolean[] met = new boolean[1];
		Gui.onEdt(() -> met[0] = c.getAsBoolean());
		return met[0];
	}

	private void awaitNew(int before) throws Exception {
		// before is the count before the action; it waits for one more diagram and a tree rooted
		// at the newest diagram's name. It then waits for the title, e.g. with before 1 and newest
		// d2, for "part is d2".
		await("diagram " + (before + 1), () -> {
			JTree t = tree();
			return mdf.diagrams.size() == before + 1 && t != null
					&& t.getModel().getRoot().toString().trim().equals("name: '" + last().getName() + "'");
		});
		String title = "part is " + last().getName();
		await(title, () -> mdf.getTitle().equals(title));
	}

	private Diagram last() {
		return (Diagram) mdf.diagrams.lastElement();
	}

	private void unitary(String contours, int... zones) throws Exception {
		// n is taken before the click, so awaitNew waits for exactly one added diagram.
		int n = mdf.diagrams.size();
		click("File", "new diagram");
		Gui.answer("Unitary");
		Gui.answer(contours);
		if (zones.length > 0) choose("zones?", zones);
		awaitNew(n);
	}

	private void rename(String name) throws Exception {
		click("Edit", "edit name");
		Gui.answer(name);
		await("renamed " + name, () -> mdf.getTitle().equals("part is " + name));
	}

	private void compound(String op, int... picks) throws Exception {
		click("File", "new diagram");
		Gui.answer("Compound");
		// Each pick is selected and added in the compound window in order, then the op button
		// builds the diagram; the window must be gone afterwards.
		Window w = window(JFrame.class, "construct compound diagram");
		JList list = Gui.find(w, JList.class);
		for (int i : picks) Gui.onEdt(() -> { list.setSelectedIndex(i); button((Container) w, "add").doClick(0); });
		Gui.onEdt(() -> button((Container) w, op).doClick(0));
		assertFalse(w.isShowing());
	}

	/** the main window's tree; the window swaps it from worker threads, so read it once */
	private JTree tree() {
		return Gui.find(mdf.getContentPane(), JTree.class);
	}

	/** the tree's nodes, depth first, trimmed, joined by " / " */
	private String treeText() {
		StringBuilder sb = new StringBuilder();
		// Walks the current tree's model, so it reflects whichever tree is in the frame when
		// called.
		TreeModel m = tree().getModel();
		nodes(m, m.getRoot(), sb);
		// Drops the leading " / " that nodes adds before the root, e.g. " / a / b" becomes "a /
		// b".
		return sb.substring(3);
	}

	private static void nodes(TreeModel m, Object node, StringBuilder sb) {
		// Depth first: a node's text, then each child's subtree in order.
		sb.append(" / ").append(node.toString().trim());
		for (int i = 0; i < m.getChildCount(node); i++) nodes(m, m.getChild(node, i), sb);
	}

	private Object pictureNode() {
		TreeModel m = tree().getModel();
		// The user object of the root's first child, which in picture view is the drawn diagram.
		return ((DefaultMutableTreeNode) m.getChild(m.getRoot(), 0)).getUserObject();
	}

	private static Window window(Class type, String title) throws Exception {
		Window[] found = new Window[1];
		await(title, () -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && ((JFrame) w).getTitle().equals(title)) found[0] = w;
			return found[0] != null;
		});
		return found[0];
	}

	private static ChooserFromList chooser(String title) throws Exception {
		return (ChooserFromList) window(ChooserFromList.class, title);
	}

	private static void choose(String title, int... indices) throws Exception {
		ChooserFromList c = chooser(title);
		JList list = Gui.find(c, JList.class);
		// Selection and the select click run in one event-thread task, so the chooser sees the
		// indices when it is answered.
		Gui.onEdt(() -> { list.setSelectedIndices(indices); button(c.getContentPane(), "select").doClick(0); });
	}

	private static AbstractButton button(Container c, String text) {
		// The first button, depth first, whose text matches exactly; null if there is none.
		for (Object b : all(c, AbstractButton.class))
			if (((AbstractButton) b).getText().equals(text)) return (AbstractButton) b;
		return null;
	}

	private static List buttons(Container c, String text) {
		List result = new ArrayList();
		for (Object b : all(c, JButton.class))
			if (((JButton) b).getText().equals(text)) result.add(b);
		return result;
	}

	/**
	 * Collects every component of the given type at any depth, in depth-first order.
	 */
	private static List all(Container c, Class type) {
		List result = new ArrayList();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) result.add(k);
			if (k instanceof Container) result.addAll(all((Container) k, type));
		}
		return result;
	}

	private static void press(Window w, String text) throws Exception {
		Gui.onEdt(() -> button((Container) w, text).doClick(0));
	}

	/** answers the next file chooser with f */
	private static void file(File f) throws Exception {
		JFileChooser fc = fileChooser(30000);
		assertNotNull("no file chooser", fc);
		Gui.onEdt(() -> {
			fc.setSelectedFile(f);
			// Multi-selection choosers read the selected files list rather than the single file,
			// so both are set.
			if (fc.isMultiSelectionEnabled()) fc.setSelectedFiles(new File[] {f});
			fc.approveSelection();
		});
		Gui.idle();
	}

	private static JFileChooser fileChooser(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// The check runs at least once, so a wait of 0 looks for a showing chooser exactly once.
		do {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && Gui.find(w, JFileChooser.class) != null) return Gui.find(w, JFileChooser.class);
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	private static List viewers() {
		List result = new ArrayList();
		for (Window w : Window.getWindows()) if (w instanceof ProofViewer && w.isShowing()) result.add(w);
		return result;
	}

	private static ProofViewer viewer(String title) throws Exception {
		return (ProofViewer) window(ProofViewer.class, title);
	}

	/** the viewer of the proof found; the first search of the JVM asks for a folder first */
	private ProofViewer awaitSearch(List before) throws Exception {
		// Any file chooser that appears during the search is answered with this folder, made
		// beforehand so that it exists.
		File tmp = new File("heuristic-tmp").getAbsoluteFile();
		tmp.mkdirs();
		long end = System.currentTimeMillis() + 60000;
		// Polls for a new proof viewer for up to 60 s, answering a file chooser on each pass if
		// one is showing.
		while (viewers().size() == before.size()) {
			if (System.currentTimeMillis() > end) fail("no proof shown");
			JFileChooser fc = fileChooser(0);
			if (fc != null) Gui.onEdt(() -> { fc.setSelectedFile(tmp); fc.approveSelection(); });
			Thread.sleep(50);
		}
		Gui.idle();
		// Returns the first showing viewer that was not in the list taken before the search.
		for (Object w : viewers()) if (!before.contains(w)) return (ProofViewer) w;
		return null;
	}
}
