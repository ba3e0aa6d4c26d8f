/*
 * Forward cursor over ints: beg reads, next advances, end reports exhaustion.
 */
package dalnotia.list;

public interface IntIter {
  int beg();
  int next();
  boolean end();
}
