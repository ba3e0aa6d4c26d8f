/*
 * Rebuilds a concrete diagram from an XML stream as a SAX content handler: startElement sets up
 * per-element state and endElement turns the collected state into diagram items, then the closing
 * viewer element hands a new ConcreteDiagram and its title to the owning XmlReader. Boxes,
 * contours and feet are stored in id2item under their id attribute, and later legs, arc ends and
 * zone contours look them up there, so a referenced item must be registered before the reference
 * is read. Element text, label, polygon and color live in shared fields that later elements
 * overwrite, so each consumer uses whatever was set most recently.
 */
package rwd.gui.editor.readers;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.concretesyntax.ConcreteDiagram;
import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.constraintdiagram.ConcreteArc;
import rwd.concretesyntax.constraintdiagram.ConcreteArcEnd;
import rwd.concretesyntax.constraintdiagram.ConcreteArcSet;
import rwd.concretesyntax.constraintdiagram.ConcreteTextBox;
import rwd.concretesyntax.constraintdiagram.ConcreteTextBoxSet;
import rwd.concretesyntax.eulerdiagram.ConcreteContour;
import rwd.concretesyntax.eulerdiagram.ConcreteContourSet;
import rwd.concretesyntax.eulerdiagram.ConcreteZone;
import rwd.concretesyntax.eulerdiagram.ConcreteZoneSet;
import rwd.concretesyntax.eulerdiagram.DecorationBox;
import rwd.concretesyntax.eulerdiagram.DecorationSet;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFeetAndLegsSet;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderFoot;
import rwd.concretesyntax.spiderdiagram.ConcreteSpiderLeg;

class XmlHandler implements ContentHandler
{
    protected XmlReader reader;
    /**
     * Character data of the current element: startElement resets it and characters appends to it,
     * because a parser may split one run of text across several calls.
     */
    protected String text;
    protected Locator locator;
    /**
     * This list, like the contour, zone, feet, leg, arc and text lists below it, is created afresh
     * at each viewer start and wrapped into the diagram's sets when that viewer ends.
     */
    protected Vector decorationBoxes;
    protected Vector concreteContours;
    protected Vector concreteZones;
    /**
     * Zone membership: each in or out element starts a fresh zoneContours, zone-contour elements
     * fill it, and the closing in or out appends it to inContours or outContours.
     */
    protected Vector inContours, outContours, zoneContours;
    protected Vector spiderFeet;
    protected Vector spiderLegs;
    protected Vector arcs;
    protected Vector arcEnds;
    protected Vector texts;
    protected String viewerTitle;
    protected String boxLabel;
    protected String contourLabel;
    /**
     * Parallel lists of Integer coordinates; the end of a polygon element turns them into polygon,
     * and the end of a comment element reads their first entry.
     */
    protected List polygonXList;
    protected List polygonYList;
    /**
     * Read at arc start; the value 2 means the arc has a middle end, so three end elements are
     * expected instead of two.
     */
    protected int arcType;
    protected int textType;
    protected String commentText;

    public XmlHandler(XmlReader reader)
    {
        this.reader = reader;
    }

    public void setDocumentLocator(Locator locator)
    {
        this.locator = locator;
    }

    public void startDocument() throws SAXException
    {
    }

