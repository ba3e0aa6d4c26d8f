/*
 * Stateless Event subclass that REMOVE_ITEM and REMOVE_ITEM_NO_ANIMATION are built from.
 */
package rwd.concretesyntax;

public class RemoveDiagramItemEvent extends Event
{
}
