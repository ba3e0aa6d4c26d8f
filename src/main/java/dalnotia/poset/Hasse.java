package dalnotia.poset;

/**
 * Mutable Hasse diagram. addObj returns the vertex id assigned to the object.
 */
public interface Hasse
  extends ROHasse
{

  int addObj( Object obj );
  void removeObj( Object obj );
}
