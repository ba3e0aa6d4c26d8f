/*
 * A reading-tree node holds a string label and an ordered list of child nodes, and prints either
 * in nested parentheses or as an indented outline.
 */
package rwd.ocl.constraintdiagram;

import java.util.List;
import java.util.Vector;

/**
 * A node of a reading tree.
 */
public class ReadingTreeNode {

  public ReadingTreeNode (String info) {
    this.info = info;
    sons = new Vector();
  }

  public ReadingTreeNode (String info, List sons) {
    this.info = info;
    // The given list is stored itself, and addSon appends to that same list.
    this.sons = sons;
  }

  public void addSon (ReadingTreeNode son) {
    sons.add(son);
  }

  /**
   * For example, node a with children b and c gives "(a(b)(c))".
   */
  public String toString() {
    String res = "";
    res = res + "(" + info;
    for(int i=0; i<sons.size(); i++) {
      ReadingTreeNode son = (ReadingTreeNode)sons.get(i);
      res = res + son.toString();
    }
    res = res + ")";
    return res;
  }

  /**
   * Prints one line per node, prefixed by level copies of indent; a with child b at level 0 gives
   * "a\n b\n".
   */
  public String toString(int level) {
    String res = "";
    for(int i=0; i<level; i++) res = res + indent;
    res = res + info + "\n";
    for(int i=0; i<sons.size(); i++) {
      ReadingTreeNode son = (ReadingTreeNode)sons.get(i);
      res = res + son.toString(level+1);
    }
    return res;
  }

  protected String info = "";
  protected List sons = new Vector();
  protected String indent = " ";

}
