/*
 * Reads a title and then a ConcreteDiagram into the inherited fields, in the order they were
 * serialized. A failure is printed and shown in an error dialog, not thrown, so the diagram field
 * keeps its earlier value.
 */
package rwd.gui.editor.readers;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;

import javax.swing.JOptionPane;

import rwd.concretesyntax.ConcreteDiagram;

/**
 * Reads a diagram written by SerialWriter: the title, then the ConcreteDiagram, by Java
 * serialization.
 */
public class SerialReader extends DiagramReader
{
    public SerialReader()
    {
    }

    public void read(String filename)
    {
        try
        {
            ObjectInputStream input =
                    new ObjectInputStream(
                    new BufferedInputStream(
                    new FileInputStream(filename)
            ));

            // Only classes under the rwd and java packages may be deserialized; any other class in
            // the stream makes the read fail.
            input.setObjectInputFilter(
                    ObjectInputFilter.Config.createFilter("rwd.**;java.**;!*"));
            title = (String) input.readObject();
            diagram = (ConcreteDiagram) input.readObject();
            input.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null,
                    "The CD file could not be read:\n\n"+e,
                    "Could not read CD",
                    JOptionPane.ERROR_MESSAGE
            );
        }
    }
}
