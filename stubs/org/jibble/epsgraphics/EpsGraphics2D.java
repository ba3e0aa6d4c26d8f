/*
 * Stand-in for the jibble EPS graphics library's EpsGraphics2D: a small replacement written from
 * this project's callers. It records the drawing with VectorGraphics2D and writes it as EPS.
 */
package org.jibble.epsgraphics;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import de.erichseifert.vectorgraphics2d.Processors;
import de.erichseifert.vectorgraphics2d.VectorGraphics2D;
import de.erichseifert.vectorgraphics2d.intermediate.MutableCommandSequence;
import de.erichseifert.vectorgraphics2d.intermediate.commands.Command;
import de.erichseifert.vectorgraphics2d.intermediate.commands.SetTransformCommand;
import de.erichseifert.vectorgraphics2d.util.PageSize;

/**
 * A Graphics2D whose toString() is the EPS document of what was drawn on it. The page runs from
 * the origin to the right and lower edges of the drawing in device space, one unit a point.
 */
public class EpsGraphics2D extends VectorGraphics2D
{
    /**
     * Millimetres in a point: VectorGraphics2D takes one unit as a millimetre, here it is a point.
     */
    private static final double MM_PER_POINT = 25.4 / 72;
    /**
     * The document title, or null.
     */
    private String title;
    /**
     * The device-space bounds of everything drawn. Copies made by create() share it.
     */
    private Path2D.Double extent = new Path2D.Double();

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void draw(Shape s)
    {
        extend(getStroke().createStrokedShape(s));
        super.draw(s);
    }

    public void fill(Shape s)
    {
        extend(s);
        super.fill(s);
    }

    public void drawString(String str, float x, float y)
    {
        Rectangle2D r = getFont().getStringBounds(str, getFontRenderContext());
        r.setRect(r.getX() + x, r.getY() + y, r.getWidth(), r.getHeight());
        extend(r);
        super.drawString(str, x, y);
    }

    /**
     * Adds the device-space bounds of the user-space shape to the extent.
     */
    private void extend(Shape s)
    {
        extent.append(getTransform().createTransformedShape(s).getBounds2D(), false);
    }

    /**
     * Returns the EPS document, starting "%!PS-Adobe-3.0 EPSF-3.0", with a %%Title line if a
     * title was set.
     */
    public String toString()
    {
        // The recorded commands are replayed with every absolute transform scaled from
        // millimetres to points.
        AffineTransform toPoints = AffineTransform.getScaleInstance(MM_PER_POINT, MM_PER_POINT);
        MutableCommandSequence commands = new MutableCommandSequence();
        commands.add(new SetTransformCommand(toPoints));
        for(Command command : getCommands())
        {
            if(command instanceof SetTransformCommand)
            {
                AffineTransform t = new AffineTransform(toPoints);
                t.concatenate(((SetTransformCommand) command).getValue());
                command = new SetTransformCommand(t);
            }
            commands.add(command);
        }
        Rectangle2D bounds = extent.getBounds2D();
        PageSize page = new PageSize(Math.max(0, bounds.getMaxX()) * MM_PER_POINT, Math.max(0, bounds.getMaxY()) * MM_PER_POINT);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            Processors.get("eps").getDocument(commands, page).writeTo(out);
        }
        catch(IOException e)
        {
            throw new UncheckedIOException(e);
        }
        String eps = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        if(title == null)
        {
            return eps;
        }
        int headerEnd = eps.indexOf('\n') + 1;
        return eps.substring(0, headerEnd) + "%%Title: " + title + "\n" + eps.substring(headerEnd);
    }
}
