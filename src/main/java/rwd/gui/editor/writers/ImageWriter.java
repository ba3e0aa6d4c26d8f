/*
 * Saves a viewer's drawing as a raster image in the format named by the suffix given to the
 * constructor, through ImageIO. The name overload wraps the name in a File and calls the File
 * overload. That overload looks up an ImageIO writer for the suffix, takes the canvas's
 * BufferedImage cut to the diagram's bounds, and writes it; any exception during writing is shown
 * to the user in an error dialog.
 */
package rwd.gui.editor.writers;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import rwd.gui.editor.viewers.DiagramViewerInterface;

import uk.ac.kent.cs.kmf.util.ILog;

public class ImageWriter extends DiagramWriter
{
    public ImageWriter(ILog log, String ext)
    {
        super(log);
        this.ext = ext;
    }

    public void write(String filename, DiagramViewerInterface viewer)
    {
        write(new File(filename), viewer);
    }

    public void write(File file, DiagramViewerInterface viewer)
    {
        Iterator imageWriterIt = ImageIO.getImageWritersBySuffix(ext);

        if (!imageWriterIt.hasNext())
            JOptionPane.showMessageDialog(null,
                    "Your Java platform does not support the writing of '"+ext+"' files.",
                    "Could not write image",
                    JOptionPane.ERROR_MESSAGE
            );

        // Padding 0 makes the saved image cover just the diagram's bounding rectangle, with no
        // margin.
        Rectangle rect = viewer.getBoxAround(0);
        BufferedImage image = viewer.getDiagramCanvas().getBufferedImage(rect);
        try
        {
            ImageIO.write(image, ext, file);
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(null,
                                          "The image could not be written:\n\n"+e,
                                          "Could not write image",
                                          JOptionPane.ERROR_MESSAGE
            );
        }
    }

    /**
     * The constructor always assigns this, so the suffix passed in replaces the initial value;
     * "png", for example, selects a PNG writer.
     */
    private String ext = "jpg";
}
