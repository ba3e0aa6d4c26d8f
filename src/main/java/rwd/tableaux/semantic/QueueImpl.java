/*
 * A first-in, first-out queue backed by a Vector: push appends and pop removes the oldest element.
 */
package rwd.tableaux.semantic;

import java.util.List;
import java.util.Vector;

public class QueueImpl implements Queue {

	public boolean isEmpty() {
		if (_elements.size()==0) return true;
		return false;
	}

	public void push( Object obj ) {	
		_elements.add(obj);
	}

	/**
	 * Callers check isEmpty first, because on an empty queue get(0) throws.
	 */
	public Object pop() {
		Object res = _elements.get(0);
		_elements.remove(0);
		return res;
	}

	public String toString() {
		return _elements.toString();
	}

	private List _elements = new Vector();

}
