package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import rwd.gui.editor.EditorFileFilter;
import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.readers.DiagramReader;
import rwd.gui.editor.readers.SerialReader;
import rwd.gui.editor.readers.XmlReader;

public class FileOpenListener implements ActionListener {
	public FileOpenListener(EditorFrame frame) {
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent e) {

		// The chooser opens in the last directory used, and line 630 updates it so the next dialog
		// starts where this one finished.
		JFileChooser chooser = new JFileChooser(frame.getDirectory());
		chooser.setDialogTitle("Open diagram");
		// With the catch-all filter off, only .cd and .xml files are offered; .cd is the one
		// selected first.
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setApproveButtonText("Open");
		EditorFileFilter filter = addFilter(chooser, "Serialized Format (.cd)", "cd");
		addFilter(chooser, "Extended Markup Language (.xml)", "xml");
		chooser.setFileFilter(filter);
		int returnVal = chooser.showOpenDialog(null);

		if(returnVal == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			frame.setDirectory(file.getParentFile());
			open(file);
		}

	}

	protected EditorFileFilter addFilter(JFileChooser chooser, String name, String ext) {
		EditorFileFilter filter = new EditorFileFilter(name);
		filter.addExtension(ext);
		chooser.addChoosableFileFilter(filter);
		return filter;
	}

	protected void open(File file) {
		String fileName = file.getName();
		DiagramReader reader = null;
		// The reader is chosen by the file name suffix alone, and the match is case-sensitive.
		if(fileName.endsWith(".xml"))
			reader = new XmlReader();
		else if(fileName.endsWith(".cd"))
			reader = new SerialReader();

		// unknown extension: no reader available
		if(reader == null)
			return;

		reader.read(file.getAbsolutePath());
		// The file name becomes the frame label. The diagram is passed on without checking that
		// reading succeeded. The viewer gets the saved title, and the new frame the file, so Save
		// writes back to it.
		frame.addViewer(fileName, reader.getConcreteDiagram()).setTitle(reader.getTitle());
		frame.getCurrentEditor().setFile(file);
	}

	protected EditorFrame frame;
}
