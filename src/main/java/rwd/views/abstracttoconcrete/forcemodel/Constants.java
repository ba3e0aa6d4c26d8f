package rwd.views.abstracttoconcrete.forcemodel;

/**
 * Marks the classes taking part in the force model (the editor frame and the contour diagram).
 * It holds no values: the tuning constants stay with the classes that use them, e.g. the spring
 * length and movement limits in <tt>SpiderPlacer</tt>.
 */
public interface Constants {
}
