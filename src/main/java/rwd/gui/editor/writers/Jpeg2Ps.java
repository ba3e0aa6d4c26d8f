package rwd.gui.editor.writers;

import java.io.File;
import java.io.IOException;

import uk.ac.kent.cs.kmf.util.ILog;
import uk.ac.kent.cs.kmf.util.OutputStreamLog;

/**
 * Wrapper of the external jpeg2ps JPEG to EPS conversion program.
 */
class Jpeg2Ps
{
    /**
     * Creates a new convertor.
     *
     * @param jpegFile the source file
     * @param psFile the target file
     * @param log where to log running conversions
     */
    public Jpeg2Ps(File jpegFile, File psFile, ILog log)
    {
        this.jpegFile = jpegFile;
        this.psFile = psFile;
        this.log = log;
    }

    /**
     * Converts the jpeg into a ps file using jpeg2ps
     */
    public void convert()
    {
        String jpegFileName = jpegFile.getAbsolutePath();
        String psFileName = psFile.getAbsolutePath();
        // Paths are absolute and quoted, so the command does not depend on the working directory.
        // The executable name is taken as given.
        String command = exe+" -o \""+psFileName+"\" \""+jpegFileName+"\"";

        try
        {
            Process process = Runtime.getRuntime().exec(command);
            try
            {
                // Blocks until the external program exits, so the output file is complete before
                // it is reported.
                process.waitFor(); // Wait for eps creation to complete...
                process.exitValue();
            }
            catch (InterruptedException ie)
            {
                // The interrupt is turned into an IOException, which the outer catch prints.
                Thread.currentThread().interrupt();
                throw new IOException("InterruptedException while making eps: "+ie.getMessage());
            }
            // The message is logged after the process ends. The exit value is read but not
            // checked.
            log.reportMessage("EPS file '"+psFileName+"' created.");
            if (!psFile.exists())
            {
                System.out.println("No");
            }
        }
        catch (IOException e)
        {
            log.reportMessage("EPS file '"+psFileName+"' not created: "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The source JPEG file
     */
    File jpegFile;

    /**
     * The file where the new ps should be saved
     */
    File psFile;

    /**
     * Where conversion messages are reported
     */
    ILog log;

    /**
     * The location of the jpeg2ps executeable
     */
    protected String exe = "jpeg2ps.exe";

    /**
     * Testing only.
     */
    public static void main(String[] args)
    {
        File jpgFile = new File("C:/Documents and Settings/user/My Documents/cd1.jpg");
        File psFile = new File("C:/Documents and Settings/user/My Documents/cd1.eps");

        Jpeg2Ps jpg2ps = new Jpeg2Ps(jpgFile, psFile, new OutputStreamLog(System.out));
        jpg2ps.convert();
    }
}
