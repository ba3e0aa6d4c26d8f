package rwd.tableaux.semantic;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * A panel that places its components in the cells of a grid, given by row and column.
 */
public class MatrixPanel extends JPanel {

	public MatrixPanel() {
		super(new GridBagLayout());
	}

	/**
	 * Puts comp in the cell at row and column.
	 */
	public void add(Component comp, int row, int column) {
		// Uses a default gap of 2 pixels on every side.
		add(comp, row, column, 2);
	}

	/**
	 * Puts comp in the cell at row and column, with space pixels around it.
	 */
	public void add(Component comp, int row, int column, int space) {
		GridBagConstraints c = new GridBagConstraints();
		// gridx is the column and gridy the row, so the argument order is swapped here.
		c.gridx = column;
		c.gridy = row;
		c.insets = new Insets(space, space, space, space);
		// Components hang at the left of their cell. With no weights set, the whole grid stays
		// centred in the panel.
		c.anchor = GridBagConstraints.WEST;
		add(comp, c);
	}

	public JLabel addLabel(String text, int row, int column) {
		JLabel label = new JLabel(text);
		add(label, row, column);
		return label;
	}

	/**
	 * Adds a text field holding text, fieldSize columns wide.
	 */
	public JTextField addTextField(String text, int row, int column) {
		JTextField field = new JTextField(text, fieldSize);
		add(field, row, column);
		return field;
	}

	/**
	 * Adds a list of the items in a scroll pane of the list size.
	 */
	public JList addList(Vector items, int row, int column) {
		JList list = new JList(items);
		JScrollPane scroll = new JScrollPane(list);
		// The size is set on the scroll pane, not on the list, so a long list scrolls instead of
		// growing.
		scroll.setPreferredSize(listSize);
		add(scroll, row, column);
		return list;
	}

	public JButton addButton(String text, int row, int column) {
		JButton button = new JButton(text);
		// Every button gets the same size, whatever the length of its text.
		button.setPreferredSize(buttonSize);
		add(button, row, column);
		return button;
	}

	/** Sets the width, in columns, of the text fields added after. */
	public void setFieldSize(int fieldSize) {
		this.fieldSize = fieldSize;
	}

	/** Sets the size of the lists added after. */
	public void setListSize(Dimension listSize) {
		this.listSize = listSize;
	}

	public Dimension getButtonSize() {
		return buttonSize;
	}

	/**
	 * Field width is in columns. List and button sizes are in pixels.
	 */
	protected int fieldSize = 10;
	protected Dimension listSize = new Dimension(150, 100);
	/**
	 * getButtonSize returns this object, not a copy.
	 */
	protected Dimension buttonSize = new Dimension(80, 25);
}
