/*
 * Models a diagram text item whose geometry comes from its text. drawString renders each
 * newline-separated line downward from the stored top-left point. getPolygon measures the same
 * text to build the bounding rectangle that getShape returns. The font is taken from the first
 * Graphics passed to drawString and kept for later measuring. Position is held in corner arrays:
 * setLocation, getX and getY use only index zero, while translateTo shifts all four.
 */
package rwd.concretesyntax.constraintdiagram;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Polygon;
import java.awt.Shape;
import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;

import rwd.concretesyntax.DiagramItem;
import rwd.concretesyntax.eulerdiagram.Polygonal;
import rwd.gui.editor.DiagramCanvas;

public class ConcreteTextBox extends DiagramItem implements Polygonal, Serializable {

    //===== Constructors =====
    public ConcreteTextBox(int type, int x, int y, String text) {
        super.setLabel("");
        this.type = type;
        this.text = text;
        setLocation(x, y);
        setThickness(DiagramCanvas.THIN.getLineWidth());

        // At this point setLocation has filled only index zero of xs and ys, and the other three
        // entries are still zero.
        _centerX = DiagramItem.median(xs, 4);
        _centerY = DiagramItem.median(ys, 4);
    }

    public void drawString(Graphics g)
    {
        // The first font seen is cached in _font and reused on every later draw and by getPolygon,
        // and the caller's font is put back at the end.
        if (_font == null) _font = g.getFont();
        Font backup = g.getFont();
        g.setFont(_font);

        String s = DiagramItem.replaceUnicodeSequences(text);

        FontMetrics fm = g.getFontMetrics();
        computeWidth(s, fm);
        computeHeight(s, fm);
        int lineHeight = computeHeight(fm);
        int ascent = computeAscent(fm);
        computeDescent(fm);

        // The first baseline is the top edge plus the font's maximum ascent, so glyphs start at
        // the stored corner. For example, with ys[0]=100, ascent 12 and line height 15, the
        // baselines are 112, 127 and so on.
        int msgX = xs[0];
        int msgY = ys[0] + ascent;

        String[] lines = s.split("\n");
        for (int i=0; i<lines.length; i++)
        {
            g.drawString(lines[i], msgX, msgY);
            msgY += lineHeight;
        }

        g.setFont(backup);
    }

    public Polygon getPolygon()
    {
        String s = DiagramItem.replaceUnicodeSequences(text);
        JComponent c = new JLabel();
        FontMetrics fm = c.getFontMetrics(_font);
        int msgWidth = computeWidth(s, fm);
        int msgHeight = computeHeight(s, fm);
        computeAscent(fm);
        computeDescent(fm);

        int[] tempX = new int[4];
        int[] tempY = new int[4];

        tempX[0] = xs[0];
        tempX[1] = xs[0] + msgWidth;
        tempX[2] = xs[0] + msgWidth;
        tempX[3] = xs[0];

        tempY[0] = ys[0];
        tempY[1] = ys[0];
        tempY[2] = ys[0] + msgHeight;
        tempY[3] = ys[0] + msgHeight;

        Polygon poly = new Polygon(tempX, tempY, 4);
        return poly;
    }

    /**
     * Returns the width of the widest line. An empty string splits into one empty line, so the
     * result is 0.
     */
    private int computeWidth(String text, FontMetrics fm)
    {
        String[] lines = text.split("\n");
        int msgWidth = 0;
        for (int i=0; i<lines.length; i++)
        {
            int width =  fm.stringWidth(lines[i]);
            if (width > msgWidth)
            {
                msgWidth = width;
            }
        }

        return msgWidth;
    }

    private int computeHeight(FontMetrics fm)
    {
        int msgHeight = fm.getHeight();
        return msgHeight;
    }

    private int computeLeading(FontMetrics fm)
    {
        return fm.getLeading();
    }

    /**
     * String.split drops trailing empty strings, so text ending in a newline counts one line fewer
     * than its newline characters suggest.
     */
    private int computeHeight(String text, FontMetrics fm)
    {
        String[] lines = text.split("\n");
        int msgHeight = fm.getHeight() * lines.length;
        return msgHeight;
    }

    private int computeAscent(FontMetrics fm)
    {
        // Uses the font's maximum ascent rather than the ascent of this text, so the baseline does
        // not shift with the characters shown.
        int ascent = fm.getMaxAscent();
        return ascent;
    }

    private int computeDescent(FontMetrics fm)
    {
        int descent =  fm.getMaxDescent();
        return descent;
    }

    // ==== Inherited methods =====
    public Shape getShape(boolean bold)
    {
        return getPolygon();
    }

    public Shape getShape()
    {
        return getShape(false);
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    /**
     * Always "Text" whatever the box type; getBoxType gives the NORMAL or BORDER value.
     */
    public String getType()
    {
        return "Text";
    }

    public int getBoxType()
    {
        return type;
    }

    public void setBoxType(int type)
    {
        this.type = type;
    }

    /**
     * A text box has no drag handles, so a new empty set is returned on each call.
     */
    public Set getHandles()
    {
        Set _handles = new LinkedHashSet();
        return _handles;
    }

    public void setLocation(int x, int y)
    {
        xs[0] = x;
        ys[0] = y;
    }

    public int getX()
    {
        return xs[0];
    }

    public int getY()
    {
        return ys[0];
    }

    /**
     * The compound assignment narrows each sum back to int, so fractions are dropped: xs=10 and
     * dx=2.7 give 12.
     */
    public void translateTo(float dx, float dy)
    {
        for (int i=0; i<4; i++)
        {
            xs[i] += dx;
            ys[i] += dy;
        }
    }

    /**
     * Rebuilds the copy from the top-left point and text, then copies shared attributes through
     * setAttributes.
     */
    public DiagramItem getClone()
    {
        ConcreteTextBox res = new ConcreteTextBox(type, getX(), getY(), text);
        res.setAttributes(this);
        return res;
    }

    // ==== Constants and instance variables =====
    public final static int NORMAL = 1;    // No border
    public final static int BORDER = 2;    // Border

    public final static int MARGIN = 70;      // Width around text in which to place contour

    public final static int LINE_GAP = 30;

    // Text of the text box
    private String text;

    // Type of the box: one of: NORMAL, BORDER
    private int type;

    // These fields *should* only have 4 elements
    private int[] xs = new int[4];
    private int[] ys = new int[4];

    /**
     * Prints each font family name available in the local graphics environment, one per line.
     */
    public static void main(String[] args)
    {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        String[] fontNames = ge.getAvailableFontFamilyNames();
        int j = fontNames.length;
        for (int i = 0; i<j; i++)
        {
            System.out.println(fontNames[i]);
        }
    }

}
