/*
 * Base of the file exporters: each subclass writes a viewer's diagram to a file given by name or
 * by File, with a log kept for subclasses.
 */
package rwd.gui.editor.writers;

import java.io.File;

import rwd.gui.editor.viewers.DiagramViewerInterface;

import uk.ac.kent.cs.kmf.util.ILog;

public abstract class DiagramWriter
{
    public DiagramWriter(ILog log)
    {
        this.log = log;
    }

    public abstract void write(String filename, DiagramViewerInterface viewer);

    public abstract void write(File file, DiagramViewerInterface viewer);

    protected ILog log;
}
