package testsupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.EditorInternalFrame;
import rwd.gui.editor.viewers.DiagramViewerInterface;

/**
 * Test helpers: answers the program's JOptionPane dialogs as a user would, runs code on the
 * event thread, and reads private state of the windows under test.
 */
public class Gui {

	/** Waits for a showing option pane and answers it with input (null: just OK). */
	public static void answer(Object input) throws Exception {
		// Polls for up to ten seconds.
		JOptionPane pane = waitForPane(10000);
		if (pane == null) throw new AssertionError("no dialog appeared");
		SwingUtilities.invokeAndWait(() -> {
			// The input is set before the value, because setting the value closes the dialog.
			if (input != null) pane.setInputValue(input);
			pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
		});
		// Lets the dialog close, and whatever it starts, run before returning.
		idle();
	}

	/** The message of the next showing option pane, which is then closed. */
	public static String message() throws Exception {
		JOptionPane pane = waitForPane(10000);
		if (pane == null) throw new AssertionError("no dialog appeared");
		// String.valueOf turns a non-string message into its text and null into "null".
		String msg = String.valueOf(pane.getMessage());
		SwingUtilities.invokeAndWait(() -> pane.setValue(Integer.valueOf(JOptionPane.OK_OPTION)));
		idle();
		return msg;
	}

	public static JOptionPane waitForPane(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane pane = find(w, JOptionPane.class);
					// A pane still at UNINITIALIZED_VALUE has not been answered. One that has been
					// answered but is still closing is passed over, so it is never answered twice.
					if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) return pane;
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** Runs r later on the event thread (it may block in a modal dialog). */
	public static void later(Runnable r) {
		// invokeLater so that a modal dialog opened by r does not block the test thread, which
		// then answers it.
		SwingUtilities.invokeLater(r);
	}

	public static void onEdt(Runnable r) throws Exception {
		// invokeAndWait throws if called on the event thread itself, so this is only for the test
		// thread.
		SwingUtilities.invokeAndWait(r);
	}

	/** What c gives on the event thread, where painting rebuilds zone areas in place. */
	public static <T> T read(Callable<T> c) throws Exception {
		FutureTask<T> t = new FutureTask<T>(c);
		SwingUtilities.invokeAndWait(t);
		// get rethrows any exception c threw, wrapped in an ExecutionException.
		return t.get();
	}

	/** Waits until the event queue has run what is in it. */
	public static void idle() throws Exception {
		// invokeAndWait returns only after all earlier queued events have run.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Clicks the viewer's toolbar button with the given action command. */
	public static void toolbar(DiagramViewerInterface v, String cmd) throws Exception {
		for (Component c : v.getControlPanel().getComponents()) {
			if (c instanceof AbstractButton && cmd.equals(((AbstractButton) c).getActionCommand())) {
				// later rather than onEdt, because the click may open a modal dialog that would
				// block invokeAndWait.
				later(() -> ((AbstractButton) c).doClick());
				idle();
				return;
			}
		}
		throw new AssertionError("no button " + cmd);
	}

	/** Selects the editor frame that shows v. */
	public static void select(EditorFrame frame, DiagramViewerInterface v) throws Exception {
		onEdt(() -> {
			for (JInternalFrame f : frame.getDesktopPane().getAllFrames()) {
				if (((EditorInternalFrame) f).getViewer() == v) {
					try {
						// A vetoed selection is ignored, and the frame stays unselected.
						f.setSelected(true);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Depth first, c included. Returns the first component of the type, or null.
	 */
	public static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) return type.cast(c);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	public static Object get(Object o, String name) throws Exception {
		// o may be a Class, which reads a static field. Superclasses are searched so that private
		// fields declared higher up are found.
		Class c = o instanceof Class ? (Class) o : o.getClass();
		while (c != null) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				// A static field is read with a null receiver.
				return f.get(o instanceof Class ? null : o);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
		throw new NoSuchFieldException(name);
	}

	public static Object call(Object o, String name, Class[] types, Object... args) throws Exception {
		Class c = o instanceof Class ? (Class) o : o.getClass();
		while (c != null) {
			try {
				// getDeclaredMethod needs the declared parameter types exactly; a subtype in types
				// does not match.
				Method m = c.getDeclaredMethod(name, types);
				m.setAccessible(true);
				return m.invoke(o instanceof Class ? null : o, args);
			} catch (NoSuchMethodException e) {
				c = c.getSuperclass();
			}
		}
		throw new NoSuchMethodException(name);
	}
}
