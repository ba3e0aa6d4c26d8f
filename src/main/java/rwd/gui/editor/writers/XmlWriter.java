/*
 * Saves the concrete diagram shown in a viewer as an XML file wrapped in a content element. The
 * file-level write opens the file and hands off to the viewer-level write. That write emits
 * decoration boxes, contours, zones, spiders, arcs and comment boxes in that order. Boxes,
 * contours and spider feet get integer ids from a static counter, recorded in an identity map.
 * Zones, legs and attached arc ends then refer to those ids, so each defining element must be
 * written before anything that refers to it. Missing ids are only logged, so the write carries on.
 */
package rwd.gui.editor.writers;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.constraintdiagram.ConcreteArcEnd;
import rwd.concretesyntax.constraintdiagram.ConcreteArcSet;
import rwd.concretesyntax.constraintdiagram.ConcreteTextBox;
import rwd.concretesyntax.constraintdiagram.ConcreteTextBoxSet;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.concretesyntax.eulerdiagram.DecorationSet;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFeetAndLegsSet;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderLeg;
import rwd.gui.editor.viewers.DiagramViewerInterface;

import uk.ac.kent.cs.kmf.util.ILog;

/**
 * This class saves a concrete syntax contour diagram in XML format.
 * 
 */

public class XmlWriter extends DiagramWriter {
	public XmlWriter(ILog log) {
		super(log);
	}

	public void write(String s, DiagramViewerInterface host) {
		write(new File(s), host);
	}

	public void write(File file, DiagramViewerInterface host) {
		try {
			// The writer uses the platform default encoding; failing to open the file lands in the
			// catch below like any other error.
			PrintWriter out = new PrintWriter(new FileWriter(file));

			// prologue:

			out.println("<?xml version=\"1.0\"?>");
			out.println("<content>");

			// Starting at one tab nests the viewer element one level inside content.
			write(out, tab, host);

			// epilogue

			out.println("</content>");
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			// With a null parent the dialog is not tied to any window; the stack trace goes to
			// standard error first.
			JOptionPane.showMessageDialog(null, "The CD file could not be created:\n\n" + e, "Could not write CD", JOptionPane.ERROR_MESSAGE);
		}
	}

	// ---- PROTECTED METHODS

	protected void write(PrintWriter out, String indent, DiagramViewerInterface host) {
		// The title sits in a single-quoted attribute, so it is escaped to keep a quote in it from
		// ending the attribute.
		out.println(indent + "<viewer title='" + escape(host.getTitle()) + "'>");

		// Boxes, contours and feet are written before zones, legs and arcs because those later
		// elements look up ids the earlier writes put into item2id.
		write(out, indent + tab, host.getConcreteDiagram().getDecorationSet());
		writeConcreteContours(out, indent + tab, host.getConcreteDiagram().getConcreteContours());
		writeConcreteZones(out, indent + tab, host.getConcreteDiagram().getConcreteZoneSet().getZones());
		write(out, indent + tab, host.getConcreteDiagram().getFeetAndLegsSet());
		write(out, indent + tab, host.getConcreteDiagram().getArcSet());
		write(out, indent + tab, host.getConcreteDiagram().getTextSet());

		out.println(indent + "</viewer>");
	}

	protected void write(PrintWriter out, String indent, DecorationSet host) {
		List boxes = host.getBoxes();
		for (int i = 0; i < boxes.size(); i++) {
			write(out, indent, (DecorationBox) boxes.get(i));
		}
	}

	protected void write(PrintWriter out, String indent, DecorationBox host) {
		// The id is stored before any output so that arc ends attached to this box can find it
		// later.
		Integer id = newId();
		item2id.put(host, id);

		out.println(indent + "<box label='" + escape(host.getLabel()) + "' id='" + id + "'>");
		write(out, indent + tab, host.getPolygon());
		out.println(indent + "</box>");
	}

	protected void write(PrintWriter out, String indent, Polygon host) {
		out.println(indent + "<polygon>");

		// Only the first npoints entries are written, because a Polygon's coordinate arrays may be
		// longer than its point count.
		for (int i = 0; i < host.npoints; i++) {
			out.println(indent + tab + "<point x='" + host.xpoints[i] + "' y='" + host.ypoints[i] + "'/>");
		}

		out.println(indent + "</polygon>");
	}

