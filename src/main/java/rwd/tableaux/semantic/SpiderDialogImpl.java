/*
 * A modal dialog in which the user picks one diagram and one spider from a node's diagrams. The
 * diagram list shows every given diagram, while the spider list gathers the spiders of each
 * UnitaryDiagram in list order. showOpenDialog blocks until OK or Cancel disposes the window and
 * returns JFileChooser's APPROVE_OPTION or CANCEL_OPTION. After approval the caller reads
 * getDiagram and getSpider.
 */
package rwd.tableaux.semantic;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;

import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;

import uk.ac.kent.cs.kmf.util.ILog;

class SpiderDialogImpl extends JDialog {

	public SpiderDialogImpl(List diagrams, JFrame parent, String title, ILog log) {
		super(parent, title);
		this.diagrams = diagrams;
		spiders = new Vector();
		// Spiders are collected in diagram order, which keeps spiderList indices aligned with the
		// spiders list.
		for (int i=0; i<diagrams.size(); i++) {
			Diagram d = (Diagram) diagrams.get(i);
			if (!(d instanceof UnitaryDiagram)) continue;
			UnitaryDiagram ud = (UnitaryDiagram) d;
			spiders.addAll(ud.getSpiders());
		}
		MatrixPanel mainPanel = new MatrixPanel();
		setContentPane(mainPanel);
		this.log = log;
		this.dataPanel = new MatrixPanel();
		int line = 0, column = 0;
		this.dataPanel.addLabel("Diagram", line, column);
		// Non-unitary diagrams still appear in this list, yet getDiagram returns null when one of
		// them is selected.
		this.diagramList = dataPanel.addList(new Vector(diagrams), line, column+1);
		line++;
		this.dataPanel.addLabel("Spider", line, column);
		this.spiderList = dataPanel.addList(new Vector(spiders), line, column+1);
		line++;
		MatrixPanel confirmPanel = new MatrixPanel();
		JButton okButton = confirmPanel.addButton("OK", 0, 0);
		okButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) { okAction(evt); } } );
		JButton cancelButton = confirmPanel.addButton("Cancel", 0, 1);
		cancelButton.setPreferredSize(dataPanel.getButtonSize());
		cancelButton.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent evt) { cancelAction(evt); } } );
		((MatrixPanel) getContentPane()).add(this.dataPanel, 0, 0);
		((MatrixPanel) getContentPane()).add(confirmPanel, 1, 0, 10);
		pack();
		// Pads the packed size by 20 pixels each way and centres the dialog: a pack 300 pixels
		// wide on a 1024-pixel screen gives width 320 and left 352.
		Dimension screen = getToolkit().getScreenSize();
		int width = getSize().width + 20;
		int height = getSize().height + 20;
		int left = (screen.width - width) / 2;
		int top = (screen.height - height) / 2;
		setBounds(left, top, width, height);
	}

	protected void okAction(ActionEvent evt) {
		// The dialog stays open, and approves nothing, until both a diagram and a spider are
		// selected.
		Diagram d = getDiagram();
		Vector s = getSpider();
		if (d != null && s != null) {
			returnVal = JFileChooser.APPROVE_OPTION;
			dispose();
		}
	}

	protected void cancelAction(ActionEvent evt) {
		returnVal = JFileChooser.CANCEL_OPTION;
		dispose();
	}


	/**
	 * Because the dialog is modal, show blocks until dispose, and closing the window any other way
	 * leaves returnVal at CANCEL_OPTION.
	 */
	public int showOpenDialog(JFrame parent) {
		setModal(true);
		show();
		return returnVal;
	}

	public UnitaryDiagram getDiagram() {
		int index = diagramList.getSelectedIndex();
		if (index != -1 && diagrams.get(index) instanceof UnitaryDiagram) return (UnitaryDiagram) diagrams.get(index);
		return null;
	}

	/**
	 * Returns the habitat of the selected spider rather than the spider itself, or null when
	 * nothing is selected.
	 */
	public Vector getSpider() {
		int index = spiderList.getSelectedIndex();
		if (index != -1) return ((Spider) spiders.get(index)).getHabitat();
		return null;
	}

	protected int returnVal = JFileChooser.CANCEL_OPTION;
	protected MatrixPanel dataPanel;
	protected JList diagramList, spiderList;
	protected ILog log;
	protected List diagrams, spiders;

}
