/*
 * Shared Event constants for diagram item changes; each one is its own instance of an add, remove
 * or change subclass, and Event itself holds no state.
 */
package rwd.concretesyntax;

public abstract class Event {

    public static Event ADD_ITEM = new AddDiagramItemEvent();

    public static Event REMOVE_ITEM = new RemoveDiagramItemEvent();

    public static Event CHANGE_ITEM = new AddDiagramItemEvent();

    public static Event ADD_ITEM_NO_ANIMATION = new AddDiagramItemEvent();

    public static Event REMOVE_ITEM_NO_ANIMATION = new RemoveDiagramItemEvent();

    public static Event CHANGE_ITEM_NO_ANIMATION = new ChangeDiagramItemEvent();

}
