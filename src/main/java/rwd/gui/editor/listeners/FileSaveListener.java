/*
 * Saves the diagram in the frame's current editor and picks a writer from the file extension. A
 * plain save reuses the editor's existing file and takes the format from its name. When the editor
 * has no file yet, it asks for a name with a chooser that offers the serialized and XML formats.
 * Save As always asks, and also offers EPS and four image formats. Both paths go through save,
 * which appends the extension when it is missing, records the chosen folder in the frame and hands
 * the file and viewer to an XmlWriter, SerialWriter, EpsWriter or ImageWriter.
 */
package rwd.gui.editor.listeners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import rwd.gui.editor.EditorFileFilter;
import rwd.gui.editor.EditorFrame;
import rwd.gui.editor.EditorInternalFrame;
import rwd.gui.editor.viewers.DiagramViewerInterface;
import rwd.gui.editor.writers.DiagramWriter;
import rwd.gui.editor.writers.EpsWriter;
import rwd.gui.editor.writers.ImageWriter;
import rwd.gui.editor.writers.SerialWriter;
import rwd.gui.editor.writers.XmlWriter;

import uk.ac.kent.cs.kmf.util.ILog;

/**
 * ActionListener for saving a diagram
 */
public class FileSaveListener implements ActionListener {

	/**
	 * True makes every action open the Save As chooser; false saves straight to the editor's file
	 * when it already has one.
	 */
	protected boolean saveAs;
	protected String extension;
	protected EditorFrame frame;
	protected ILog log;

   public FileSaveListener(EditorFrame frame)
   {
	super();
	this.frame = frame;
	this.saveAs = false;
	this.extension = "cd";
	this.log = frame.getLog();
   }

   public FileSaveListener(EditorFrame frame, boolean saveAs)
   {
	super();
	this.frame = frame;
	this.saveAs = saveAs;
	this.extension = "cd";
	this.log = frame.getLog();
   }
   public FileSaveListener(EditorFrame frame, boolean saveAs, String extension)
   {
	super();
	this.frame = frame;
	this.saveAs = saveAs;
	this.extension = extension;
	this.log = frame.getLog();
   }

   /**
    *
    * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */
   public void actionPerformed(ActionEvent e)
   {
	  EditorInternalFrame editor =frame.getCurrentEditor();
	  DiagramViewerInterface viewer = frame.getCurrentViewer();
	  if (frame==null || viewer==null)
	  {
		  return;
	  }

	  File file = editor.getFile();
	  if (!saveAs)
	  {
		 if(file == null) {
				JFileChooser chooser = new JFileChooser(frame.getDirectory());
				chooser.setAcceptAllFileFilterUsed(false);
				chooser.setDialogTitle("Save diagram");
                        	chooser.setApproveButtonText("Save");
                        	chooser.setApproveButtonToolTipText("Save file");
				EditorFileFilter filter = addFilter(chooser,"Serialized Format (.cd)","cd");
				addFilter(chooser,"Extended Markup Language (.xml)","xml");
				chooser.setFileFilter(filter);
				 // The chooser is shown as an open dialog with its approve button relabelled, so
				 // it still returns APPROVE_OPTION when the user confirms.
				 int returnVal = chooser.showOpenDialog(null);

				if(returnVal != JFileChooser.APPROVE_OPTION) {
				   return;
				}
				file = chooser.getSelectedFile();
				// The format comes from the selected filter, not from the typed name: typing
				// "notes.xml" with the serialized filter selected saves "notes.xml.cd", because
				// ".cd" is appended when the name does not end with it.
				String extension = ((EditorFileFilter)chooser.getFileFilter()).getFirstExtension();
				file = save(extension,  file,  viewer);

				 // The editor keeps the file returned by save, which carries any appended
				 // extension, so the next plain save goes straight to it.
				 editor.setFile(file);
				editor.setTitle(file.getName());
			 }
		 
		 else
		 {
			 // With a known file, the text after the last dot of the absolute path picks the
			 // format, so "/d/plan.xml" gives "xml". A path with no dot falls back to "cd", so
			 // "/d/plan" is written as "/d/plan.cd" and stored back in the editor.
			 String fileName = file.getAbsolutePath();
			 int pos = fileName.lastIndexOf('.');
			 String extension = "cd";
			 if (pos!=-1)
			 {
				extension =  fileName.substring(pos+1, fileName.length());
			 }
			 file = save(extension,  file,  viewer);
			 editor.setFile(file);
		 }

	  }
	  else
	  {

		  JFileChooser chooser = new JFileChooser(frame.getDirectory());
		  chooser.setAcceptAllFileFilterUsed(false);
		  chooser.setDialogTitle("Save As");
             	  chooser.setApproveButtonText("Save As");
             	  chooser.setApproveButtonToolTipText("Save file");

		  EditorFileFilter filter = addFilter(chooser,"Serialized Format (.cd)","cd");
		  addFilter(chooser,"Extended Markup Language (.xml)","xml");
		  // Any extension other than xml, cd and eps, including gif, bmp, jpg and png here, is
		  // written by ImageWriter with that extension.
		  addFilter(chooser,"Extended Postscript Format (.eps)","eps");
		  addFilter(chooser,"Graphics Interchange Format (.gif)","gif");
		  addFilter(chooser,"Windows Bitmap (.bmp)","bmp");
		  addFilter(chooser,"Joint Photographic Experts Group (.jpg)","jpg");
		  addFilter(chooser,"Portable Network graphics (.png)","png");
		  chooser.setFileFilter(filter);
		  int returnVal = chooser.showOpenDialog(null);

		  if(returnVal == JFileChooser.APPROVE_OPTION) {
			  file = chooser.getSelectedFile();
			  String extension = ((EditorFileFilter)chooser.getFileFilter()).getFirstExtension();
			  // The file returned by save is not stored in the editor, so after Save As the
			  // editor's own file stays as it was and a later plain save still targets it; only
			  // the title changes.
			  save(extension,  file,  viewer);
			  editor.setTitle(file.getName());
		  }

	  }

   }


