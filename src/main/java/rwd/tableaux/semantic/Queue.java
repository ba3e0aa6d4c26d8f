package rwd.tableaux.semantic;

/**
 * First in, first out queue.
 */
public interface Queue {

	public boolean isEmpty();

	public void push(Object obj);

	/**
	 * Removes and returns the earliest pushed object.
	 */
	public Object pop();
}
