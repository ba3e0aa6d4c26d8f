/*
 * Walks IntDNode values from head and ends at a null link or on coming back to head; with sentinal
 * set, head itself is skipped. Past the end, values read as -1.
 */
package dalnotia.list;

public class IntDNodeIter
  implements IntIter
{
  private IntDNode head;
  private IntDNode cur;

  public IntDNodeIter( IntDNode head, boolean sentinal ){
    this.head = head;
    cur = sentinal && (head != null) ? head.next : head;
    if( sentinal && cur == head ){
      cur = null;
    }
  }

  public int beg(){
    return cur != null ? cur.val : -1;
  }

  public int next(){
    cur = cur.next;
    if( cur == head ){
      cur = null;
    }
    return cur != null ? cur.val : -1;
  }

  public boolean end(){
    if( cur == null ){
      return true;
    }else{
      return false;
    }
  }

}
