/*
 * Keeps a directed graph of objects ordered by a caller's Comparator, where an edge u to v puts
 * u's object below v's, plus null-terminated lists of minimal and maximal objects headed by min
 * and max. addObj creates a vertex, records it in both maps, then runs insertMin and insertMax to
 * shift the list members and add edges. Only when neither reports a change does it walk the DagTS
 * groups to splice the vertex in below a greater one. removeObj drops the object from both lists
 * before removing its vertex and map entries.
 */
package dalnotia.poset;

import java.util.BitSet;
import java.util.Hashtable;

import dalnotia.algorithms.graph.DagTS;
import dalnotia.graph.AdjListGraph;
import dalnotia.graph.Edge;
import dalnotia.graph.EdgeDNodeIter;
import dalnotia.graph.EdgeIter;
import dalnotia.list.IntIter;
import dalnotia.list.ObjDNode;
import dalnotia.list.ObjDNodeIter;
import dalnotia.list.ObjIter;

public class AdjListHasse
  extends AdjListGraph
  implements Hasse
{
  /**
   * Order test supplied by the caller; less(x, y) true places x below y in the diagram.
   */
  public interface Comparator {
    boolean less( Object lhs, Object rhs );
  }

  private Comparator comp;
  /**
   * VtoO and OtoV map in opposite directions; OtoV keys on the object's equals and hashCode, so
   * equal objects share one entry.
   */
  private Hashtable VtoO;
  private Hashtable OtoV;
  private ObjDNode min,max;

  public AdjListHasse( Comparator comp ){
    super( true );
    this.comp = comp;
    VtoO = new Hashtable();
    OtoV = new Hashtable();
    min = new ObjDNode( null, false );
    max = new ObjDNode( null, false );
  }

  public int addObj( Object obj ){
    System.out.println( "addObj obj="+obj );
    int v = addV();
    VtoO.put( new Integer(v), obj );
    OtoV.put( obj, new Integer(v) );

    // placed |= insertMax(v) always evaluates insertMax, so the max list and its edges are updated
    // even when insertMin already placed v.
    boolean placed = insertMin( v );
    placed |= insertMax( v );

    DagTS ts = new DagTS( this );

    // The outer loop ends after the first ts group in which v finds a greater head; within that
    // group every such head becomes an anchor.
    EdgeIter iter = ts.beg();
    while( ts.end() == false && placed == false ){
      Edge e = iter.beg();
      while( iter.end() == false ){
        if( e.v1() != v && comp.less( obj, getObj(e.v1()) ) ){
          insertBefore( v, e.v1() );
          placed = true;
        }
        e = iter.next();
      }
      iter = ts.next();
    }

    return v;
  }

  public void removeObj( Object obj ){
    Integer v = (Integer) OtoV.get( obj );
    unlink( min, obj );
    unlink( max, obj );
    removeV( v );
    OtoV.remove( obj );
    VtoO.remove( v );
  }

  public Object getObj( int v ){
    return VtoO.get( new Integer(v) );
  }

  /**
   * Scans from the head and removes only the first node whose value equals obj; if no node
   * matches, the list is unchanged.
   */
  private void unlink( ObjDNode head, Object obj ){
    for( ObjDNode node = head; node.next != null; node = node.next ){
      if( obj.equals( node.next.val ) ){
        node.next.remove();
        return;
      }
    }
  }

  public ObjIter getMin(){
    return new ObjDNodeIter( min, true );
  }

  public ObjIter getMax(){
    return new ObjDNodeIter( max, true );
  }

  /**
   * Every minimal element greater than obj gets an edge from v and leaves the list. v joins the
   * list if no member is less than it. Returns whether the list was empty or v displaced one.
   */
  private boolean insertMin( int v ){
    Object obj = getObj(v);
    ObjDNode node = min;
    boolean minimal = (node.next == null);
    boolean dominated = false;
    while( node.next != null ){
      if( comp.less( obj, node.next.val ) ){
        int v0 = ((Integer) OtoV.get( node.next.val )).intValue();
        addE( v, v0 );
        node.next.remove();
        minimal = true;
      }else{
        dominated |= comp.less( node.next.val, obj );
        node = node.next;
      }
    }
    System.out.println( "minimal = "+minimal );
    // v joins when it displaced a member or when no member lies below it, so an incomparable v
    // joins without changing the return value.
    if( minimal || !dominated ){
      new ObjDNode( obj, min, min.next );
    }
    return minimal;
  }

  /**
   * Mirror of insertMin, with edges pointing into v from each maximal element it exceeds. A v
   * that joins without displacing one gets its edges from below through insertAbove.
   */
  private boolean insertMax( int v ){
    Object obj = getObj(v);
    ObjDNode node = max;
    boolean maximal = (node.next == null);
    boolean dominated = false;
    while( node.next != null ){
      if( comp.less( node.next.val, obj ) ){
        int v0 = ((Integer) OtoV.get( node.next.val )).intValue();
        addE( v0, v );
        node.next.remove();
        maximal = true;
      }else{
        dominated |= comp.less( obj, node.next.val );
        node = node.next;
      }
    }
    System.out.println( "maximal = "+maximal );
    if( maximal || !dominated ){
      new ObjDNode( obj, max, max.next );
    }
    if( !maximal && !dominated ){
      insertAbove( v );
    }
    return maximal;
  }

  /**
   * Adds an edge into v from each element below it none of whose successors is below it.
   */
  private void insertAbove( int v ){
    Object obj = getObj(v);
    IntIter viter = getV();
    for( int u = viter.beg(); viter.end() == false; u = viter.next() ){
      if( u == v || comp.less( getObj(u), obj ) == false ) continue;
      // If any successor of u lies below obj, u already reaches v through it, so no direct edge is
      // added.
      boolean cover = true;
      EdgeIter iter = getE( u, ETYPE_OUT );
      for( Edge e = iter.beg(); iter.end() == false; e = iter.next() ){
        cover &= !comp.less( getObj(e.v1()), obj );
      }
      if( cover ) addE( u, v );
    }
  }

  /**
   * Places v just below anchor_v: it adds an edge from v to anchor_v, then replaces each edge
   * listed by getE(anchor_v, 1) whose tail u is not v and lies below obj with an edge from u to v.
   */
  private void insertBefore( int v, int anchor_v ){
    Object obj = getObj(v);

    addE( v, anchor_v );

    EdgeIter iter = getE( anchor_v, 1 );
    ObjDNode Q = null;
    Edge e = iter.beg();
    while( iter.end() == false ){
      if( e.v0() != v && comp.less( getObj(e.v0()), obj ) ){
        // Edges are first gathered into Q, in reverse order, so removeE does not alter the listing
        // while it is being walked.
        Q = new ObjDNode( e, null, Q );
      }
      e = iter.next();
    }

    iter = new EdgeDNodeIter( Q, false );
    Edge e1 = iter.beg();
    while( iter.end() == false ){
      removeE( e1.id() );
      // Each collected edge is replaced by one from its tail to v, placing v between them; a tail
      // already joined to v through an earlier anchor keeps its one edge.
      if( !hasOutE( e1.v0(), v ) )
        addE( e1.v0(), v );
      e1 = iter.next();
    }

  }

  private boolean hasOutE( int u, int v ){
    EdgeIter iter = getE( u, ETYPE_OUT );
    for( Edge e = iter.beg(); iter.end() == false; e = iter.next() )
      if( e.v1() == v ) return true;
    return false;
  }

  /**
   * Builds a diagram of sets ordered by inclusion. The empty set fills both lists. {0} displaces
   * it from max, with an edge from the empty set to {0}. {1} is incomparable to {0}, so it joins
   * max and insertAbove adds an edge from the empty set to it.
   */
  public static void main( String [] args ){
    System.out.println( "begin..." );

    class BitSetComparator
      implements Comparator
    {
      /**
       * Non-strict inclusion: {0} against {0,1} ANDs to {0}, which gives true, while {0,1} against
       * {0} gives {0}, which gives false; equal sets count as below each other.
       */
      public boolean less( Object lhs, Object rhs ){
        BitSet bl = (BitSet) lhs;
        BitSet br = (BitSet) rhs;

        BitSet b = (BitSet) bl.clone();
        b.and( br );

        return b.equals( bl );
      }
    }

    Hasse H = new AdjListHasse( new BitSetComparator() );

    BitSet empty = new BitSet();
    BitSet a = new BitSet();
    a.set( 0 );
    BitSet b = new BitSet();
    b.set( 1 );
    BitSet ab = new BitSet();
    ab.set( 0 );
    ab.set( 1 );
    BitSet ae = new BitSet();
    ae.set( 0 );
    ae.set( 4 );
    BitSet bc = new BitSet();
    bc.set( 1 );
    bc.set( 2 );
    BitSet bd = new BitSet();
    bd.set( 1 );
    bd.set( 3 );
    BitSet abe = new BitSet();
    abe.set( 0 );
    abe.set( 1 );
    abe.set( 4 );
    BitSet bcd = new BitSet();
    bcd.set( 1 );
    bcd.set( 2 );
    bcd.set( 3 );

    H.addObj( empty );
    H.addObj( a );
    H.addObj( b );

    System.out.println( "H..." );
    System.out.println( H );
  
    System.out.println( "Min..." );
    ObjIter iter = H.getMin();
    Object obj = iter.beg();
    while( iter.end() == false ){
      System.out.print( obj + " " );
      obj = iter.next();
    }
    System.out.println();
  
    System.out.println( "Max..." );
    iter = H.getMax();
    obj = iter.beg();
    while( iter.end() == false ){
      System.out.print( obj + " " );
      obj = iter.next();
    }
    System.out.println();

    System.out.println( "end..." );
  }
}