	protected void writeConcreteContours(PrintWriter out, String indent, Set host) {
		// The set is copied into a Vector for indexed access, so contours get their ids in the
		// set's iteration order.
		List contours = new Vector(host);
		for (int i = 0; i < contours.size(); i++) {
			write(out, indent, (ConcreteContour) contours.get(i));
		}
	}

	protected void write(PrintWriter out, String indent, ConcreteContour host) {
		Integer id = newId();
		item2id.put(host, id);

		out.println(indent + "<contour label='" + escape(host.getLabel()) + "' id='" + id + "'>");
		writeLabel(out, indent + tab, host);
		write(out, indent + tab, host.getPolygon());
		out.println(indent + "</contour>");
	}

	protected void writeConcreteZones(PrintWriter out, String indent, List host) {
		List zones = new Vector(host);
		for (int i = 0; i < zones.size(); i++) {
			write(out, indent, (ConcreteZone) zones.get(i));
		}
	}

	protected void write(PrintWriter out, String indent, ConcreteZone host) {
		out.println(indent + "<zone>");
		out.println(indent + tab + "<in>");
		writeRefContours(out, indent + tab, host.getContainingPolygonals());
		out.println(indent + tab + "</in>");
		out.println(indent + tab + "<out>");
		writeRefContours(out, indent + tab, host.getExcludingPolygonals());
		out.println(indent + tab + "</out>");
		// The colour is written as decimal red,green,blue with alpha dropped; pure red becomes
		// "255,0,0".
		out.println(indent + tab + "<color>" + host.getBackColor().getRed() + "," + host.getBackColor().getGreen() + "," + host.getBackColor().getBlue() + "</color>");
		out.println(indent + "</zone>");
	}

	protected void writeRefContours(PrintWriter out, String indent, List host) {
		// Contours are written by reference, so their ids must already
		// have been assigned; missing ids are reported.

		for (int i = 0; i < host.size(); i++) {
			// item2id is an IdentityHashMap, so the key must be the very contour object written
			// earlier; an equal but distinct object finds no id.
			Object key = host.get(i);
			Integer id = (Integer) item2id.get(key);
			checkId(key, id);

			// When checkId has logged a missing id, the literal text "null" ends up in the ref
			// attribute.
			out.println(indent + tab + "<zone-contour ref='" + id + "'/>");
		}
	}

	protected void write(PrintWriter out, String indent, ConcreteSpiderFeetAndLegsSet host) {
		out.println(indent + "<spiders>");
		// All feet are written before any leg so that every leg's source and target ids already
		// exist.
		List feet = host.getFeet();
		for (int i = 0; i < feet.size(); i++) {
			write(out, indent + tab, (ConcreteSpiderFoot) feet.get(i));
		}
		List legs = host.getLegs();
		for (int i = 0; i < legs.size(); i++) {
			write(out, indent + tab, (ConcreteSpiderLeg) legs.get(i));
		}
		out.println(indent + "</spiders>");
	}

	protected void write(PrintWriter out, String indent, ConcreteSpiderLeg host) {
		ConcreteSpiderFoot source = host.getSource();
		ConcreteSpiderFoot target = host.getTarget();

		Integer s = (Integer) item2id.get(source);
		Integer t = (Integer) item2id.get(target);
		checkId(source, s);
		checkId(target, t);

		// Legs get no id of their own because nothing refers back to them.
		out.println(indent + "<leg type='" + host.getType() + "' source='" + s + "' target='" + t + "'/>");
	}

	protected void write(PrintWriter out, String indent, ConcreteSpiderFoot host) {
		Integer id = newId();
		item2id.put(host, id);

		out.println(indent + "<foot id='" + id + "' type='" + host.getType() + "' x='" + host.getX() + "' y='" + host.getY() + "'>");
		writeLabel(out, indent + tab, host);
		out.println(indent + "</foot>");
	}

	protected void write(PrintWriter out, String indent, ConcreteArcSet host) {
		out.println(indent + "<arcs>");
		List arcs = host.getArcs();
		for (int i = 0; i < arcs.size(); i++) {
			write(out, indent + tab, (ConcreteArc) arcs.get(i));
		}
		out.println(indent + "</arcs>");
	}