    public void endDocument() throws SAXException
    {
        int i = 4;
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException
    {
    }

    public void endPrefixMapping(String prefix) throws SAXException
    {
    }

    /**
     * Dispatches on localName, which SAX fills in only when the parser performs namespace
     * processing; any other element name only clears text.
     */
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException
    {
        text = new String();
        if(localName.equals("viewer"))
        {
            viewerTitle = atts.getValue("title");
            decorationBoxes = new Vector();
            concreteContours = new Vector();
            concreteZones = new Vector();
            spiderFeet = new Vector();
            spiderLegs = new Vector();
            arcs = new Vector();
            texts = new Vector();
        }
        else if(localName.equals("box"))
        {
            boxLabel = atts.getValue("label");
            itemId = atts.getValue("id");
        }
        else if(localName.equals("polygon"))
        {
            polygonXList = new Vector();
            polygonYList = new Vector();
        }
        else if(localName.equals("point"))
        {
            // A missing or non-numeric coordinate makes Integer.valueOf throw
            // NumberFormatException, which aborts the parse.
            polygonXList.add(Integer.valueOf(atts.getValue("x")));
            polygonYList.add(Integer.valueOf(atts.getValue("y")));
        }
        else if(localName.equals("contour"))
        {
            initLabel();
            contourLabel = atts.getValue("label");
            itemId = atts.getValue("id");
        }
        else if(localName.equals("zone"))
        {
            inContours = new Vector();
            outContours = new Vector();
        }
        else if(localName.equals("in"))
        {
            zoneContours = new Vector();
        }
        else if(localName.equals("out"))
        {
            zoneContours = new Vector();
        }
        else if(localName.equals("zone-contour"))
        {
            itemId = atts.getValue("ref");
            // The ref must name an item already stored in id2item; otherwise HashMap.get returns
            // null and null is added to the zone's contour list.
            Object contour = id2item.get(itemId);
            zoneContours.add(contour);
        }
        else if(localName.equals("color"))
        {
        }
        else if(localName.equals("foot"))
        {
            initLabel();
            itemId = atts.getValue("id");
            int footType = Integer.parseInt(atts.getValue("type"));
            int footX = Integer.parseInt(atts.getValue("x"));
            int footY = Integer.parseInt(atts.getValue("y"));
            // Feet are registered when they open, unlike boxes and contours, so legs and arc ends
            // can refer to a foot as soon as its element has started; its label is set when the
            // element closes.
            spiderFoot = new ConcreteSpiderFoot("", footType);
            spiderFoot.setLocation(footX, footY);
            id2item.put(itemId, spiderFoot);
            spiderFeet.add(spiderFoot);
        }
        else if(localName.equals("leg"))
        {
            int legType = Integer.parseInt(atts.getValue("type"));
            String footSourceId = atts.getValue("source");
            String footTargetId = atts.getValue("target");
            // If the id names something other than a foot, the cast throws ClassCastException.
            ConcreteSpiderFoot source = (ConcreteSpiderFoot) id2item.get(footSourceId);
            ConcreteSpiderFoot target = (ConcreteSpiderFoot) id2item.get(footTargetId);
            ConcreteSpiderLeg leg = new ConcreteSpiderLeg("", source, target, legType);
            spiderLegs.add(leg);
        }
        else if(localName.equals("arc"))
        {
            initLabel();
            arcType = Integer.parseInt(atts.getValue("type"));
            arcEnds = new Vector();
        }
        else if(localName.equals("end"))
        {
            String idStr = atts.getValue("id");
            String xStr = atts.getValue("x");
            String yStr = atts.getValue("y");

            int endX = Integer.parseInt(xStr);
            int endY = Integer.parseInt(yStr);

            // With an id, the end is attached to that diagram item and is also given the stored
            // coordinates; without an id, it is a free point.
            if(idStr != null)
            {
                DiagramItem item = (DiagramItem) id2item.get(idStr);
                ConcreteArcEnd end = new ConcreteArcEnd(item);
                arcEnds.add(end);
                end.setLocation(endX, endY);
            }
            else
            {
                ConcreteArcEnd end = new ConcreteArcEnd(endX, endY);
                arcEnds.add(end);
            }
        }
        else if(localName.equals("label"))
        {
            // Stored for the enclosing contour, foot or arc to read when that element ends.
            label = atts.getValue("name");
            double x = Double.parseDouble(atts.getValue("x"));
            double y = Double.parseDouble(atts.getValue("y"));
            labelPosition = new Point2D.Double(x, y);
        }
        else if(localName.equals("comment"))
        {
            textType = Integer.parseInt(atts.getValue("type"));
        }
    }

    public void endElement(String namespaceURI, String localName, String qName) throws SAXException
    {
        if(localName.equals("viewer"))
        {
            // Writes the result directly into the reader's fields, so a second viewer element
            // would replace the first diagram and title.
            reader.title = viewerTitle;
            reader.diagram = new ConcreteDiagram();
            reader.diagram.setDecorationBoxes(new DecorationSet(decorationBoxes));
            reader.diagram.setConcreteContourSet(new ConcreteContourSet(concreteContours));
            reader.diagram.setConcreteZoneSet(new ConcreteZoneSet(concreteZones));
            reader.diagram.setFeetAndLegsSet(new ConcreteSpiderFeetAndLegsSet(spiderFeet, spiderLegs));
            reader.diagram.setArcSet(new ConcreteArcSet(arcs));
            reader.diagram.setTextSet(new ConcreteTextBoxSet(texts));
        }
        else if(localName.equals("box"))
        {
            decorationBox = new DecorationBox(boxLabel, polygon);
            decorationBoxes.add(decorationBox);
            id2item.put(itemId, decorationBox);
        }
        else if(localName.equals("contour"))
        {
            // Uses the polygon built by the most recent polygon end, so the contour's polygon
            // element must close before the contour does.
            concreteContour = new ConcreteContour(Contour.getContour(contourLabel), polygon);
            concreteContours.add(concreteContour);

            // If no label element appeared since the contour started, initLabel left labelPosition
            // null, and the contour places its own label.
            if(labelPosition != null)
            {
                concreteContour.setLabelPosition(labelPosition);
            }
            else
            {
                concreteContour.autoPlaceLabel();
            }

            id2item.put(itemId, concreteContour);
        }
        else if(localName.equals("zone"))
        {
            zone = new ConcreteZone(inContours, outContours);

            concreteZones.add(zone);

            // color is not reset when a zone starts, so it holds whichever color or value element
            // ended most recently.
            zone.setBackColor(color);
        }
        else if(localName.equals("in"))
        {
            inContours.addAll(zoneContours);
        }
        else if(localName.equals("out"))
        {
            outContours.addAll(zoneContours);
        }
        else if(localName.equals("zone-contour"))
        {

        }
        else if(localName.equals("color"))
        {
            // The text is "r,g,b": for example, "255,0,128" gives Color(255,0,128). Fewer than
            // three parts throw ArrayIndexOutOfBoundsException, and a component outside 0 to 255
            // makes Color throw IllegalArgumentException.
            String[] rgb = text.split(",");
            Integer r = Integer.valueOf(rgb[0]);
            Integer g = Integer.valueOf(rgb[1]);
            Integer b = Integer.valueOf(rgb[2]);
            color = new Color(r.intValue(), g.intValue(), b.intValue());
        }
        else if(localName.equals("foot"))
        {
            spiderFoot.setLabel(label);
            spiderFoot.setLabelPosition(labelPosition);
        }
        else if(localName.equals("arc"))
        {
            // Example: a type 2 arc with three end children gives start = ends[0], middle =
            // ends[1] and end = ends[2]; any other type uses ends[0] and ends[1] and ignores the
            // rest.
            ConcreteArcEnd start = (ConcreteArcEnd) arcEnds.get(0);
            // type 2 arcs carry a middle end; both types carry a label
            if(arcType == 2)
            {
                ConcreteArcEnd middle = (ConcreteArcEnd) arcEnds.get(1);
                ConcreteArcEnd end = (ConcreteArcEnd) arcEnds.get(2);
                ConcreteArc arc = new ConcreteArc(start, end, arcType);
                arc.setMiddle(middle);
                arcs.add(arc);
                arc.setLabel(label);
                arc.setLabelPosition(labelPosition);
            }
            else
            {
                ConcreteArcEnd end = (ConcreteArcEnd) arcEnds.get(1);
                ConcreteArc arc = new ConcreteArc(start, end, arcType);
                arcs.add(arc);
                arc.setLabel(label);
                arc.setLabelPosition(labelPosition);
            }
        }
        else if(localName.equals("comment"))
        {
            // The position comes from the first point of the latest polygon. The box text is the
            // text element's content.
            int x = ((Integer)polygonXList.get(0)).intValue();
            int y = ((Integer)polygonYList.get(0)).intValue();
            // commentText is set when a text element ends, so the text child must close before its
            // comment does, or the previous comment's text is used.
            ConcreteTextBox textBox = new ConcreteTextBox(textType, x, y, commentText);
            texts.add(textBox);
        }
        else if(localName.equals("text"))
        {
            // Trimmed of the indentation the writer puts around the text.
            commentText = text.trim();
        }
        else if(localName.equals("polygon"))
        {
            // Example: points (10,20) then (30,40) give a polygon with those vertices in that
            // order; the coordinate lists stay in place for a following comment to read.
            polygon = new Polygon();
            for(int i = 0; i < polygonXList.size(); i++)
            {
                int x = ((Integer) polygonXList.get(i)).intValue();
                int y = ((Integer) polygonYList.get(i)).intValue();
                polygon.addPoint(x, y);
            }
        }
        else if(localName.equals("key"))
        {
            key = text;
        }
        else if(localName.equals("value"))
        {
            // Parsed as r,g,b exactly like color, replacing the shared color field.
            String[] rgb = text.split(",");
            Integer r = Integer.valueOf(rgb[0]);
            Integer g = Integer.valueOf(rgb[1]);
            Integer b = Integer.valueOf(rgb[2]);
            color = new Color(r.intValue(), g.intValue(), b.intValue());
        }
    }

    public void characters(char[] ch, int start, int length) throws SAXException
    {
        String str = new String(ch, start, length);
        // Concatenation joins text that arrives in several callbacks; because startElement resets
        // text, an element with children keeps only the text after its latest child's start tag.
        text = text + str;
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
    {
    }

    public void processingInstruction(String target, String data) throws SAXException
    {
    }

    public void skippedEntity(String name) throws SAXException
    {
    }

    /**
     * Called at contour, foot and arc start, so a label or position from an earlier item is not
     * carried over.
     */
    protected void initLabel()
    {
        label = "";
        labelPosition = null;
    }

    /**
     * Shared across every viewer in the document and never cleared, so ids from an earlier viewer
     * can still be found.
     */
    protected Map id2item = new HashMap();
    protected ConcreteSpiderFoot spiderFoot;
    protected ConcreteSpiderLeg spiderLeg;
    protected String label = "";
    protected Point2D labelPosition;
    protected Polygon polygon;
    protected DecorationBox decorationBox;
    protected ConcreteContour concreteContour;
    protected ConcreteZone zone;
    protected String key;
    protected Color color;
    protected String itemId, id;
}
