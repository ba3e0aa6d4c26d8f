package dalnotia;

import java.util.EventListener;

/**
 * The listener interface for receiving Euler events.
 */
public interface EulerListener extends EventListener {

	/**
	 * Each callback except graphCompressed names the affected face by index f.
	 */
	void faceSelected(int f);
	void popChanged(int f, double newVal);
	void rayChanged(int f, double newVal);
	void faceDeleted(int f);
	void graphCompressed();
}
