/*
 * Builds the main window: a File menu whose only item is driven by an ExitAction, and a JordanPane
 * filling the content area that draws the JordanLayout given to the constructor. The constructor
 * creates the action first because initMenu attaches it to the menu item, and the pane receives
 * the layout only after pack has sized the frame.
 */
package dalnotia;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import dalnotia.drawing.polyline.JordanLayout;

public class JordanFrame extends JFrame{
	private JordanPane jordanPane;
	private JordanLayout layout;
	
	private Action exitAction;
	/**
	 * Menu action that prints the chosen menu path and then ends the whole JVM through
	 * System.exit, whatever close operation the frame itself uses.
	 */
	static class ExitAction extends AbstractAction {
		final JordanFrame frame;
		
		ExitAction(JordanFrame frame) {
			super("Exit", null);
			this.frame = frame;
			putValue(SHORT_DESCRIPTION, "Closes the application.");
			putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_X));
		}
		public void actionPerformed(ActionEvent ev) {
			System.out.println("File | Exit");
			System.exit(0);
		}
	}

	public JordanFrame(JordanLayout layout) {
		super("DrawJordan by Alex Sample");
		this.layout = layout;
		this.exitAction = new ExitAction(this);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		initMenu();
		initContentPane();
	}
	
	private void initMenu() {
		JMenuBar menuBar = new JMenuBar();
		JMenu menu = null;
		JMenuItem menuItem = null;
		
		menu = new JMenu("File");
		menu.setMnemonic(KeyEvent.VK_F);
		menuBar.add(menu);
		menuItem = new JMenuItem();
		menuItem.setAction(exitAction);
		menu.add(menuItem);
		
		setJMenuBar(menuBar);
	}
	
	private void initContentPane() {
		Container contentPane = getContentPane();
		
		jordanPane = new JordanPane();
		contentPane.add(jordanPane, BorderLayout.CENTER);
		
		pack();
		// The pane fits the layout to its size, so it gets the layout once it has one.
		jordanPane.setLayout(layout);
	}
}
