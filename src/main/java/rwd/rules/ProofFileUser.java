package rwd.rules;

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
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import rwd.abstractsyntax.eulerdiagram.Contour;
import rwd.abstractsyntax.eulerdiagram.Zone;
import rwd.abstractsyntax.spiderdiagram.Diagram;
import rwd.abstractsyntax.spiderdiagram.DiagramFileUser;
import rwd.abstractsyntax.spiderdiagram.Spider;
import rwd.abstractsyntax.spiderdiagram.UnitaryDiagram;
import rwd.gui.StaticObjects;
import rwd.rules.application.RuleApplicationSpec;
import rwd.rules.application.RuleAppliesToContour;
import rwd.rules.application.RuleAppliesToDandDandD;
import rwd.rules.application.RuleAppliesToDiDiAL;
import rwd.rules.application.RuleAppliesToDiagramAndDiagram;
import rwd.rules.application.RuleAppliesToDiagramAndDiagrams;
import rwd.rules.application.RuleAppliesToJustADiagram;
import rwd.rules.application.RuleAppliesToSpider;
import rwd.rules.application.RuleAppliesToSpiderAndRegion;
import rwd.rules.application.RuleAppliesToSpiderAndZone;
import rwd.rules.application.RuleAppliesToZone;
import rwd.rules.application.RuleAppliesWithString;

/**
 * <SUMMARY>
 * <P>
 * Saves proofs to files and loads them again, in the manner of DiagramFileUser, whose format is
 * used for every diagram of a proof.
 * <P>
 * </SUMMARY>
 * A proof is written as
 * <pre>
 * PR:
 * first diagram
 * RULE:class name of the rule
 * SPEC:class name of the spec, then where its diagram is
 * further lines for the spec, one per item
 * diagram after the step
 * ... (more steps)
 * )PR
 * </pre>
 * A diagram named by a spec is written as its coordinates in the diagram before the step, e.g.
 * "[0, 2]", so that after loading it is that very part; a diagram that is not a part of it is
 * written as "embedded" followed by the diagram itself, and a missing one as "null". Zones,
 * regions and spiders are read against the spec's unitary diagram: zones and regions as
 * DiagramFileUser writes them, a spider as its index among the diagram's spiders.
 */
public class ProofFileUser {

    /**
     * Starting folder for the file choosers; each approved save or open dialog moves it to the
     * folder last browsed.
     */
    static File directory = new File(System.getProperty("user.dir"));

    /**
     * One open reader per file name, so repeated calls with the same name carry on from where the
     * previous read stopped.
     */
    private static Hashtable readers = new Hashtable();

    /**
     * One open writer per file name, so appends to the same name share a single buffered stream.
     */
    private static Hashtable writers = new Hashtable();

