/*
 * Checks the Hasse diagram built for three sets ordered by inclusion.
 */
package dalnotia.poset;

import static org.junit.Assert.*;

import java.util.BitSet;
import java.util.HashSet;

import org.junit.Test;

import dalnotia.list.ObjIter;

public class AdjListHasseTest {
	private static BitSet set(int... bits) {
		BitSet b = new BitSet();
		for (int i : bits) b.set(i);
		return b;
	}

	private static HashSet all(ObjIter iter) {
		HashSet s = new HashSet();
		for (Object o = iter.beg(); !iter.end(); o = iter.next()) s.add(o);
		return s;
	}

	@Test
	public void incomparableElementsAreBothMaximalAboveTheirCommonBottom() {
		// l is below r when l and r equals l, that is, when l is a subset of r. l is cloned
		// because and changes its receiver.
		AdjListHasse H = new AdjListHasse((l, r) -> {
			BitSet b = (BitSet) ((BitSet) l).clone();
			b.and((BitSet) r);
			return b.equals(l);
		});
		int e = H.addObj(set());
		int a = H.addObj(set(0));
		int b = H.addObj(set(1));
		// {} lies under both singletons, which are incomparable, so there are only two edges, and
		// each in-edge starts at e.
		assertEquals(2, H.getNumE());
		assertEquals(e, H.getE(a, AdjListHasse.ETYPE_IN).beg().v0());
		assertEquals(e, H.getE(b, AdjListHasse.ETYPE_IN).beg().v0());
		assertEquals(new HashSet(java.util.Arrays.asList(set(0), set(1))), all(H.getMax()));
		assertEquals(new HashSet(java.util.Arrays.asList(set())), all(H.getMin()));
	}
}
