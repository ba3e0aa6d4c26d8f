package rwd.views.graph;

import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import rwd.abstractsyntax.eulerdiagram.Contour;

/**
 * This class transforms a graph into a set of
 * location for nodes that give a planar embedding of
 * the graph. Assumes that graph has no more than 4 labels
 *
 * Currently just sets a number of preset locations.
 **/

public class Planariser{
  /**
   * Indexed by four 0/1 flags, one per label in the order c1..c4: 1 means the label separates the
   * node from the reference node, so all 16 combinations have a preset position.
   */
  static Position posns[][][][] = new Position[2][2][2][2];
  /**
   * Flat list of five entries per laid-out graph: the graph, then the four labels of the
   * assignment last used for it. Readers step through it in groups of five.
   */
  static Vector history = new Vector();

  static{
    //preset positions, indexed by which of the four labels
    //separate a node from the reference node
    posns[0][0][0][0] = new Position(3, 2);
    posns[0][0][0][1] = new Position(9, 1);
    posns[0][0][1][0] = new Position(1, 2);
    posns[0][0][1][1] = new Position(10, -1);
    posns[0][1][0][0] = new Position(5, 3);
    posns[0][1][0][1] = new Position(8, 3);
    posns[0][1][1][0] = new Position(6, 4);
    posns[0][1][1][1] = new Position(7, 4);

    posns[1][0][0][0] = new Position(3, 7);
    posns[1][0][0][1] = new Position(9, 8);
    posns[1][0][1][0] = new Position(1, 7);
    posns[1][0][1][1] = new Position(10, 9);
    posns[1][1][0][0] = new Position(5, 6);
    posns[1][1][0][1] = new Position(7, 6);
    posns[1][1][1][0] = new Position(6, 5);
    posns[1][1][1][1] = new Position(7, 5);
  }

  /**
   * Sets the positions of the nodes of g, padding its labels
   * with dummy contours up to four.
   * Returns false if no assignment of labels gives a layout.
   **/

  public static boolean planarise(Graph g){
    TreeSet labels = g.labels();
    if(labels.size() > 4) System.out.println("graph has too many labels to planarise");
    // Pads with dummy contours until there are four labels; a graph with more than four only gets
    // a message and keeps its extra labels.
    if(labels.size() < 4) labels.add(Contour.getContour("dummy1"));
    if(labels.size() < 4) labels.add(Contour.getContour("dummy2"));
    if(labels.size() < 4) labels.add(Contour.getContour("dummy3"));
    if(labels.size() < 4) labels.add(Contour.getContour("dummy4"));
    // Starting from (first, first, first, first) makes that assignment the one skipped, so the
    // search begins at the next one in iteration order.
    Comparable first = (Comparable)(labels.iterator().next());
    return planariseFromNew(g, first, first, first, first);
  }


  /**
   * Lays out a graph again. If the graph was laid out before,
   * the search continues after the assignment of labels recorded
   * for it in the history; otherwise it starts from the beginning.
   */
  public static boolean planariseAgainNew(Graph g){
    Iterator i = history.iterator();
    while(i.hasNext()){
      Graph gh = (Graph)(i.next());

      // Graphs are matched by identity, not equality.
      if(gh == g){
	// Resumes after the recorded assignment, so each call yields the next valid layout; once none
	// remain after it, the result is false.
	return planariseFromNew(g, (Comparable)i.next(), (Comparable)i.next(), (Comparable)i.next(), (Comparable)i.next());
      }
      else{
	//skip the four labels stored for this graph
	i.next();
	i.next();
	i.next();
	i.next();
      }

    }

    TreeSet labels = g.labels();
    if(labels.size() > 4) System.out.println("rwd.views.graph has too many labels");
    if(labels.size() < 4) labels.add(Contour.getContour("dummy1"));
    if(labels.size() < 4) labels.add(Contour.getContour("dummy2"));
    if(labels.size() < 4) labels.add(Contour.getContour("dummy3"));
    if(labels.size() < 4) labels.add(Contour.getContour("dummy4"));
    Comparable first = (Comparable)(labels.iterator().next());
    return planariseFromNew(g, first, first, first, first);

  }


  /**
   * Tries the assignments of labels that come after
   * (ch1, ch2, ch3, ch4), and positions the nodes using the
   * first assignment of four distinct labels for which a suitable
   * reference node exists. The chosen assignment is recorded in
   * the history.
   */

