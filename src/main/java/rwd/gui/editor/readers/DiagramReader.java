package rwd.gui.editor.readers;

import rwd.concretesyntax.ConcreteDiagram;

/**
 * Base for the readers of saved diagrams: read a file, then take the diagram from the reader. The
 * title is the one the writer saved with the diagram.
 */
public abstract class DiagramReader
{
    /**
     * Fills title and diagram. The readers shown report a failure in a dialog instead of throwing.
     */
    public abstract void read(String filename);

    /**
     * Null until a file has been read successfully.
     */
    public ConcreteDiagram getConcreteDiagram()
    {
        return diagram;
    }

    public String getTitle()
    {
        return title;
    }

    protected String title;

    protected ConcreteDiagram diagram;
}
