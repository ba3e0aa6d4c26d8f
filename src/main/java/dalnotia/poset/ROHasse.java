package dalnotia.poset;

import dalnotia.graph.ROGraph;
import dalnotia.list.ObjIter;

/**
 * Read-only view: maps vertex ids back to objects and lists the minimal and maximal elements.
 */
public interface ROHasse extends ROGraph{

  Object getObj( int v );
  ObjIter getMin();
  ObjIter getMax();

}