    /**
     * Reads the next proof from this file's cached reader, opening it at the start only on first
     * use. Null at the end of the file, or if there is no such file; proofs appended later are
     * still found by later calls.
     */
    public static Proof getProofFromWherever(String fileName) {
        try {
            // Readers are keyed by the name exactly as given, so two spellings of one path get
            // separate readers and positions.
            BufferedReader bf = (BufferedReader) readers.get(fileName);
            if (bf == null) {
                bf = new BufferedReader(new FileReader(new File(fileName)));
                readers.put(fileName, bf);
            }
            // An IOException while reading is handled in getProof, which then returns null.
            return getProof(bf);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Always restarts at the top of the file with a new reader, so the first proof is returned
     * again.
     */
    public static Proof getProofFromStart(String fileName) {
        try {
            // Any cached reader is closed first, so its file handle is not lost when the entry is
            // replaced.
            closeReader(fileName);
            BufferedReader bf = new BufferedReader(new FileReader(new File(fileName)));
            readers.put(fileName, bf);
            return getProof(bf);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Writes after whatever is already in the file, because the writer is opened in append mode
     * and then kept for later calls.
     */
    public static void addProofAppend(Proof p, String fileName) {
        try {
            BufferedWriter bf = (BufferedWriter) writers.get(fileName);
            if (bf == null) {
                // The true flag opens in append mode; a missing file is created.
                bf = new BufferedWriter(new FileWriter(new File(fileName), true));
                writers.put(fileName, bf);
            }
            // writeToFile flushes, so the proof reaches the file although the writer stays open.
            writeToFile(p, bf);
        } catch (IOException e) {
            System.out.println("IO exception: " + e);
            e.printStackTrace();
            // Any write failure ends the whole program with status 0.
            System.exit(0);
        }
    }

    /**
     * Empties the file and writes this proof as its only content; the writer is kept so later
     * appends follow this proof, and a cached reader is dropped.
     */
    public static void addProofFreshFile(Proof p, String fileName) {
        // The order matters: clearing truncates the file and caches a fresh writer, which the
        // append then reuses.
        clearFile(fileName);
        addProofAppend(p, fileName);
    }

    /**
     * Empties the file, whether or not a writer for it is cached, and keeps the new writer for
     * later appends. A cached reader is dropped, since its place in the old content means nothing
     * in the new.
     */
    public static void clearFile(String fileName) {
        try {
            // A cached writer's pending text is flushed before the file is reopened without
            // append. That truncates the file, so the flushed text is discarded with the rest.
            BufferedWriter bf = (BufferedWriter) writers.remove(fileName);
            if (bf != null) {
                bf.flush();
                bf.close();
            }
            bf = new BufferedWriter(new FileWriter(new File(fileName)));
            writers.put(fileName, bf);
            // The cached reader's position refers to the old content, so it is dropped.
            closeReader(fileName);
        } catch (IOException e) {
            System.out.println("IO exception: " + e);
            e.printStackTrace();
            System.exit(0);
        }
    }

    private static void closeReader(String fileName) {
        try {
            BufferedReader bf = (BufferedReader) readers.remove(fileName);
            if (bf != null) {
                bf.close();
            }
        } catch (IOException e) {
            System.out.println("IO exception: " + e);
            e.printStackTrace();
            System.exit(0);
        }
    }

    public static void saveToFile(Proof p) {
        JFileChooser chooser = new JFileChooser(directory);
        // Proposes the name of the proof's first diagram with the ".proof" extension.
        chooser.setSelectedFile(new File(p.getFirstDiagram().getName() + ".proof"));
        int returnVal = chooser.showSaveDialog(StaticObjects.mdf);
        if (returnVal != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File f = chooser.getSelectedFile();
        directory = chooser.getCurrentDirectory();
        // A file counts as existing if it can be opened for reading; the user is asked before it
        // is overwritten.
        boolean fileIsThereAlready = true;
        try {
            InputStream inStream = new FileInputStream(f);
            inStream.close();
        } catch (IOException e) {
            fileIsThereAlready = false;
        }
        if (fileIsThereAlready) {
            // Any answer but Yes, including closing the confirm dialog, cancels the save.
            if (JOptionPane.showConfirmDialog(StaticObjects.mdf,
                    "overwrite:" + f) != JOptionPane.YES_OPTION) {
                return;
            }
        }
        try {
            // This writer is opened without append and is not cached, so it replaces the file's
            // content. A cached writer for the same name is left as it was.
            BufferedWriter writer = new BufferedWriter(new FileWriter(f));
            writeToFile(p, writer);
            writer.close();
        } catch (IOException e) {
            System.out
                    .println("An IO exception occured when executing saveToFile(..): error is "
                            + e + "\n");
            JOptionPane.showMessageDialog(StaticObjects.mdf, "The proof could not be saved to "
                    + f + ": " + e, "Save failed", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Returns null if the dialog is cancelled. Each chosen file gives the first proof in it; a
     * file that fails to load is reported and skipped.
     */
    public static Vector loadFromFile(Component c) {
        JFileChooser chooser = new JFileChooser(directory);
        chooser.setMultiSelectionEnabled(true);
        int returnVal = chooser.showOpenDialog(c);
        if (returnVal != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        // Each file gets a fresh reader of its own, outside the cache, so only the first proof in
        // each file is read.
        File fs[] = chooser.getSelectedFiles();
        directory = chooser.getCurrentDirectory();
        Vector result = new Vector();
        for (int i = 0; i < fs.length; i++) {
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        new FileInputStream(fs[i])));
                Proof p = getProof(reader);
                reader.close();
                if (p != null) result.add(p);
            } catch (Exception e) {
                // Any exception, malformed content included, skips only this file.
                System.out.println("exception thrown " + e);
            }
        }
        return result;
    }

    /**
     * Writes the text line by line with the platform's line separator, ending the last line too,
     * and flushes, so a reader of the same file sees the whole proof.
     */
    private static void writeToFile(Proof p, BufferedWriter writer) throws IOException {
        String text = toSaveString(p);
        int lineStart = 0;
        // Each '\n' in the saved text becomes the platform line separator. A text with two breaks
        // gives three lines.
        int newLinePlace = text.indexOf('\n');
        while (newLinePlace != -1) {
            writer.write(text, lineStart, newLinePlace - lineStart);
            writer.newLine();
            lineStart = newLinePlace + 1;
            newLinePlace = text.indexOf('\n', lineStart);
        }
        writer.write(text, lineStart, text.length() - lineStart);
        writer.newLine();
        writer.flush();
    }

    /**
     * The proof is read through its steps directly, so its cursor is left where it was.
     */
    public static String toSaveString(Proof p) {
        // proofSequence holds the first diagram, then a rule, a spec and the resulting diagram per
        // step, so k steps give 1 + 3k entries.
        Vector steps = p.proofSequence;
        Diagram before = (Diagram) steps.get(0);
        StringBuffer result = new StringBuffer("PR:\n").append(DiagramFileUser.toSaveString(before));
        // i = 1, 4, 7, and so on, points at the rule of each successive step.
        for (int i = 1; i < steps.size(); i += 3) {
            Rule r = (Rule) steps.get(i);
            RuleApplicationSpec ras = (RuleApplicationSpec) steps.get(i + 1);
            Diagram after = (Diagram) steps.get(i + 2);
            // The class name identifies the rule; rule names are not unique.
            result.append("\nRULE:").append(r.getClass().getName());
            // The spec's diagram is located within the diagram before the step, which is what
            // getProof resolves it against.
            result.append("\nSPEC:").append(ras.getClass().getName()).append(" ")
                    .append(toSaveString(ras.d, before));
            result.append(toSaveStringOfRest(ras, before));
            result.append("\n").append(DiagramFileUser.toSaveString(after));
            // Later specs refer to this step's result, as they do when read back.
            before = after;
        }
        return result.append("\n)PR").toString();
    }

    /**
     * Each item of the spec beyond its diagram d, on lines of its own, each line preceded by a
     * line break.
     */
    private static String toSaveStringOfRest(RuleApplicationSpec ras, Diagram before) {
        // Each branch must write exactly the lines the matching branch of getSpec reads, in the
        // same order. An unknown kind fails here instead of being written in a form that cannot be
        // read.
        if (ras instanceof RuleAppliesToJustADiagram) {
            return "";
        } else if (ras instanceof RuleAppliesToDiagramAndDiagram) {
            return "\n" + toSaveString(((RuleAppliesToDiagramAndDiagram) ras).other, before);
        } else if (ras instanceof RuleAppliesToDandDandD) {
            RuleAppliesToDandDandD raddd = (RuleAppliesToDandDandD) ras;
            return "\n" + toSaveString(raddd.other1, before)
                    + "\n" + toSaveString(raddd.other2, before);
        } else if (ras instanceof RuleAppliesToDiagramAndDiagrams) {
            // No leading break is added, because the list form starts with one of its own.
            return toSaveString(((RuleAppliesToDiagramAndDiagrams) ras).others, before);
        } else if (ras instanceof RuleAppliesToDiDiAL) {
            RuleAppliesToDiDiAL rad = (RuleAppliesToDiDiAL) ras;
            return "\n" + toSaveString(rad.d1, before) + "\n" + toSaveString(rad.d2, before)
                    + toSaveString(rad.others, before);
        } else if (ras instanceof RuleAppliesToZone) {
            return "\n" + DiagramFileUser.toSaveString(((RuleAppliesToZone) ras).z);
        } else if (ras instanceof RuleAppliesToSpiderAndZone) {
            RuleAppliesToSpiderAndZone rasz = (RuleAppliesToSpiderAndZone) ras;
            // The spider is written as its index in the spec's diagram, which must be a
            // UnitaryDiagram.
            return "\n" + indexOf(rasz.s, rasz.d) + "\n" + DiagramFileUser.toSaveString(rasz.z);
        } else if (ras instanceof RuleAppliesToSpider) {
            RuleAppliesToSpider ras1 = (RuleAppliesToSpider) ras;
            return "\n" + indexOf(ras1.s, ras1.d);
        } else if (ras instanceof RuleAppliesToSpiderAndRegion) {
            RuleAppliesToSpiderAndRegion rasr = (RuleAppliesToSpiderAndRegion) ras;
            return "\n" + indexOf(rasr.s, rasr.d) + "\n" + DiagramFileUser.toSaveString(rasr.region);
        } else if (ras instanceof RuleAppliesToContour) {
            return "\n" + DiagramFileUser.toSaveString(((RuleAppliesToContour) ras).c);
        } else if (ras instanceof RuleAppliesWithString) {
            return "\n" + ((RuleAppliesWithString) ras).s;
        }
        throw new IllegalArgumentException("no saved form for " + ras.getClass());
    }

    /** The number of diagrams, then each of them. */
    private static String toSaveString(Vector diagrams, Diagram before) {
        // For example, two diagrams that are both parts of before at [0] and [1] give
        // "\n2\n[0]\n[1]".
        String result = "\n" + diagrams.size();
        for (int i = 0; i < diagrams.size(); i++) {
            result = result + "\n" + toSaveString((Diagram) diagrams.get(i), before);
        }
        return result;
    }

    /**
     * The coordinates of part in whole, found by identity, e.g. "[0, 2]"; otherwise the part
     * itself after a line "embedded".
     */
    private static String toSaveString(Diagram part, Diagram whole) {
        if (part == null) return "null";
        // A null result means part was not found within whole.
        int[] coords = whole.getCoords(part);
        if (coords == null) {
            return "embedded\n" + DiagramFileUser.toSaveString(part);
        }
        Vector v = new Vector();
        for (int i = 0; i < coords.length; i++) {
            v.add(new Integer(coords[i]));
        }
        // Coordinates 0 and 2 give "[0, 2]"; an empty array gives "[]", which getDiagram reads
        // back as no coordinates.
        return v.toString();
    }

    /**
     * The place of s among the spiders of d: the spider itself, or else the first one equal to it
     * (specs may hold a copy of the spider).
     */
    private static int indexOf(Spider s, Diagram d) {
        Vector spiders = ((UnitaryDiagram) d).getSpiders();
        for (int i = 0; i < spiders.size(); i++) {
            // Identity is tried first, so that among equal spiders the very one in the spec is
            // found.
            if (spiders.get(i) == s) return i;
        }
        for (int i = 0; i < spiders.size(); i++) {
            if (((Spider) spiders.get(i)).equals(s)) return i;
        }
        // Saving fails instead of writing an index that would load a different spider.
        throw new IllegalArgumentException("spider " + s + " not in " + d);
    }

    /**
     * Reads a proof written by toSaveString; null at the end of the input.
     */
    private static Proof getProof(BufferedReader reader) {
        try {
            // the "PR:" line, or null at the end of the file
            String line = reader.readLine();
            // Only null is tested here; the content of the "PR:" line is not looked at.
            if (line == null) return null;
            Diagram before = DiagramFileUser.getDiagram(reader);
            Proof p = new Proof(before);
            line = reader.readLine();
            // The proof ends at the ")PR" line. Every line reached here otherwise starts a step
            // with "RULE:".
            while (!line.startsWith(")PR")) {
                Rule r = getRule(line.substring("RULE:".length()));
                line = reader.readLine();
                // The spec's class name runs from after "SPEC:" up to the first space. The rest of
                // the line is the first line of its diagram.
                String kind = line.substring("SPEC:".length(), line.indexOf(' '));
                // Resolved against the diagram before this step, as toSaveString wrote it.
                Diagram d = getDiagram(line.substring(line.indexOf(' ') + 1), before, reader);
                RuleApplicationSpec ras = getSpec(kind, d, before, reader);
                // The diagram after the step is read last, after any further spec lines.
                Diagram after = DiagramFileUser.getDiagram(reader);
                p.addStepAtEnd(r, ras, after);
                before = after;
                line = reader.readLine();
            }
            return p;
        } catch (IOException e) {
            System.out.println("IO exception: " + e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The rule object every other part of the program uses: the one its class hands out through
     * getRule(), or else the one of that class in Rule.getAllRules().
     */
    private static Rule getRule(String className) {
        try {
            // A class with a static getRule() supplies its shared instance. Any failure, such as
            // no such method, falls back to the list of all rules.
            return (Rule) Class.forName(className).getMethod("getRule").invoke(null);
        } catch (Exception e) {
            Vector allRules = Rule.getAllRules();
            for (int i = 0; i < allRules.size(); i++) {
                Rule r = (Rule) allRules.get(i);
                if (r.getClass().getName().equals(className)) return r;
            }
            throw new IllegalArgumentException("no rule of class " + className);
        }
    }

    private static RuleApplicationSpec getSpec(String kind, Diagram d, Diagram before,
            BufferedReader reader) throws IOException {
        // Each branch reads the lines toSaveStringOfRest writes for that kind, in the same order.
        if (kind.equals(RuleAppliesToJustADiagram.class.getName())) {
            return new RuleAppliesToJustADiagram(d);
        } else if (kind.equals(RuleAppliesToDiagramAndDiagram.class.getName())) {
            return new RuleAppliesToDiagramAndDiagram(d, getDiagram(reader.readLine(), before, reader));
        } else if (kind.equals(RuleAppliesToDandDandD.class.getName())) {
            Diagram other1 = getDiagram(reader.readLine(), before, reader);
            Diagram other2 = getDiagram(reader.readLine(), before, reader);
            return new RuleAppliesToDandDandD(d, other1, other2);
        } else if (kind.equals(RuleAppliesToDiagramAndDiagrams.class.getName())) {
            return new RuleAppliesToDiagramAndDiagrams(d, getDiagrams(before, reader));
        } else if (kind.equals(RuleAppliesToDiDiAL.class.getName())) {
            Diagram d1 = getDiagram(reader.readLine(), before, reader);
            Diagram d2 = getDiagram(reader.readLine(), before, reader);
            return new RuleAppliesToDiDiAL(d, d1, d2, getDiagrams(before, reader));
        } else if (kind.equals(RuleAppliesToZone.class.getName())) {
            return new RuleAppliesToZone(d, getZone(reader.readLine(), d));
        } else if (kind.equals(RuleAppliesToSpiderAndZone.class.getName())) {
            // The spider line comes before the zone line, as written.
            Spider s = getSpider(reader.readLine(), d);
            return new RuleAppliesToSpiderAndZone(d, s, getZone(reader.readLine(), d));
        } else if (kind.equals(RuleAppliesToSpider.class.getName())) {
            return new RuleAppliesToSpider(d, getSpider(reader.readLine(), d));
        } else if (kind.equals(RuleAppliesToSpiderAndRegion.class.getName())) {
            Spider s = getSpider(reader.readLine(), d);
            // Regions, like zones, are read against a clone of d's contours.
            Vector region = DiagramFileUser.getRegionFrom(reader.readLine(),
                    ((UnitaryDiagram) d).getCloneOfContourSet());
            return new RuleAppliesToSpiderAndRegion(d, s, region);
        } else if (kind.equals(RuleAppliesToContour.class.getName())) {
            return new RuleAppliesToContour(d, Contour.getContour(reader.readLine()));
        } else if (kind.equals(RuleAppliesWithString.class.getName())) {
            return new RuleAppliesWithString(d, reader.readLine());
        }
        throw new IllegalArgumentException("unknown spec " + kind);
    }

    private static Vector getDiagrams(Diagram before, BufferedReader reader) throws IOException {
        // The count line comes first. Each diagram then takes one line, or more when it is
        // embedded.
        int n = Integer.parseInt(reader.readLine());
        Vector result = new Vector();
        for (int i = 0; i < n; i++) {
            result.add(getDiagram(reader.readLine(), before, reader));
        }
        return result;
    }

    /**
     * Reads a diagram written by toSaveString(Diagram, Diagram), given its first line: the part at
     * those coordinates of before, or the embedded diagram on the following lines.
     */
    private static Diagram getDiagram(String line, Diagram before, BufferedReader reader) {
        if (line.equals("null")) return null;
        if (line.equals("embedded")) return DiagramFileUser.getDiagram(reader);
        // The brackets are stripped: "[0, 2]" gives coordinates {0, 2}, and "[]" gives none.
        line = line.substring(1, line.length() - 1);
        int[] coords = new int[0];
        if (line.length() > 0) {
            // The split is on ", " exactly, which is how Vector.toString joins its items.
            String[] numbers = line.split(", ");
            coords = new int[numbers.length];
            for (int i = 0; i < numbers.length; i++) {
                coords[i] = Integer.parseInt(numbers[i]);
            }
        }
        return before.getPartAt(coords);
    }

    private static Zone getZone(String line, Diagram d) {
        return DiagramFileUser.getZoneFrom(line, ((UnitaryDiagram) d).getCloneOfContourSet());
    }

    private static Spider getSpider(String line, Diagram d) {
        // The index is into d's spider list as loaded, the same list indexOf counted in when
        // saving.
        return (Spider) ((UnitaryDiagram) d).getSpiders().get(Integer.parseInt(line));
    }
}
