package rwd.gui.editor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Vector;

import rwd.concretesyntax.ConcreteDiagram;
import rwd.gui.editor.viewers.DiagramViewerInterface;

/**
 * Keeps up to max serialized snapshots of the diagram in files named History<n>.bak in the working
 * directory, with cursor indexing the current one.
 */
public class History {

  public History() {
  }

  public void store(DiagramViewerInterface viewer) {
    if (viewer == null) return;
    if (viewer.getConcreteDiagram() == null) return;
    // Once cursor reaches max the oldest file is dropped and cursor stays put, so later snapshots
    // reuse the file name History<max>.bak.
    if (cursor == max) {
      File file = (File)files.get(0);
      file.delete();
      files.remove(0);
    } else {
      cursor ++;
    }
    try {
      File file = new File("History"+cursor+".bak");
      ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
      out.writeObject(viewer.getConcreteDiagram());
      out.close();
      // On a write failure the file is not added to the list, although cursor has already moved.
      files.add(file);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e){
      e.printStackTrace();
    }
  }


  public void undo(DiagramViewerInterface viewer) {
    if (cursor > 0) {
      cursor--;
      copy(viewer);
      viewer.getDiagramCanvas().deselect();
    }
  }

  public void redo(DiagramViewerInterface viewer) {
    // Redo only moves forward within the stored snapshots.
    if (cursor < size()-1) {
      cursor++;
      copy(viewer);
    }
  }

  /**
   * Deletes the files but leaves cursor unchanged.
   */
  public void reset() {
    for(int i = 0; i < files.size(); i++) {
      File file = (File)files.get(i);
      file.delete();
    }
    files = new Vector();
  }


  /**
   * Loads the snapshot at cursor into the viewer; any failure, including an out-of-range cursor,
   * is only printed.
   */
  public void copy(DiagramViewerInterface viewer) {
    try {
      File file = (File)files.get(cursor);
      ObjectInputStream input = new ObjectInputStream(new FileInputStream(file));
      ConcreteDiagram cd = (ConcreteDiagram)input.readObject();
      input.close();
      viewer.setConcreteDiagram(cd);
    } catch(Exception e)  {
      e.printStackTrace();
    }
  }

  public int size() {
    return files.size();
  }

  protected int max = 10;
  protected int cursor = -1;
  protected List files = new Vector();

}
