package rwd.fopl;

/**
 * Double-dispatch hook: each node passes itself to the matching visit overload.
 */
public interface FoplVisitable
{
  /**
   * Accept the visitor.
   */
  public Object accept(FoplVisitor visitor, Object data);
}
