/*
 * Tests for the spreadsheet readers and counting helpers of the data feed package. Workbooks are
 * written into a JUnit temporary folder with TestSupport.workbook and read back by
 * NormalExcelReader, ReqItemHelper and FRItemHelper. The returned lists and count maps are
 * compared with expected values, and methods that print are checked through captureOut. Two
 * smaller tests cover the slots recorded by SlotExtractor and the output of the Walker methods
 * over a case-blind TreeMap.
 */
package it.unitn.disi.data.feed;

import static it.unitn.disi.TestSupport.captureOut;
import static it.unitn.disi.TestSupport.workbook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SpreadsheetJobsTest {

	/**
	 * JUnit makes a fresh folder before each test and deletes it afterwards, so the .xlsx files
	 * written here need no cleanup.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The ReqItem.xml layout: a header, then Nid .. Notes, one requirement a row. */
	public static File reqItemWorkbook(File file) throws Exception {
		// Public and static so TranslatorTest can reuse the same sheet. Row 1 holds two statements
		// in Description and one in Refinements; row 2 holds one in Description, none in
		// Refinements, and names FG twice in Descriptive. The readers are expected to return the
		// statements row by row, Description before Refinements.
		return workbook(file,
				new String[] { "Nid", "Oid", "Project_Id", "Req_Text", "Orig_Type", "Our_Type", "Concern",
						"Descriptive", "Description", "Refinements", "Notes" },
				new String[] { "1", "O1", "P1", "text", "F", "FG; QG", "time", "FG; QG",
						"FG1 := A :< B; QG1 := Speed (A) : fast", "FC1 := A :< <x: y>", null },
				new String[] { "2", "O2", "P1", "text", "F", "'FG'", "time", "FG; FG", "FG2 := C :< D", null, null });
	}

	@Test
	public void normalExcelReaderFindsItsColumnsInAnyOrderAndCase() throws Exception {
		// The headers are in mixed case and in an unusual order. The expected list shows every
		// cell ending in ';': one already ending so is kept, a final '.' becomes ';', and one with
		// neither gets ';' appended. The refinement column, "-" and then empty, adds nothing.
		File good = workbook(new File(tmp.getRoot(), "good.xlsx"),
				new String[] { "refinement", "INITIAL", "Description" },
				new String[] { "-", "G1 := Schedule meeting;", "FG1 := Meeting :< <by: the_system>." },
				new String[] { null, "G2 := Book room", "FG2 := Room :< <by: staff>" });
		assertEquals(Arrays.asList("G1 := Schedule meeting;", "FG1 := Meeting :< <by: the_system>;", "G2 := Book room;",
				"FG2 := Room :< <by: staff>;"),
				new NormalExcelReader().loadGoalModelFromExcel(good.getPath()));

		// The sheet has an Initial header but no Description header, and the reader is expected to
		// return an empty list rather than the Initial cells.
		File bad = workbook(new File(tmp.getRoot(), "bad.xlsx"), new String[] { "Initial", "Text" },
				new String[] { "G1 := Schedule meeting", "x" });
		assertTrue(new NormalExcelReader().loadGoalModelFromExcel(bad.getPath()).isEmpty());
	}

	@Test
	public void reqItemHelperReadsRowsIntoItemsAndLines() throws Exception {
		final File book = reqItemWorkbook(new File(tmp.getRoot(), "req.xlsx"));
		final ReqItemHelper helper = new ReqItemHelper();
		// The header row is not returned as an item, so two data rows give a Vector of two.
		final Vector<ReqItem> items = helper.load(book.getPath());
		assertEquals(2, items.size());
		assertEquals("1", items.get(0).getNid());
		assertEquals("FG; QG", items.get(0).getOur_Type());
		assertEquals("FC1 := A :< <x: y>", items.get(0).getRefinements());

		assertEquals(Arrays.asList("FG1 := A :< B", "QG1 := Speed (A) : fast", "FC1 := A :< <x: y>", "FG2 := C :< D"),
				helper.loadGoalModelFromExcel(book.getPath()));

		// Keys join an item number and a lowercased type with '#'. A row with two types gives two
		// keys, and each key here counts 1.
		Map<String, Integer> pairs = helper.analyzeKPIDistributions(items, "identifier", "reqType");
		Map<String, Integer> expected = new TreeMap<String, Integer>();
		expected.put("1#fg", 1);
		expected.put("1#qg", 1);
		expected.put("2#fg", 1);
		assertEquals(expected, pairs);

		// Only the second row's Nid is expected to be printed, one per line.
		assertEquals("2\n", captureOut(() -> helper.validate(items)));
	}

	@Test
	public void frItemHelperReadsTheBundledWorkbook() throws Exception {
		final FRItemHelper helper = new FRItemHelper();
		// With a null path the helper is expected to read a workbook it carries itself: five rows,
		// the first with id FR1.
		final Vector<FRItem> items = helper.load(null);
		assertEquals(5, items.size());
		assertEquals("FR1", items.get(0).getId());

		// These counts are keyed by the type name with its case kept (Func, DA), unlike the
		// lowercased '#' keys that analyzeKPIDistributions gives in the next assert ("fg#f").
		Map<String, Integer> statements = helper.analyzeStatictics(items, "descriptive");
		assertEquals(Integer.valueOf(3), statements.get("Func"));
		assertEquals(Integer.valueOf(1), statements.get("DA"));
		assertEquals(Integer.valueOf(3), helper.analyzeKPIDistributions(items, "descriptive", "reqType").get("fg#f"));

		// An item that has a Descriptive entry and a note but no description. The expected FR9
		// line is the id, a tab and the note set here; FR3, from the bundled rows, is the only
		// other line expected.
		FRItem blank = new FRItem();
		blank.setId("FR9");
		blank.setDescriptive("Func1 := Book");
		blank.setNote("no description");
		items.add(blank);
		assertEquals("FR3\tone function missing\nFR9\tno description\n", captureOut(() -> helper.validate(items)));
	}

	@Test
	public void slotExtractorRecordsTheSlotsOfEachFunction() {
		// The keys are the name in front of the first '<' and the values are the slot names in
		// front of each ':'. The third line checks that a value with its own colon, 10:30, still
		// records only "when". The second checks that a subsumption ":<" is not taken for a
		// function named "Book :".
		SlotExtractor.extract("FG1 := Schedule<who: person><when: time>");
		SlotExtractor.extract("FG2 := Book :< <when: time>");
		SlotExtractor.extract("FG3 := Meet<when: 10:30><where: room>");
		assertEquals(new HashSet<String>(Arrays.asList("when", "where")), SlotExtractor.mps.get("Meet"));
		assertEquals(new HashSet<String>(Arrays.asList("who", "when")), SlotExtractor.mps.get("Schedule"));
		assertTrue(!SlotExtractor.mps.containsKey("Book :"));
	}

	@Test
	public void walkerPrintsKeysIgnoringCase() throws Exception {
		// With CaselessComparator, "a" sorts before "B"; the natural String order would put "B"
		// (code 66) before "a" (code 97). traverse2 is expected to print each key, then its values
		// with tabs, then a Total line.
		final TreeMap<String, HashSet<String>> map = new TreeMap<String, HashSet<String>>(new CaselessComparator());
		map.put("B", new HashSet<String>(Arrays.asList("y")));
		map.put("a", new HashSet<String>(Arrays.asList("x")));
		assertEquals("a\nx\t\nB\ny\t\nTotal\t2\n", captureOut(() -> Walker.traverse2(map)));

		// Both entries are put back before the second walk, so traverse3 sees the same two keys
		// whatever traverse2 did to the map.
		map.put("B", new HashSet<String>(Arrays.asList("y")));
		map.put("a", new HashSet<String>(Arrays.asList("x")));
		assertEquals("a\t[x]\nB\t[y]\n", captureOut(() -> Walker.traverse3(map)));
	}
}
