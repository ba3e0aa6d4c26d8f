/*
 * Reads and writes spider diagrams as line-based text, and keeps open readers and writers by file
 * name so several diagrams can be read in turn from one file or appended to it. Writing goes
 * through toSaveString, which turns a diagram into text with '\n' breaks, then writeToFile, which
 * emits it line by line. Reading goes through getDiagram, which picks the unitary, compound or
 * false parser from the first two characters of a header line. Compound parsing calls getDiagram
 * again for each child. The static directory, the introduction strings and both tables are shared
 * by every call, and Swing dialogs drive the interactive save and load.
 */
package rwd.abstractsyntax.spiderdiagram;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.gui.StaticObjects;

/**
 * <SUMMARY>
 * <P>
 * Given a valid Euler diagram, saves it to a file so it can be reloaded later.
 * <P>
 * </SUMMARY>
 */
public class DiagramFileUser {

    /**
     * Folder the file choosers open in; each approved save or load moves it to the folder the user
     * ended in.
     */
    static File directory = new File(System.getProperty("user.dir"));

    /**
     * Prefix written before the name line; the name readers drop this many characters from the
     * start of the line.
     */
    private static String nameIntroduction = "";

    /**
     * Prefix written before the contour list; getUnitaryDiagram skips its length plus one bracket.
     */
    private static String contoursIntroduction = "";

    /**
     * Prefix for the zone list; unlike the name and contour prefixes, the readers find this list
     * and the later ones by their '[' rather than by prefix length.
     */
    private static String zonesIntroduction = "";

    private static String shadedZonesIntro = "";

    private static String spidersIntroduction = "";

    /**
     * Open readers by file name, so that getDiagramFromWherever continues where the previous read
     * on that file stopped.
     */
    private static Hashtable readers = new Hashtable();

    /**
     * Open writers by file name, shared by the append, fresh-file, clear and close methods.
     */
    private static Hashtable writers = new Hashtable();


	/**
	 * Returns the next diagram from the file, opening a reader only on the first call for that
	 * name. Once the file is used up, getDiagram yields null. An IO failure prints the error and
	 * ends the program.
	 */
	public static Diagram getDiagramFromWherever(String fileName) {
		try {
	        BufferedReader bf = (BufferedReader) readers.get(fileName);
	        if (bf == null) {
				bf = new BufferedReader(new FileReader(new File(fileName)));
				readers.put(fileName, bf);
	        }
			return getDiagram(bf);
	    } catch (IOException e) {
		    System.out.println("IO exception: " + e);
	        e.printStackTrace();
	        System.exit(0);
	        return null;
	    }
	}

	/**
	 * Rereads the file from its first diagram: a cached reader for the name is closed and a fresh
	 * one is stored under the name.
	 */
	public static Diagram getDiagramFromStart(String filename) {
		try {
	        BufferedReader bf = (BufferedReader) readers.get(filename);
	        if (bf != null) {
	        	readers.remove(bf);
	            bf.close();
	        } 
		    bf = new BufferedReader(new FileReader(new File(filename)));
			readers.put(filename, bf);
		    return getDiagram(bf);
		} catch (IOException e) {
		    System.out.println("IO exception: " + e);
		    e.printStackTrace();
		    System.exit(0);
		    return null;
		}
	}

	/**
	 * Appends a diagram, opening the file in append mode the first time; later calls with the same
	 * name reuse that writer, so text already in the file is kept.
	 */
	public static void addDiagramAppend(Diagram d, String filename) {
		try {
			BufferedWriter bf = (BufferedWriter) writers.get(filename);
			if (bf == null) {
				bf = new BufferedWriter(new FileWriter(new File(filename), true));
				writers.put(filename, bf);
			}
			writeToFile(d, bf);
		} catch (IOException e) {
		    System.out.println("IO exception: " + e);
		    e.printStackTrace();
		    System.exit(0);
		}
	}

