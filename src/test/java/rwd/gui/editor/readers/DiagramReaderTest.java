/*
 * Tests the diagram readers. One test writes a diagram to XML through XmlWriter, reads it back
 * with XmlReader, and checks that a contour added to the result still gets its own zones. The
 * other feeds unreadable files to SerialReader and XmlReader and expects an error message and no
 * diagram.
 */
package rwd.gui.editor.readers;

import static org.junit.Assert.*;

import java.awt.Polygon;
import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.gui.editor.viewers.DiagramViewerComponent;
import rwd.gui.editor.writers.XmlWriter;
import testsupport.Gui;
import uk.ac.kent.cs.kmf.util.ConsoleLog;

/** The diagram readers: what they read back, and files they cannot read. */
public class DiagramReaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ConcreteDiagram roundTrip(ConcreteDiagram cd) throws Exception {
		File file = tmp.newFile("d.xml");
		DiagramViewerComponent[] v = new DiagramViewerComponent[1];
		Gui.onEdt(() -> v[0] = new DiagramViewerComponent(cd, 400, 300, false));
		// The history is reset before writing. Unlike in the other tests, the viewer is reached
		// here without Gui.onEdt.
		v[0].getHistory().reset();
		new XmlWriter(new ConsoleLog()).write(file, v[0]);
		XmlReader reader = new XmlReader();
		reader.read(file.getPath());
		return reader.getConcreteDiagram();
	}

	private static ConcreteContour contour(String label, int x) {
		// The contour is a 1000-wide square centred at (x, 0).
		return new ConcreteContour(Contour.getContour(label), new Polygon(new int[] {x - 500, x + 500, x + 500, x - 500},
			new int[] {-500, -500, 500, 500}, 4));
	}

	@Test
	public void aContourAddedAfterReadingGetsTheZonesOutsideTheOldOnes() throws Exception {
		ConcreteDiagram cd = new ConcreteDiagram();
		cd.addConcreteContour(contour("P", 0));
		ConcreteDiagram read = roundTrip(cd);
		// P spans x -500 to 500 and Q spans 2500 to 3500, so they do not meet. The diagram read
		// back must therefore show a zone contained by Q alone.
		read.addConcreteContour(contour("Q", 3000));
		boolean onlyQ = false;
		for (Iterator i = read.getVisibleConcreteZones().iterator(); i.hasNext();) {
			ConcreteZone z = (ConcreteZone) i.next();
			// Only a zone whose single containing polygonal is Q sets the flag. Once set, the flag
			// stays true.
			onlyQ |= z.getContainingPolygonals().size() == 1
				&& ((ConcreteContour) z.getContainingPolygonals().get(0)).getLabel().equals("Q");
		}
		assertTrue(onlyQ);
	}

	@Test
	public void unreadableFilesAreReportedAndGiveNoDiagram() throws Exception {
		File bad = tmp.newFile("bad.cd");
		Files.write(bad.toPath(), "not a diagram".getBytes());
		SerialReader serial = new SerialReader();
		// The read shows a message box that Gui.message collects, so it is queued with Gui.later
		// rather than run on the test thread.
		Gui.later(() -> serial.read(bad.getPath()));
		assertTrue(Gui.message().startsWith("The CD file could not be read"));
		assertNull(serial.getConcreteDiagram());
		File badXml = tmp.newFile("bad.xml");
		// The XML is cut off inside an element, so it cannot be parsed.
		Files.write(badXml.toPath(), "<content><viewer".getBytes());
		XmlReader xml = new XmlReader();
		Gui.later(() -> xml.read(badXml.getPath()));
		assertTrue(Gui.message().startsWith("The XML file could not be read"));
		assertNull(xml.getConcreteDiagram());
	}
}
