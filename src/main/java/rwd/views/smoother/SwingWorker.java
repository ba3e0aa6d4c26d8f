package rwd.views.smoother;

/**
 * Does a piece of work away from the Swing event thread: a subclass puts the work in construct,
 * and start runs it on a new thread, so a button handler returns at once.
 */
public abstract class SwingWorker {

    /**
     * The work; runs on the worker's own thread.
     * @return what the work produced
     */
    public abstract Object construct();

    /**
     * Starts a new thread that runs construct.
     */
    public void start() {
        new Thread(new Runnable() {
            public void run() {
                // The value construct returns is discarded; start neither waits for the work nor
                // reports when it ends.
                construct();
            }
        }).start();
    }
}
