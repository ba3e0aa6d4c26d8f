/*
 * Runs the metrics' console mains with System.out captured. It keeps only the output lines that
 * parse as numbers, failing on any that is NaN or infinite, and counts those scores. For the
 * proportional zone-area main, it also checks the output for a missing-points report and requires
 * each score to be positive.
 */
package rwd.metrics;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The metrics' console mains print a finite score for each of their example diagrams. */
public class MetricMainsTest {

	@Test
	public void theMainsPrintFiniteScores() throws Exception {
		assertEquals(3, scores(run(() -> ZoneArea.main(new String[0]))).size());
		assertEquals(2, scores(run(() -> ContourClosenessPointPoint.main(new String[0]))).size());
		assertEquals(2, scores(run(() -> ContourClosenessSegmentPoint.main(new String[0]))).size());
	}

	@Test
	public void zoneAreaProportionalFindsThePointsOfEveryZone() throws Exception {
		String out = run(() -> ZoneAreaProportional.main(new String[0]));
		assertFalse(out, out.contains("no points for zone"));
		List scores = scores(out);
		assertEquals(3, scores.size());
		for (Object s : scores)
			assertTrue(out, ((Double) s).doubleValue() > 0);
	}

	private static String run(Runnable main) {
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// System.out is swapped for a stream into memory and put back in finally, even when a main
		// throws.
		System.setOut(new PrintStream(bytes, true));
		try {
			main.run();
		} finally {
			System.setOut(old);
		}
		return bytes.toString();
	}

	/** The lines that are numbers, each checked to be finite. */
	private static List scores(String out) {
		List res = new ArrayList();
		for (String line : out.split("\n")) {
			try {
				// trim also strips a trailing carriage return, and lines that do not parse are
				// skipped. Double.parseDouble accepts NaN and Infinity, so those lines reach the
				// check below.
				double d = Double.parseDouble(line.trim());
				assertFalse(line, Double.isNaN(d) || Double.isInfinite(d));
				res.add(Double.valueOf(d));
			} catch (NumberFormatException e) {
			}
		}
		return res;
	}
}