	/**
	 * Starts the file over: a cached writer is flushed and closed, then a new writer truncates the
	 * file, writes the diagram and stays cached for later appends.
	 */
	public static void addDiagramFreshFile(Diagram d, String filename) {
		try {
			BufferedWriter bf = (BufferedWriter) writers.get(filename);
			if (bf != null) {
		        writers.remove(bf);
		        bf.flush();
		        bf.close();
			} 
			bf = new BufferedWriter(new FileWriter(new File(filename)));
			writers.put(filename, bf);
			writeToFile(d, bf);
		} catch (IOException e) {
		    System.out.println("IO exception: " + e);
		    e.printStackTrace();
		    System.exit(0);
		}
	}

    /**
     * Empties a file that already has a cached writer; with none, IllegalArgumentException is
     * thrown. The reopened, truncating writer stays cached.
     */
    public static void clearFile(String filename) {
		try {
		    BufferedWriter bf = (BufferedWriter) writers.get(filename);
		    if (bf == null) {
		    	throw new IllegalArgumentException();
		    }
	        writers.remove(bf);
	        bf.flush();
	        bf.close();
		    bf = new BufferedWriter(new FileWriter(new File(filename)));
		    writers.put(filename, bf);
		} catch (IOException e) {
		    System.out.println("IO exception: " + e);
		    e.printStackTrace();
		    System.exit(0);
		}
    }

	/**
	 * Flushes and closes the cached writer for the name and drops it from the table; without one,
	 * IllegalArgumentException is thrown.
	 */
	public static void closeReader(String filename) {
		try {
			BufferedWriter bf = (BufferedWriter) writers.get(filename);
			if (bf == null) {
				throw new IllegalArgumentException();
			}
			writers.remove(filename);
			bf.flush();
			bf.close();
		} catch (IOException e) {
		    System.out.println("IO exception: " + e);
		    e.printStackTrace();
		    System.exit(0);
		}
    }