	/**
	 * Creates a filter for one extension, registers it on the chooser and returns it so the caller
	 * can make it the initially selected filter.
	 */
	protected EditorFileFilter addFilter(JFileChooser aChooser, String name, String ext)
	{
		EditorFileFilter filter = new EditorFileFilter(name);
		filter.addExtension(ext);
		aChooser.addChoosableFileFilter(filter);
		return filter;
	}
	
	protected File save(String anExt, File aFile, DiagramViewerInterface aViewer)
	{
		String filename = aFile.getName();
		// The comparison ignores case, so "Plan.CD" is kept as it is, while "plan" becomes
		// "plan.cd" in the same folder.
		if (!filename.toLowerCase().endsWith("." +anExt)) {
			filename += "."+anExt;
			aFile = new File(aFile.getParentFile(), filename);
		}
		// Storing the parent folder makes the next chooser open where this file was saved.
		frame.setDirectory(aFile.getParentFile());
		DiagramWriter writer = null;    
		if (anExt.equals("xml"))
		{
			writer =new XmlWriter(log);
		}
		else if (anExt.equals("cd"))
		{
			writer = new SerialWriter(log);
		}
		else if (anExt.equals("eps"))
		{
			writer = new EpsWriter(log);
		}
		else
		{
			writer = new ImageWriter(log, anExt);
		}
		writer.write(aFile, aViewer);
		return aFile;
	}

   /**
    * Saves an EPS visualisation of the diagram.
    * @param aFile the file to save into
    * @return the file if successful, null if unsuccessful
    */
   public File saveEPS(File aFile, DiagramViewerInterface aViewer)
   {
	try
	{
	   // The canvas's EPS text is written in one go. Any exception, including a failure to open
	   // the file, is shown in an error dialog and gives a null result.
	   BufferedWriter output = new BufferedWriter(new FileWriter(aFile));
	   output.write(aViewer.getDiagramCanvas().getEPS());
	   output.flush();
	   output.close();
	   return aFile;
	}
	catch(Exception ex)
	{
		 JOptionPane.showMessageDialog(null, "The EPS file could not be created:\n\n"+ex,
									   "Could not write EPS", JOptionPane.ERROR_MESSAGE);
	   return null;
	}
   }

   /**
    * Saves an XML file.
    * @param aFile the file to save into
    * @return the file if successful, null if unsuccessful
    */
   public File saveXML(File aFile, DiagramViewerInterface aViewer)
   {
	try
	{
		DiagramWriter writer = new XmlWriter(log);
		// When the viewer is null nothing is written, but aFile is still returned because the
		// return follows the if in every case.
		if(aViewer != null)
			 writer.write(aFile.getAbsolutePath(), aViewer);
			return aFile;
	}
	catch(Exception ex)
	{
			JOptionPane.showMessageDialog(null, "The XML file could not be created:\n\n"+ex,
								  "Could not write XML", JOptionPane.ERROR_MESSAGE);
	   return null;
	}
   }

   /**
    * Saves an image file (if the suffix is recognised). Recognised suffixes
    * are those for which {@link ImageIO#getImageWritersBySuffix} finds a writer.
    * @param aSuffix the suffix, e.g. "gif"
    * @param aFile the file to save into
    * @return the file if successful, null if unsuccessful or if the suffix
    * is not recognised
    */
   public File saveImage(String aSuffix, File aFile, DiagramViewerInterface aViewer)
   {
	Iterator imageWriterIt = ImageIO.getImageWritersBySuffix(aSuffix);
	// A suffix with no registered ImageIO writer is refused before any image is rendered.
	if (!imageWriterIt.hasNext()) {
	  JOptionPane.showMessageDialog(null, "Your Java platform does not support the writing of '"+aSuffix+"' files.",
									"Could not write image", JOptionPane.ERROR_MESSAGE);
	  return null;
	}

	// The rendered image covers the area returned by the viewer's getBoxAround(0).
	BufferedImage image = aViewer.getDiagramCanvas().getBufferedImage(aViewer.getBoxAround(0));
	try
	{
	  ImageIO.write(image, aSuffix, aFile);
	  return aFile;
	}
	catch(Exception ex)
	{
	  JOptionPane.showMessageDialog(null, "The image could not be written:\n\n"+ex,
									"Could not write image", JOptionPane.ERROR_MESSAGE);
	  return null;
	}
   }


}
