package dalnotia.list;

/**
 * Node of a doubly linked list of ints. A list is either null-terminated, starting at its head,
 * or a ring around a sentinel node whose value is not used.
 */
public class IntDNode
{
  public int val;
  public IntDNode prev, next;

  /**
   * An unlinked node; circular makes it a ring of its own (prev = next = this), as a sentinel.
   */
  public IntDNode( int val, boolean circular ){
    this.val = val;
    prev = next = circular ? this : null;
  }

  /**
   * A node linked between prev and next, either of which may be null.
   */
  public IntDNode( int val, IntDNode prev, IntDNode next ){
    this.val = val;
    link( prev, next );
  }

  /**
   * Unlinks this node from its neighbours; its own prev and next are left as they were.
   */
  public void remove(){
    // In a ring both neighbours are always set. The null checks are for the null-terminated form,
    // where the head has no prev and the tail no next.
    if( prev != null ) prev.next = next;
    if( next != null ) next.prev = prev;
  }

  /**
   * Unlinks this node and links it again between prev and next.
   */
  public void move( IntDNode prev, IntDNode next ){
    // Linking a node beside itself would make it its own neighbour. Such a call leaves the list as
    // it is.
    if( prev == this || next == this ) return;
    // remove comes first because it reads the old prev and next, which link then overwrites.
    remove();
    link( prev, next );
  }

  private void link( IntDNode prev, IntDNode next ){
    this.prev = prev;
    this.next = next;
    if( prev != null ) prev.next = this;
    if( next != null ) next.prev = this;
  }

}