    /**
     * Lets the user pick a target, suggesting the diagram's name plus ".diagram"; cancelling saves
     * nothing.
     */
    public static void saveToFile(Diagram d) {
        JFileChooser chooser = new JFileChooser(directory);
        chooser.setSelectedFile(new File(d.getName() + ".diagram"));
        int returnVal = chooser.showSaveDialog(StaticObjects.mdf);
        if (returnVal != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File f = chooser.getSelectedFile();
        directory = chooser.getCurrentDirectory();
        saveToFile(d, f);
    }

    /**
     * Writes one diagram to f, replacing its contents once the user confirms an overwrite;
     * failures are shown in an error dialog rather than ending the program.
     */
    static void saveToFile(Diagram d, File f) {
        boolean fileIsThereAlready = true;
        // Existence is probed by opening the file for reading: FileNotFoundException counts as
        // absent.
        try {
            InputStream inStream = new FileInputStream(f);
        } catch (FileNotFoundException e) {
            fileIsThereAlready = false;
        }
        if (fileIsThereAlready) {
            // Any answer but Yes, including No and Cancel, leaves the file untouched.
            if (JOptionPane.showConfirmDialog(StaticObjects.mdf,
                    "overwrite:" + f) != JOptionPane.YES_OPTION) {
                return;
            }
        }
        try {
            FileWriter fw = new FileWriter(f);
            BufferedWriter writer = new BufferedWriter(fw);
            writeToFile(d, writer);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            System.out
                    .println("An IO exception occured when executing saveToFile(..): error is "
                            + e + "\n");
            JOptionPane.showMessageDialog(StaticObjects.mdf, "The diagram could not be saved to "
                    + f + ": " + e, "Save failed", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Emits the save string one line at a time, putting the platform separator from newLine in
     * place of each '\n', and ends with a separator so a diagram appended next starts on its own
     * line. For "FD:\nx" it writes "FD:", a separator, "x", a separator. Errors are printed, not
     * thrown.
     */
    private static void writeToFile(Diagram d, BufferedWriter writer) {
        try {
            String text = toSaveString(d);
            int newLinePlace = text.indexOf('\n');
            while (newLinePlace != -1) {
                writer.write(text.substring(0, newLinePlace));
                writer.newLine();
                text = text.substring(newLinePlace + 1, text.length());
                newLinePlace = text.indexOf('\n');
            }
            writer.write(text);
            writer.newLine();
            writer.flush();
        } catch (IOException e) {
            System.out
                    .println("An IO exception occured when executing writeToFile(..): error is "
                            + e + "\n");
        }
    }

    /**
     * Lets the user pick several files and parses the first diagram of each; cancelling returns
     * null. A file that cannot be opened is skipped after printing the error, while a file
     * getDiagram cannot parse adds null to the result.
     */
    public static Vector loadFromFile(Component c) {
        JFileChooser chooser = new JFileChooser(directory);
        chooser.setMultiSelectionEnabled(true);
        int returnVal = chooser.showOpenDialog(c);
        if (returnVal != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File fs[] = chooser.getSelectedFiles();
        directory = chooser.getCurrentDirectory();
        Vector result = new Vector();
        for (int i = 0; i < fs.length; i++) {
            File f = fs[i];
            try {
                InputStream inStream = new FileInputStream(f);
                InputStreamReader isReader = new InputStreamReader(inStream);
                BufferedReader reader = new BufferedReader(isReader);
                Diagram diag = getDiagram(reader);
                result.add(diag);
            } catch (Exception e) {
                System.out.println("exception thrown "+e);
            }
        }
        return result;
    }

    /**
     * reads diagram from file. Assumes that the next line in the file starts
     * with UD if its unitary, CD if it's compound, FD if it's false.
     */
    public static Diagram getDiagram(BufferedReader reader) {
        try {
            String line = reader.readLine();
            // Only the first two characters are compared, so "CD:And(" selects the compound
            // parser, and the operator is taken later from the closing line. A missing line, an
            // unknown prefix or any exception gives null.
            line = line.substring(0, 2);
            if (line.equals("UD")) {
                Diagram d = getUnitaryDiagram(reader);
                return d;
            } else if (line.equals("CD")) {
                Diagram d = getCompoundDiagram(reader);
                return d;
            } else if (line.equals("FD")) {
                Diagram d = getFalseDiagram(reader);
                return d;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Parses the five lines after a "UD" header: name, contours, zones, shaded zones and spiders,
     * each list in the bracketed, comma-and-space form of Vector.toString. Contour names are one
     * character each. A zone is written as the names of the contours containing it, or "-" when
     * none do; every other contour of the diagram is taken as excluding it.
     */
    private static Diagram getUnitaryDiagram(BufferedReader reader) {
        try {
            String diagramName = "not loaded properly";
            Vector contours = new Vector();
            Vector zones = new Vector();
            UnitaryDiagram ud = null;
            // get name
            String line = reader.readLine();
            // The name is the rest of the line after the introduction's length.
            diagramName = line.substring(nameIntroduction.length(), line
                    .length());

            //get contours
            line = reader.readLine();
            // Dropping the introduction and brackets and then prefixing a space leaves " A, B, C";
            // the loop takes the character after each space, so it reads A and cuts to ", B, C",
            // then reads B, then C, leaving an empty string.
            line = line.substring(contoursIntroduction.length() + 1, line
                    .length() - 1);
            if (line.length() > 0) {
                line = " " + line;
            }
            int spacePlace = line.indexOf(" ");
            String contourName;
            while (spacePlace != -1) {
                contourName = line.substring(spacePlace + 1, spacePlace + 2);
                contours.add(Contour.getContour(contourName));
                line = line.substring(spacePlace + 2, line.length());
                spacePlace = line.indexOf(" ");
            }
            if (line.length() > 2) {
                contourName = line.substring(1, 2);
                contours.add(Contour.getContour(contourName));
            }

            //get zones
            String zoneLine;
            line = reader.readLine();
            line = line.substring(line.indexOf("[") + 1,
                    line.length() - 1);
            while (line.length() > 0) {
                try {
                    // With no comma left, indexOf returns -1 and substring throws, which marks the
                    // last entry: "AB, A, -" yields "AB", then "A", then "-". The +2 skips the
                    // comma and the space.
                    zoneLine = line.substring(0, line.indexOf(","));
                    line = line.substring(line.indexOf(",") + 2, line.length());
                } catch (StringIndexOutOfBoundsException x) {
                    zoneLine = line;
                    line = "";
                }
                Vector containingContours = new Vector();
                while (zoneLine.length() > 0) {
                    // Each character names one containing contour; "-" alone stands for the zone
                    // inside no contour.
                    if (!zoneLine.equals("-")) {
                        contourName = zoneLine.substring(0, 1);
                        containingContours.add(Contour.getContour(contourName));
                        try {
                            zoneLine = zoneLine.substring(1, zoneLine.length());
                        } catch (StringIndexOutOfBoundsException e) {
                            zoneLine = "";
                        }
                    } else {
                        zoneLine = "";
                    }
                }

                // Excluding contours are every contour read above minus the containing ones, so
                // "A" among contours A and B gives the zone in A and outside B.
                Vector excludingContours = (Vector) contours.clone();
                excludingContours.removeAll(containingContours);
                zones.add(Zone.getZone(containingContours, excludingContours));
            }
            // Shading and spiders need the diagram's contour set, so the diagram is built before
            // those lines are read.
            ud = new UnitaryDiagram(zones, diagramName);
            
            
            
			//get shaded zones
	        line = reader.readLine();
	        line = line.substring(line.indexOf("[") + 1,
	                line.length() - 1);
	        while (line.length() > 0) {
	            try {
	                zoneLine = line.substring(0, line.indexOf(","));
	                line = line.substring(line.indexOf(",") + 2, line.length());
	            } catch (StringIndexOutOfBoundsException x) {
	                zoneLine = line;
	                line = "";
	            }
	            Vector containingContours = new Vector();
	            while (zoneLine.length() > 0) {
	                if (!zoneLine.equals("-")) {
	                    contourName = zoneLine.substring(0, 1);
	                    containingContours.add(Contour.getContour(contourName));
	                    try {
	                        zoneLine = zoneLine.substring(1, zoneLine.length());
	                    } catch (StringIndexOutOfBoundsException e) {
	                        zoneLine = "";
	                    }
	                } else {
	                    zoneLine = "";
	                }
	            }

	            // Same format as the zone line, but the excluding contours come from the diagram's
	            // own contour set.
	            Vector excludingContours = ud.getCloneOfContourSet();
	            excludingContours.removeAll(containingContours);
	            ud.shadeZone(Zone.getZone(containingContours, excludingContours));
	        }
            
            

            //get spiders
            line = reader.readLine();
            // Spiders are written by toSaveString(Spider) as "{AB,A,}", each zone followed by a
            // comma with no space.
            line = line.substring(line.indexOf("[") + 1, line.length() - 1);
            String zonesLine;
	        while (line.length() > 0) {
	            // Trace for "{AB,A,}, {-,}": zonesLine becomes "AB,A," and yields zones AB and A,
	            // then line is cut to "{-,}", whose "-" gives the zone inside no contour; after
	            // that no '{' lies past index 0, line becomes "-", and the next pass empties it to
	            // end the loop.
	            if (line.charAt(0) == '{') {
	                zonesLine = line.substring(1, line.indexOf("}"));
	                line = line.substring(1, line.length());
	                Vector habitat = new Vector();
	                contours = ud.getCloneOfContourSet();
	                while (zonesLine != null) {
	                    Vector insideContours = new Vector();
	                    while ((zonesLine.length() > 0) && (zonesLine.charAt(0) != ',')) {
	                        String letter = String.valueOf(zonesLine.charAt(0));
	                        zonesLine = zonesLine.substring(1, zonesLine.length());
	                        // "-" ends this zone with no containing contours; the comma after it
	                        // is skipped below.
	                        if (letter.equals("-")) {
	                            break;
	                        }
	                        insideContours.add(Contour.getContour(letter));
	                    }
	                    Vector contoursCopy = (Vector)contours.clone();
	                    contoursCopy.removeAll(insideContours);
	                    // Zones are built against the diagram's full contour set, so every contour
	                    // not listed excludes the zone.
	                    habitat.add(Zone.getZone(insideContours, contoursCopy));
	                    if ((zonesLine.length() > 0) && (zonesLine.charAt(0) == ',')) {
	                        zonesLine = zonesLine.substring(1, zonesLine.length());
	                    }
	                    // An empty remainder marks the last zone of the habitat.
	                    if (zonesLine.length() == 0) {
	                        zonesLine = null;
	                    }
	                }
	                ud.addSpider(habitat);
	                //get ready for the next one.
	                if (line.indexOf("{") > 0) {
	                    line = line.substring(line.indexOf("{"), line.length());
	                } else {
	                    line = "-";
	                }
	            } else {
	                line = "";
	            }
        	}
            return ud;
        } catch (Exception e) {
            System.out.println("exception loading unitary diag" + e);
            e.printStackTrace();
            // A malformed unitary block gives null rather than a partial diagram.
            return null;
        }
    }

    /**
     * Reads the name line, then alternates child diagrams with separator lines ("and", "or") until
     * a line starting with ')'. The operator comes from that closing line's second character: 'A'
     * for And, 'O' for Or, anything else Not. For "CD:Or(", name, child, "or", child, ")Or" it
     * reads two children and returns an OrCompoundDiagram.
     */
    private static Diagram getCompoundDiagram(BufferedReader reader) {
        try {
            String line = reader.readLine();
            String name = line.substring(nameIntroduction.length(), line
                    .length());
            Vector diagrams = new Vector();
            // On the first pass this test sees the name line.
            while (line.charAt(0) != ')') {
                // Recursion lets children be compound themselves; a child that fails to parse is
                // added as null.
                Diagram d = getDiagram(reader);
                diagrams.add(d);
                line = reader.readLine();
            }
            if (line.charAt(1) == 'A') {
                return new AndCompoundDiagram(diagrams, name);
            } else if (line.charAt(1) == 'O') {
                return new OrCompoundDiagram(diagrams, name);
            } else {
                return new NotCompoundDiagram(diagrams, name);
            }
        } catch (Exception e) {
            System.out
                    .println("exception thrown in compound reader: " + e);
            return null;
        }
    }

    /**
     * A false diagram is just its header and a name line.
     */
    private static Diagram getFalseDiagram(BufferedReader reader) {
        try {
            String line = reader.readLine();
            String name = line.substring(nameIntroduction.length(), line.length());
            return new FalseDiagram(name);
        } catch (Exception e) {
            System.out.println("exception thrown in false-diagram reader: "
                    + e);
            return null;
        }
    }

    /**
     * Builds a copy whose zones and spider habitats are fresh Zone.getZone results from the old
     * zones' containing and excluding contours, with the cloned shading vector.
     */
    private static UnitaryDiagram makeClone(UnitaryDiagram ud) {
        Vector oldZoneSet = ud.getCloneOfZoneSet();
        Vector newZoneSet = new Vector();
        for (int i = 0; i < oldZoneSet.size(); i++) {
            Zone z = (Zone) oldZoneSet.get(i);
            newZoneSet.add(Zone.getZone(z.getContainingContours(), z
                    .getExcludingContours()));
        }
        Vector newShading = ud.getCloneOfShadedZones();

        UnitaryDiagram result = new UnitaryDiagram(newZoneSet, ud.getName());
        result.setShadedZones(newShading);
        Vector oldSpiders = ud.getSpiders();
        for (int i = 0; i < oldSpiders.size(); i++) {
            Spider s = (Spider) oldSpiders.get(i);
            Vector oldH = s.getHabitat();
            Vector newH = new Vector();
            for (int j = 0; j < oldH.size(); j++) {
                Zone z = (Zone) oldH.get(j);
                newH.add(Zone.getZone(z.getContainingContours(), z
                        .getExcludingContours()));
            }
            result.addSpider(newH);
        }
        return result;
    }

    /**
     * Formats a region as Vector.toString of its zone strings, such as "[AB, -]", the form
     * getRegionFrom reads back.
     */
    public static String toSaveString(Vector region) {
        Vector strings = new Vector();
        for (int i = 0; i < region.size(); i++) {
            strings.add(toSaveString((Zone) region.get(i)));
        }
        return strings.toString();
    }

    /**
     * Drops the first and last characters (the brackets), then splits on ", ": "[AB, -]" gives
     * zone AB and the zone inside none of allContours.
     */
    public static Vector getRegionFrom(String s, Vector allContours) {
        s = s.substring(1, s.length() - 1);
        Vector region = new Vector();
        String line = s;
        String zoneLine;
        while (line.length() > 0) {
            try {
                zoneLine = line.substring(0, line.indexOf(","));
                line = line.substring(line.indexOf(",") + 2, line.length());
            } catch (StringIndexOutOfBoundsException x) {
                zoneLine = line;
                line = "";
            }
            region.add(getZoneFrom(zoneLine, allContours));
        }
        return region;
    }

    /**
     * Each character is one containing contour name and "-" means none; allContours minus those
     * gives the excluding set.
     */
    public static Zone getZoneFrom(String zoneLine, Vector allContours) {
        Vector containingContours = new Vector();
        while (zoneLine.length() > 0) {
            if (!zoneLine.equals("-")) {
                String contourName = zoneLine.substring(0, 1);
                containingContours.add(Contour.getContour(contourName));
                try {
                    zoneLine = zoneLine.substring(1, zoneLine.length());
                } catch (StringIndexOutOfBoundsException e) {
                    zoneLine = "";
                }
            } else {
                zoneLine = "";
            }
        }

        Vector excludingContours = (Vector) allContours.clone();
        excludingContours.removeAll(containingContours);
        return Zone.getZone(containingContours, excludingContours);
    }

    /**
     * Picks the format by trying casts in turn, a ClassCastException moving on to the next kind:
     * false, unitary, And, Or, Not. Any other kind prints a message and ends the program.
     */
    public static String toSaveString(Diagram d) {
        try {
            FalseDiagram fd = (FalseDiagram) d;
            return "FD:\n" + nameIntroduction + fd.getName();
        } catch (ClassCastException e) {
        }
        try {
            UnitaryDiagram ud = (UnitaryDiagram) d;
            // Header and name lines, then contours, zones, shaded zones and spiders, each a
            // Vector.toString list on its own line, in the order getUnitaryDiagram reads them.
            String result = "UD: \n" + nameIntroduction + ud.getName() + "\n";
            result = result + contoursIntroduction;
            Vector a = new Vector();
            for (int i = 0; i < ud.getCloneOfContourSet().size(); i++) {
                a.add(toSaveString((Contour) ud.getCloneOfContourSet().get(i)));
            }
            result = result + a + "\n" + zonesIntroduction;
            a = new Vector();
            Iterator zi = ud.getZoneIterator();
            while (zi.hasNext()) {
                Zone z = (Zone) zi.next();
                a.add(toSaveString(z));
            }
            result = result + a + "\n" + shadedZonesIntro;
            a = new Vector();
            Iterator it = ud.getSZIterator();
            while (it.hasNext()) {
                Zone sz = (Zone) it.next();
                a.add(toSaveString(sz));
            }
            result = result + a + "\n" + spidersIntroduction;
            a = new Vector();
            for (int i = 0; i < ud.getSpiders().size(); i++) {
                a.add(toSaveString((Spider) ud.getSpiders().get(i)));
            }
            result = result + a;
            return result;

        } catch (ClassCastException e) {
        }
        try {
            AndCompoundDiagram acd = (AndCompoundDiagram) d;
            // Children are separated by "and" lines and closed by ")And", whose second character
            // tells getCompoundDiagram the operator; the last child is written after the loop so
            // no separator follows it.
            String result = "CD:And(";
            result = result + "\n" + nameIntroduction + acd.getName();
            for (int i = 0; i < acd.diagrams.size() - 1; i++) {
                result = result
                        + "\n" + toSaveString((Diagram) acd.diagrams.get(i))
                        + "\nand";
            }
            result = result
                    + "\n"
                    + toSaveString((Diagram) acd.diagrams
                            .get(acd.diagrams.size() - 1)) + "\n)And";
            return result;
        } catch (ClassCastException e) {
        }
        try {
            OrCompoundDiagram ocd = (OrCompoundDiagram) d;
            // Same layout as And, with "or" separators and a closing ")Or".
            String result = "CD:Or(";
            result = result + "\n" + nameIntroduction + ocd.getName();
            for (int i = 0; i < ocd.diagrams.size() - 1; i++) {
                result = result
                        + "\n" + toSaveString((Diagram) ocd.diagrams.get(i))
                        + "\nor";
            }
            result = result
                    + "\n"
                    + toSaveString((Diagram) ocd.diagrams
                            .get(ocd.diagrams.size() - 1)) + "\n)Or";
            return result;
        } catch (ClassCastException e) {
        }
        try {
            NotCompoundDiagram ncd = (NotCompoundDiagram) d;
            // Only the first child is written, closed by ")Not".
            String result = "CD:Not(";
            result = result + "\n" + nameIntroduction + ncd.getName();
            result = result + "\n"
                    + toSaveString((Diagram) ncd.diagrams.get(0)) + "\n)Not";
            return result;
        } catch (ClassCastException e) {
        }
        System.out
                .println("shouldn't happen: passed a Diagram that's not Unitary, And, Or, Not or False:"
                        + d.getClass());
        System.exit(0);
        return "BUG";
    }

    /**
     * Each habitat zone is followed by a comma, so a habitat of zones AB and A writes "{AB,A,}".
     */
    public static String toSaveString(Spider s) {
        String result = "{";
        Vector habitat = s.getHabitat();
        for (int i = 0; i < habitat.size(); i++) {
            result = result + toSaveString((Zone) habitat.get(i)) + ",";
        }
        return result + "}";
    }

    /**
     * Concatenates the containing contours' strings; a zone inside none of them is written "-".
     */
    public static String toSaveString(Zone z) {
        String result = "";
        for (int i = 0; i < z.getContainingContours().size(); i++) {
            result = result + z.getContainingContours().get(i);
        }
        if (result == "") {
            return "-";
        }
        return result;
    }

    public static String toSaveString(Contour c) {
        return c.toString();
    }

	/**
	 * Round-trip check on test.txt with an empty unitary diagram: prints bugN when a read returns
	 * null where a diagram is expected, or returns a diagram where the cached reader should be
	 * used up.
	 */
	public static void main(String args[]) {
		String testFile = "test.txt";
		Diagram d = new UnitaryDiagram(new Vector(), "test");
		addDiagramFreshFile(d, testFile);
		Diagram d2 = getDiagramFromStart(testFile);
		if (d2 == null) System.out.println("bug1");
		d2 = getDiagramFromStart(testFile);
		if (d2 == null) System.out.println("bug2");
		d2 = getDiagramFromWherever(testFile);
		if (d2 != null) System.out.println("bug3");
		addDiagramAppend(d, testFile);
		d2 = getDiagramFromWherever(testFile);
		if (d2 == null) System.out.println("bug4");
		d2 = getDiagramFromStart(testFile);
		if (d2 == null) System.out.println("bug5");
		d2 = getDiagramFromWherever(testFile);
		if (d2 == null) System.out.println("bug6");
		d2 = getDiagramFromWherever(testFile);
		if (d2 != null) System.out.println("bug7");
		System.out.println("done");
	}
}
