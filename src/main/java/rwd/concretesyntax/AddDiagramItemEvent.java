/*
 * Marker event type with no members of its own beyond those of Event.
 */
package rwd.concretesyntax;

public class AddDiagramItemEvent extends Event {

}