	protected void write(PrintWriter out, String indent, ConcreteArc host) {
		out.println(indent + "<arc type='" + host.getType() + "'>");
		write(out, indent + tab, host.getStart());
		// arcs of type 2 also have a middle point
		if (host.getType() == 2) {
			write(out, indent + tab, host.getMiddle());
		}
		// Arcs of any type other than 2 carry only start and end, so a reader has to use the type
		// attribute to know how many end elements follow.
		write(out, indent + tab, host.getEnd());
		writeLabel(out, indent + tab, host);
		out.println(indent + "</arc>");
	}

	protected void write(PrintWriter out, String indent, ConcreteArcEnd host) {
		// With no attached item the end is free and only its coordinates are written; otherwise
		// the attached item's id is written as well.
		Object i = host.getAttachedItem();
		if (i == null) {
			out.println(indent + "<end x='" + host.getX() + "' y='" + host.getY() + "'/>");
		} else {
			Integer id = (Integer) item2id.get(i);
			// The arc end itself, not the attached item, is passed here, so a logged error names
			// the end.
			checkId(host, id);

			out.println(indent + "<end id='" + id + "' x='" + host.getX() + "' y='" + host.getY() + "'/>");
		}
	}

	protected void writeLabel(PrintWriter out, String indent, DiagramItem host) {
		Point2D p = host.getLabelPosition();
		double x = p.getX();
		double y = p.getY();
		// Coordinates are written as doubles, so a position of 12 appears as "12.0".
		out.println(indent + "<label name='" + escape(host.getLabel()) + "' x='" + x + "' y='" + y + "'/>");
	}

	protected void write(PrintWriter out, String indent, ConcreteTextBoxSet host) {
		out.println(indent + "<comments>");
		List texts = host.getTexts();
		for (int i = 0; i < texts.size(); i++) {
			ConcreteTextBox box = (ConcreteTextBox) texts.get(i);
			write(out, indent + tab, box);
		}
		out.println(indent + "</comments>");

	}

	protected void write(PrintWriter out, String indent, ConcreteTextBox host) {
		out.println(indent + "<comment type='" + host.getBoxType() + "'>");
		write(out, indent + tab, host.getPolygon());
		out.println(indent + tab + "<text>");
		// The text goes on its own line, indented two tabs, so that newline and indentation become
		// part of the text element's content.
		out.println(indent + tab + tab + escape(host.getText()));
		out.println(indent + tab + "</text>");
		out.println(indent + "</comment>");
	}

	/**
	 * Each entry becomes a key element followed by a sibling value element holding "r,g,b".
	 * Entries follow the HashMap's iteration order.
	 */
	protected void write(PrintWriter out, String indent, HashMap host) {
		out.println(indent + "<colors>");
		Iterator i = host.keySet().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			out.println(indent + tab + "<key>" + key + "</key>");
			out.println(indent + tab + "<value>" + ((Color) host.get(key)).getRed() + "," + ((Color) host.get(key)).getGreen() + "," + ((Color) host.get(key)).getBlue() + "</value>");
		}
		out.println(indent + "</colors>");
	}

	/**
	 * Escapes the characters that would end an attribute or element early.
	 */
	protected static String escape(String s) {
		// A null input stays null, and string concatenation then writes it as "null".
		if (s == null) {
			return null;
		}
		// The ampersand is replaced first so the entities added afterwards are not escaped again.
		// "a<b" gives "a&lt;b", whereas doing & last would give "a&amp;lt;b".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}

	protected void checkId(Object item, Object id) {
		if (id == null) {
			// Only an error is logged and nothing is thrown, so the document is still completed.
			log.reportError("Cannot find id for '" + item + "' in XML writer");
		}
	}

	// HELPER METHODS TO GENERATE UNIQUE IDS FOR DIAGRAM ITEMS

	static protected Integer newId() {
		// The counter is pre-incremented, so the first id handed out is 1 and ids keep rising for
		// as long as the class stays loaded.
		return new Integer(++id);
	}

	// CONFIGURATION OPTIONS

	protected String tab = "\t";

	// STATIC FIELDS FOR IDENTIFIERS

	static protected Map item2id = new IdentityHashMap();

	/**
	 * The counter is static, like item2id, so all XmlWriter instances share it and these methods
	 * only ever add to it.
	 */
	static protected int id = 0;
}
