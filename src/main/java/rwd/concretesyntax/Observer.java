package rwd.concretesyntax;

/**
 * Notified with the observed object and an arbitrary argument.
 */
public interface Observer {

    // Call with *observed* object and *arg*
    public void update(Observable o, Object arg);

}
