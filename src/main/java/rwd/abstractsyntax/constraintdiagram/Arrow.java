package rwd.abstractsyntax.constraintdiagram;

import java.io.Serializable;

/**
 * An <code>Arrow</code> represents a binary relationship between
 * two <code>Object</code>s; these <code>Object</code>s are
 * conventionally called the <i>source</i> and the <i>target</i>.
 */
public class Arrow implements Serializable {
    
    /** The default constructor <code>Arrow()</code> creates an
     *  arrow with <code>null</code> source and target; these are
     *  added using the setter methods. */
    public Arrow() {
        this(null, null);
    }
    
    /** Creates an arrow with the given source and target.
     *
     * @param source The source of the arrow.
     * @param target The target of the arrow.
     */
    public Arrow(Object source, Object target) {
        this.source = source;
        this.target = target;
    }
    
    /** A copy-constructor which shares the source and target
     * of <code>arrow</code> . */
    public Arrow(Arrow arrow) {
        source = arrow.source;
        target = arrow.target;
    }
    
    /** Tests semantic equality: checks whether the source and
     * target are equal to those source and target of <code>o</code>. */
    public boolean equals(Object o) {
        // Hashing is consistent with equality, so arrows may be used in hash-based collections.
        if(!(o instanceof Arrow)) return false;
        Arrow arrow = (Arrow)o;
        // Null ends, as after the default constructor, are equal only to null ends.
        if(eq(source, arrow.source) &&
                eq(target, arrow.target)) return true;
        return false;
    }
    
    public int hashCode() {
        return 31 * (source == null ? 0 : source.hashCode())
                + (target == null ? 0 : target.hashCode());
    }
    
    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
    
    public Object clone() {
        // The clone is shallow: it shares the source and target objects with this arrow.
        return new Arrow(this);
    }
    
    /** Describes this arrow in terms source->target: */
    public String toString() {
        // Null ends print as "null", e.g. "null->null" for a default-constructed arrow.
        return source+"->"+target;
    }
    
    /** Gets the target at the end of the arrow: */
    public Object getTarget() {
        return target;
    }
    
    /** Sets the target at the end of the arrow.
     *
     * @param newTarget The new object to be used as a target.
     */
    public void setTarget(Object newTarget) {
        this.target = newTarget;
    }
    
    /** Gets the source at the start of the arrow: */
    public Object getSource() {
        return source;
    }
    
    /** Sets the source at the start of the arrow.
     *
     * @param newSource The new object to be used as a source.
     */
    public void setSource(Object newSource) {
        this.source = newSource;
    }
    
    /** The target at the end of this arrow. */
    protected Object target;
    /** The source at the start of this arrow. */
    protected Object source;
}
