package rwd.gui.editor.writers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JOptionPane;

import rwd.gui.editor.viewers.DiagramViewerInterface;

import uk.ac.kent.cs.kmf.util.ILog;

/**
 * Writes a diagram out as EPS, using the EPS produced by the diagram canvas.
 */
public class EpsWriter extends DiagramWriter
{

    public EpsWriter(ILog log)
    {
        super(log);
    }

    public void write(String filename, DiagramViewerInterface viewer)
    {
        write(new File(filename), viewer);
    }

    /**
     * Writes the canvas out to an EPS file.
     *
     * @param file the file to write to
     */
    public void write(File file, DiagramViewerInterface viewer)
    {
        // Any failure, including I/O errors from opening or writing the file, is shown to the user
        // in a dialog rather than thrown.
        try
        {
            BufferedWriter output = new BufferedWriter(new FileWriter(file));
            // The canvas produces the EPS text itself. This writer only copies it to the file.
            output.write(viewer.getDiagramCanvas().getEPS());
            output.flush();
            output.close();
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(null,
                    "The EPS file could not be created:\n\n"+e,
                    "Could not write EPS",
                    JOptionPane.ERROR_MESSAGE
            );
        }
    }
}
