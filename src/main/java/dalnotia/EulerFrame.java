/*
 * Main window with a RadialPane in the centre, a ControlPane on the east, and a File menu holding
 * New and Exit. New asks for either a number of sets or a list of zones, then for a construction
 * algorithm and a layout algorithm. It builds a MonoPolyLineED from the zone set, stores it in ED,
 * and passes it to both panes through setDiagram. Zones are BitSets in which bit i stands for set
 * i. The full zone is always added before construction and, when the user did not supply it, its
 * population is set to 0.
 */
package dalnotia;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import dalnotia.drawing.polyline.MonoPolyLineED;

public class EulerFrame extends JFrame {
	private RadialPane radialPane;
	private ControlPane controlPane;

	private MonoPolyLineED ED;

	// actions
	private Action newAction = new NewAction(this),
		exitAction = new ExitAction(this)
	;

	public EulerFrame() {
		super("DrawEuler by Alex Sample");
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		createMenu();
		createContent();
	}

	private void createMenu() {
		JMenuBar bar = new JMenuBar();

		// file menu
		JMenu menu = new JMenu("File");
		menu.setMnemonic(KeyEvent.VK_F);
		bar.add(menu);
		JMenuItem item = new JMenuItem();
		item.setAction(newAction);
		menu.add(item);
		menu.addSeparator();
		item = new JMenuItem();
		item.setAction(exitAction);
		menu.add(item);

		setJMenuBar(bar);
	}

	private void createContent() {
		Container content = getContentPane();
		radialPane = new RadialPane();
		controlPane = new ControlPane();
		content.add(radialPane, BorderLayout.CENTER);
		content.add(controlPane, BorderLayout.EAST);
		pack();
	}

	/**
	 * Builds every subset of numC sets, empty zone included. The loop runs to 2 << numC, which is
	 * twice 2^numC, but only bits below numC are read, so later values repeat earlier zones and
	 * the HashSet drops them. For numC = 2, i = 4 yields the same empty zone as i = 0.
	 */
	private void createVennDiagram(int numC, int eulerType, int layoutType) {
		// create zones
		HashSet zones = new HashSet(2 << numC);
		for (int i = 0; i < (2 << numC); i++) {
			BitSet zone = new BitSet(numC);
			for (int bit = 0; bit < numC; bit++)
				if ((i >> bit) % 2 == 1)
					zone.set(bit);
			zones.add(zone);
		}
		createEulerDiagram(zones, eulerType, layoutType);
	}

	private void createEulerDiagram(HashSet zones, int eulerType, int layoutType) {

		// numC is the largest BitSet.length() over all zones, that is, the highest set bit plus
		// one; zones {}, {a}, {c} give 3.
		int numC = getNumC(zones);

		// force full zone (for SCD)
		BitSet fullset = new BitSet(numC);
		for (int c = 0; c < numC; c++)
			fullset.set(c);
		boolean hasFullset = zones.contains(fullset);
		if (!hasFullset)
			zones.add(fullset);

		ED =
			new MonoPolyLineED(
				numC,
				zoneSetToArray(zones),
				eulerType,
				layoutType
			);

		// A full zone added only for construction is given zero population.
		if (!hasFullset)
			ED.setPop(fullset, 0.0);
	}

	// classes
	static class NewAction extends AbstractAction {
		final EulerFrame frame;

