package rwd.tableaux.semantic;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the rule menu for the node under the mouse. The popup trigger is pressed on some
 * platforms and released on others, so both are checked.
 */
public class TableauMouseListener extends MouseAdapter {

	public TableauMouseListener(ETableauImpl tableau, RulePopupMenu menu) {
		this.tableau = tableau;
		this.menu = menu;
	}

	public void mousePressed(MouseEvent e) {
		showMenu(e);
	}

	public void mouseReleased(MouseEvent e) {
		showMenu(e);
	}

	/**
	 * Selecting the row first makes the tableau take it as its selected node.
	 */
	protected void showMenu(MouseEvent e) {
		if (!e.isPopupTrigger()) return;
		int row = tableau.getRowForLocation(e.getX(), e.getY());
		// -1 means the click hit no row, so no menu is shown.
		if (row == -1) return;
		tableau.setSelectionRow(row);
		// Shown at the mouse position, relative to the tableau.
		menu.show(tableau, e.getX(), e.getY());
	}

	protected ETableauImpl tableau;
	protected RulePopupMenu menu;
}
