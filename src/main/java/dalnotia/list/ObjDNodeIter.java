/*
 * Same walk as IntDNodeIter but over ObjDNode values: it starts at head, or at its successor when
 * sentinal is set, ends at a null link or back at head, and yields null past the end.
 */
package dalnotia.list;

public class ObjDNodeIter
  implements ObjIter
{
  private ObjDNode head;
  private ObjDNode cur;

  public ObjDNodeIter( ObjDNode head, boolean sentinal ){
    this.head = head;
    cur = sentinal && (head != null) ? head.next : head;
    if( sentinal && cur == head ){
      cur = null;
    }
  }

  public Object beg(){
    return cur != null ? cur.val : null;
  }

  public Object next(){
    cur = cur.next;
    if( cur == head ){
      cur = null;
    }
    return cur != null ? cur.val : null;
  }

  public boolean end(){
    if( cur == null ){
      return true;
    }else{
      return false;
    }
  }

}
