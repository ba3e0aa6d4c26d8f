/*
 * Forward cursor over objects, used in the same way as IntIter.
 */
package dalnotia.list;

public interface ObjIter {
  Object beg();
  Object next();
  boolean end();
}
