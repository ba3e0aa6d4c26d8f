/*
 * Builds one of four small sample Jordan graphs, picked by an integer id, and main prints each of
 * them in turn. Ids 0 and 1 are built by hand from vertices, labelled edges and edge moves. Ids 2
 * and 3 take the graph an Edwards instance yields for 3 and 4, and any other id leaves G null.
 */
package dalnotia.drawing;

import java.util.BitSet;

import dalnotia.algorithms.monoeuler.Edwards;
import dalnotia.graph.AdjListJordan;
import dalnotia.graph.Edge;
import dalnotia.graph.Jordan;

public class Sample {
  /* instance variables */
  private Jordan G;	// graph

  /* construction */
  public Sample(int id) {
    switch (id) {
    case 0: construct0();
      break;
    case 1: construct1();
      break;
    case 2: construct2();
      break;
    case 3: construct3();
      break;
    }
  }

  private void construct0() {
    BitSet l0 = new BitSet(); l0.set(0);
    G = new AdjListJordan(1);
    int v0 = G.addV(); int v1 = G.addV();
    // Both edges join the same two vertices in opposite directions and carry the label set {0}, so
    // together they close one loop.
    Edge e0 = G.addE(v0, v1); G.setLabel(e0.id(), l0);
    Edge e1 = G.addE(v1, v0); G.setLabel(e1.id(), l0);
  }

  private void construct1() {
    BitSet l0 = new BitSet(); l0.set(0);
    BitSet l1 = new BitSet(); l1.set(1);
    G = new AdjListJordan(2);
    int v0 = G.addV(); int v1 = G.addV();
    // e0 and e1 form a loop labelled {1}, and e2 and e3 form a second loop labelled {0} over the
    // same two vertices.
    Edge e0 = G.addE(v0, v1); G.setLabel(e0.id(), l1);
    Edge e1 = G.addE(v1, v0); G.setLabel(e1.id(), l1);
    Edge e2 = G.addE(v0, v1); G.setLabel(e2.id(), l0);
    Edge e3 = G.addE(v1, v0); G.setLabel(e3.id(), l0);
    // Each moveE acts on the arrangement the earlier calls left, so these six calls must keep
    // their order.
    G.moveE(e2.id(), 0, e0.id(), 0, 0);
    G.moveE(e1.id(), 1, e2.id(), 0, 0);
    G.moveE(e3.id(), 1, e1.id(), 1, 0);
    G.moveE(e3.id(), 0, e0.id(), 1, 0);
    G.moveE(e1.id(), 0, e3.id(), 0, 0);
    G.moveE(e2.id(), 1, e1.id(), 0, 0);
  }

  private void construct2() {
    G = (new Edwards(3)).G();
  }

  private void construct3() {
    G = (new Edwards(4)).G();
  }

  /* queries */
  public Jordan G() {return G;}

  public static void main(String[] args) {
    System.out.println("begin...");

    Sample sample = new Sample(0);
    System.out.println("Sample graph 0...");
    System.out.println(sample.G());

    sample = new Sample(1);
    System.out.println("Sample graph 1...");
    System.out.println(sample.G());

    sample = new Sample(2);
    System.out.println("Sample graph 2...");
    System.out.println(sample.G());

    sample = new Sample(3);
    System.out.println("Sample graph 3...");
    System.out.println(sample.G());

    System.out.println("end...");
  }
}