  private static boolean planariseFromNew(Graph g, Comparable ch1, Comparable ch2, Comparable ch3, Comparable ch4){

    // Stays false until the starting assignment is met, so every assignment up to and including it
    // is passed over.
    boolean haveMetHistorical = false;

    TreeSet labels = g.labels();
    if(labels.size() > 4) System.out.println("rwd.views.graph has too many labels");
    if(labels.size() < 4) labels.add(Contour.getContour("dummy1"));
    if(labels.size() < 4) labels.add(Contour.getContour("dummy2"));
    if(labels.size() < 4) labels.add(Contour.getContour("dummy3"));
    if(labels.size() < 4) labels.add(Contour.getContour("dummy4"));
    // Four nested loops over the same sorted label set visit all ordered 4-tuples, including
    // repeated labels; only tuples of four distinct labels are tried.
    Iterator it1 = labels.iterator();
    while(it1.hasNext()){
      Comparable c1 = (Comparable)(it1.next());
    Iterator it2 = labels.iterator();
    while(it2.hasNext()){
      Comparable c2 = (Comparable)(it2.next());
      Iterator it3 = labels.iterator();
      while(it3.hasNext()){
        Comparable c3 = (Comparable)(it3.next());
        Iterator it4 = labels.iterator();
        while(it4.hasNext()){
          Comparable c4 = (Comparable)(it4.next());

      //the recorded assignment itself is skipped
      if(!haveMetHistorical && c1 == ch1 && c2 == ch2 && c3 == ch3 && c4 == ch4){
        haveMetHistorical = true;
        continue;
      }

      // Identity comparison is enough to test distinctness because the tuple members come straight
      // from the same set.
      if(haveMetHistorical && c1 != c2 && c1 != c3 && c1 != c4 && c2 != c3 && c2 != c4 && c3 != c4){
          Iterator iNodes = g.nodes().iterator();
          Node n;
          // Every node is tried as the reference node; the first not rejected fixes the layout.
          while(iNodes.hasNext()){
             n = (Node)(iNodes.next());
            //reject reference nodes whose edges would cross in this layout
            if((g.edges().contains(Edge.getEdge(n.along(c3).along(c4),
                                                n.along(c2).along(c3).along(c4)))) ||
              (g.edges().contains(Edge.getEdge(n.along(c1).along(c3).along(c4),
                                               n.along(c1).along(c2).along(c3).along(c4)))) ||
             ((g.edges().contains(Edge.getEdge(n, n.along(c1)))) ||
              (g.edges().contains(Edge.getEdge(n.along(c2), n.along(c1).along(c2)))))
                &&
              ((g.edges().contains(Edge.getEdge(n.along(c3), n.along(c2).along(c3)))) ||
               (g.edges().contains(Edge.getEdge(n.along(c1).along(c3), n.along(c1).along(c2).along(c3)))))
            ){
              continue;
            }


            //just instantiate all the others
            Iterator iNodes2 = g.nodes().iterator();
            Node toBePositioned;
            while(iNodes2.hasNext()){
               toBePositioned = (Node)(iNodes2.next());
               TreeSet symmDiff = n.symmDiff(toBePositioned);
               toBePositioned.setPosition(posns[getInt(symmDiff.contains(c1))][getInt(symmDiff.contains(c2))][getInt(symmDiff.contains(c3))][getInt(symmDiff.contains(c4))]);
            }
            // Recorded before returning so a later planariseAgainNew on this graph continues after
            // this assignment.
            updateHistory(g, c1, c2, c3, c4);
            return true;
          }//end while
      }//end if

      }//end while
    }//end while
  }//end while
  }//end while


        // Reached when no assignment after the starting one, with any reference node, passes the
        // crossing test; node positions are then left unchanged.
        return false;
      }//end method



  private static void updateHistory(Graph g, Comparable c1, Comparable c2, Comparable c3, Comparable c4){
     Iterator i = history.iterator();
     while(i.hasNext()){
        Graph gh = (Graph)(i.next());
        if(gh == g){
          // indexOf finds the first entry equal to g, which is where the labels for g begin.
          int n = history.indexOf(gh);
          // Removing at the same index four times deletes the four old labels; inserting c4 first
          // and c1 last at the same index restores the order c1..c4.
          history.remove(n+1);
          history.remove(n+1);
          history.remove(n+1);
          history.remove(n+1);
          history.add(n+1, c4);
          history.add(n+1, c3);
          history.add(n+1, c2);
          history.add(n+1, c1);
          return;
        }
        else{
          i.next();
          i.next();
          i.next();
          i.next();
        }
     }

     // A graph not yet recorded is appended as a new group of five.
     history.add(g);
     history.add(c1);
     history.add(c2);
     history.add(c3);
     history.add(c4);
  }

  private static int getInt(boolean b){
    if(b) return 1;
    return 0;
  }

}
