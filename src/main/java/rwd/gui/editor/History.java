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
 * Keeps up to max serialized snapshots of the diagram in files named History<id>_<n>.bak in the
 * working directory, id being unique to this history and n counting its snapshots, with cursor
 * indexing the current one.
 */
public class History {

  public History() {
  }

  public void store(DiagramViewerInterface viewer) {
    if (viewer == null) return;
    if (viewer.getConcreteDiagram() == null) return;
    // A new snapshot drops the ones that undo stepped back over.
    while (files.size() > cursor + 1) {
      ((File)files.remove(files.size()-1)).delete();
    }
    // Once cursor reaches max the oldest file is dropped and cursor stays put.
    if (cursor == max) {
      File file = (File)files.get(0);
      file.delete();
      files.remove(0);
    } else {
      cursor ++;
    }
    try {
      File file = new File("History"+System.identityHashCode(this)+"_"+(stored++)+".bak");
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
   * Deletes the files and resets cursor.
   */
  public void reset() {
    for(int i = 0; i < files.size(); i++) {
      File file = (File)files.get(i);
      file.delete();
    }
    files = new Vector();
    cursor = -1;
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
      viewer.draw(cd);
    } catch(Exception e)  {
      e.printStackTrace();
    }
  }

  public int size() {
    return files.size();
  }

  protected int max = 10;
  protected int cursor = -1;
  protected int stored = 0;
  protected List files = new Vector();

}
