/*
 * Saves a viewer's diagram with Java serialization: the title and then the concrete diagram go to
 * one ObjectOutputStream, buffered over the file. Any exception is printed and reported in an
 * error dialog.
 */
package rwd.gui.editor.writers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import javax.swing.JOptionPane;

import rwd.gui.editor.viewers.DiagramViewerInterface;

import uk.ac.kent.cs.kmf.util.ILog;

/**
 * Writes out a file from a DiagramViewer using Java serialization.
 */
public class SerialWriter extends DiagramWriter
{
    public SerialWriter(ILog log)
    {
        super(log);
    }

    public void write(String filename, DiagramViewerInterface viewer)
    {
        write(new File(filename), viewer);
    }

    public void write(File file, DiagramViewerInterface viewer)
    {
        try
        {
            ObjectOutputStream output =
                    new ObjectOutputStream(
                    new BufferedOutputStream(
                    new FileOutputStream(file)
            ));

            // A reader must call readObject in this same order, taking the title String first and
            // then the diagram.
            output.writeObject(viewer.getTitle());
            // The concrete diagram and every object it references must be Serializable, or this
            // throws NotSerializableException, which reaches the dialog below.
            output.writeObject(viewer.getConcreteDiagram());
            output.flush();
            output.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null,
                    "The CD file could not be created:\n\n"+e,
                    "Could not write CD",
                    JOptionPane.ERROR_MESSAGE
            );
        }
    }
}
