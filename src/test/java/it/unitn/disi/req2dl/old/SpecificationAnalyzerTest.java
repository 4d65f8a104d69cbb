/*
 * Checks SpecificationAnalyzer on ReqItem rows built in code. It looks at the per-type counts that
 * analyzeRequirementsTypes prints, the Nids that validate prints, the count maps returned by
 * analyzeStatictics and analyzeKPIDistributions, and the Desc.txt file that generateUniqueID
 * writes in the working directory.
 */
package it.unitn.disi.req2dl.old;

import static it.unitn.disi.TestSupport.captureOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.unitn.disi.data.feed.ReqItem;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

public class SpecificationAnalyzerTest {

	/**
	 * Builds a new Vector on each call, so the rows added to `more` never reach the other asserts.
	 */
	private static Vector<ReqItem> items() {
		return new Vector<ReqItem>(Arrays.asList(
				new ReqItem("7", "O7", "P1", "text", "F", "FG+QG", "time", "FG; QG",
						"FG12:= book room; QG3:= Speed (room) : fast", "FC1:= a :< b", null),
				new ReqItem("8", "O8", "P1", "text", "F", "FG+QC", "time", "FG", "FG2:= x", null, null)));
	}

	@Test
	public void countsAndChecksStatementTypes() throws Exception {
		final SpecificationAnalyzer analyzer = new SpecificationAnalyzer();
		String types = captureOut(() -> analyzer.analyzeRequirementsTypes(items()));
		// FG12 and FG2 make FG 2, while FC1 and QG3 count one each, for a total of 4; types are
		// listed in sorted order.
		assertTrue(types, types.contains("FC\t1\nFG\t2\nQG\t1\nTotal\t4"));

		// Row 8 names QC in its type column but its text holds only FG2, and 8 is the only Nid
		// expected to be printed.
		assertEquals("8\n", captureOut(() -> analyzer.validate(items())));

		// an item with no description, and a statement of letters alone
		final Vector<ReqItem> more = items();
		more.add(new ReqItem("9", "O9", "P1", "text", "F", "FG", "time", null, null, null, null));
		more.add(new ReqItem("10", "O10", "P1", "text", "F", null, "time", null, "Overview; FG5:= y", null, null));
		types = captureOut(() -> analyzer.analyzeRequirementsTypes(more));
		// Item 10's "Overview" is counted as its own type, in upper case, and its FG5 raises FG to
		// 3; item 9, which has no description, is expected to be printed by validate, while item
		// 10 is not.
		assertTrue(types, types.contains("FC\t1\nFG\t3\nOVERVIEW\t1\nQG\t1\nTotal\t6"));
		assertEquals("8\n9\n", captureOut(() -> analyzer.validate(more)));

		// Keys are the column values lowercased, so "FG+QC" is counted as "fg+qc".
		Map<String, Integer> single = analyzer.analyzeStatictics(items(), "newReqType");
		assertEquals(Integer.valueOf(1), single.get("fg+qc"));
		Map<String, Integer> pairs = analyzer.analyzeKPIDistributions(items(), "reqType", "newReqType");
		// A pair key joins two lowercased values with '#'; the two rows give two distinct keys.
		assertEquals(Integer.valueOf(1), pairs.get("f#fg+qg"));
		assertEquals(2, pairs.size());
	}

	@Test
	public void generateUniqueIDRenumbersEachStatementByNid() throws Exception {
		// generateUniqueID writes Desc.txt in the working directory, so the finally block removes
		// it even when an assert fails.
		File desc = new File("Desc.txt");
		try {
			new SpecificationAnalyzer().generateUniqueID(items());
			// Each statement number is replaced by the item's Nid (FG12 and QG3 become FG7 and
			// QG7), one line per item; the Refinements text is not written.
			assertEquals(Arrays.asList("FG7:= book room; QG7:= Speed (room) : fast", "FG8:= x"),
					Files.readAllLines(desc.toPath()));
		} finally {
			desc.delete();
		}
	}
}
