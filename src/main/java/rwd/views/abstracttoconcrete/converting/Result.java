package rwd.views.abstracttoconcrete.converting;

/**
 * The outcome of converting an abstract diagram, made by <tt>ResultDirector</tt>. Only a
 * <tt>DrawableResult</tt> carries a layout; the others tell why there is none.
 *
 * @see ResultDirector
 * @see DrawableResult
 */
public interface Result {
}
