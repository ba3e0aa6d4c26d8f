/*
 * Walks an int array from front to back; beg and next return the current element, or -1 once the
 * index reaches the length.
 */
package dalnotia.list;

public class IntArrayIter
  implements IntIter
{
  private int A[];
  private int i;

  public IntArrayIter( int [] A ){
    this.A = A;
    i = 0;
  }

  public int beg(){
    return i < A.length ? A[i] : -1;
  }

  public int next(){
    ++i;
    return i < A.length ? A[i] : -1;
  }

  public boolean end(){
    if( i == A.length ){
      return true;
    }else{
      return false;
    }
  }

}
