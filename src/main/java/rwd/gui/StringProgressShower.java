package rwd.gui;

/**
 * Something that shows how far a long job (a heuristic proof search) has got.
 */
public interface StringProgressShower
{
    /**
     * shows msg in place of the previous message
     */
    void update(String msg);
}
