package rwd.gui.editor.readers;

import java.io.FileReader;
import java.io.Reader;

import javax.swing.JOptionPane;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Reads a diagram written by XmlWriter. XmlHandler builds the diagram and sets the title and
 * diagram fields when the viewer element ends.
 */
public class XmlReader extends DiagramReader
{
    public XmlReader()
    {
    }

    /**
     * A file with no viewer element parses without error but leaves the diagram unset.
     */
    public void read(String filename)
    {
        try
        {
            // XmlHandler matches elements by local name, which only a namespace-aware parser
            // fills in.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader xmlReader = factory.newSAXParser().getXMLReader();
            // The handler is given this reader so that it can store the title and diagram into it.
            xmlReader.setContentHandler(new XmlHandler(this));
            // XmlWriter writes with the platform's default encoding and declares none, so the
            // file is read back the same way.
            Reader in = new FileReader(filename);
            xmlReader.parse(new InputSource(in));
            in.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null,
                    "The XML file could not be read:\n\n"+e,
                    "Could not read XML",
                    JOptionPane.ERROR_MESSAGE
            );
        }
    }
}