		NewAction(EulerFrame frame) {
			super("New...", null);
			this.frame = frame;
			putValue(SHORT_DESCRIPTION, "Creates a new Euler diagram.");
			putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_N));
		}

		public void actionPerformed(ActionEvent e) {
			System.out.println("File | New...");
			String input;

			// get zones or number of circles
			input =
				JOptionPane.showInputDialog(
					"Please enter sets (e.g., a b ab) or size of Venn diagram",
					new Integer(Prefs.numSets));
			// Cancelling the dialog returns null, which abandons the whole action.
			if (input == null)
				return;

			Object[] eulerValues = { "Edwards", "AignerSCD", "AignerModSCD" };
			Object selectedValue = null;

			// get euler and layout algorithms options
			selectedValue = JOptionPane.showInputDialog(
							null, "Choose a construction algorithm:", "Input",
				JOptionPane.INFORMATION_MESSAGE, null, eulerValues, eulerValues[0]);
			if (selectedValue == null)
				return;

			// 0 = Edwards, 1 = AignerSCD, 2 = AignerModSCD
			int eulerType = 0;
			// Compares by identity, which works because the dialog returns one of the option
			// objects it was given.
			if (selectedValue == eulerValues[0])
				eulerType = 0;
			else if (selectedValue == eulerValues[1])
				eulerType = 1;
			else if (selectedValue == eulerValues[2])
				eulerType = 2;
			else
				throw new RuntimeException("Unknown euler type.");

			Object[] layoutValues = { "Differential Growth", "Uniform Growth", "Convex Static" };
			selectedValue = JOptionPane.showInputDialog(
							null, "Choose a layout algorithm:", "Input",
				JOptionPane.INFORMATION_MESSAGE, null, layoutValues, layoutValues[0]);
			if (selectedValue == null)
				return;

			// 1 = differential growth, 0 = uniform growth, 2 = convex static
			int layoutType = 1;
			if (selectedValue == layoutValues[0])
				layoutType = 1;
			else if (selectedValue == layoutValues[1])
				layoutType = 0;
			else if (selectedValue == layoutValues[2])
				layoutType = 2;
			else
				throw new RuntimeException("Unknown layout type.");

			// Numeric input builds a Venn diagram; "3" gives all eight zones of three sets. Other
			// input is parsed as zones, so "a b ab" gives {}, {0}, {1} and {0,1}.
			try {
				int numC = Integer.parseInt(input);
				// input is a number
				frame.createVennDiagram(numC, eulerType, layoutType);
			} catch (NumberFormatException ex) {
				// input might be list of zones
				frame.createEulerDiagram(parseZones(input), eulerType, layoutType);
			}

			// update panes
			frame.radialPane.setDiagram(frame.ED);
			frame.controlPane.setDiagram(frame.ED);
		}
	}

	static class ExitAction extends AbstractAction {
		final EulerFrame frame;

		ExitAction(EulerFrame frame) {
			super("Exit", null);
			this.frame = frame;
			putValue(SHORT_DESCRIPTION, "Closes the application.");
			putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_X));
		}

		public void actionPerformed(ActionEvent e) {
			System.out.println("File | Exit");
			System.exit(0);
		}
	}

	/**
	 * The empty zone, which lies outside every set, is always included. Tokens are split on
	 * whitespace, and equal zones such as "ab" and "ba" collapse in the HashSet.
	 */
	private static HashSet parseZones(String input) {
		HashSet zones = new HashSet();
		zones.add(new BitSet());
		StringTokenizer st = new StringTokenizer(input);
		System.out.println("parseZones = " + input);
		while (st.hasMoreTokens())
			zones.add(parseZone(st.nextToken()));
		return zones;
	}

	// maps each letter 'a', 'b', ... of the segment to bit 0, 1, ...
	private static BitSet parseZone(String segment) {
		// Base-36 digits make 'A' and 'a' both map to bit 0. A digit or a non-alphanumeric
		// character gives a negative index, so BitSet.set throws IndexOutOfBoundsException.
		BitSet zone = new BitSet(segment.length());
		for (int i = 0; i < segment.length(); i++)
			zone.set(Character.digit(segment.charAt(i), 36) - 10);
		System.out.println(
			"parseZone segment = "
				+ segment
				+ " zone = "
				+ zone);
		return zone;
	}

	private static int getNumC(HashSet zones) {
		Iterator iter = zones.iterator();
		int numC = 0;
		while (iter.hasNext()) {
			BitSet zone = (BitSet) iter.next();
			if (numC < zone.length())
				numC = zone.length();
		}

		System.out.println("getNumC numC = " + numC);
		return numC;
	}

	/**
	 * The array order follows the HashSet's iteration order, which is unspecified.
	 */
	private static BitSet[] zoneSetToArray(HashSet zones) {
		BitSet[] zoneArray = new BitSet[zones.size()];
		Iterator iter = zones.iterator();
		int i = 0;
		while (iter.hasNext())
			zoneArray[i++] = (BitSet) iter.next();
		return zoneArray;
	}

}
