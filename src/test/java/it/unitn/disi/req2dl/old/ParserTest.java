/*
 * Unit checks of the string helpers of the old Parser: bracket balance, splitting at connectives
 * outside brackets, finding modifiers and data regions, reading numbers, rounding, and removing
 * outer parentheses. JUnit makes a new test object for each method, so each test gets its own
 * Parser. The last test runs two main methods and compares what they print.
 */
package it.unitn.disi.req2dl.old;

import static it.unitn.disi.TestSupport.captureOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class ParserTest {

	private final Parser p = new Parser();

	@Test
	public void balanceAndTopLevelSplits() {
		assertTrue(p.isBalanced("(a<b>)"));
		// '>' is taken as a closing angle bracket with no opener, so a comparison makes the text
		// unbalanced; "(a]" fails because the pair does not match.
		assertFalse(p.isBalanced("x > 3"));
		assertFalse(p.isBalanced("(a]"));
		// Splits happen only at a top-level ∧: the one inside <x ∧ y> stays put, and "f(a ∧ b)"
		// has none at top level, so the result is empty.
		assertEquals(Arrays.asList("a", "b <x ∧ y>"), p.getBuildingBlocks("a ∧ b <x ∧ y>", '∧'));
		assertTrue(p.getBuildingBlocks("f(a ∧ b)", '∧').isEmpty());
		// Without a connective, the text is cut into the parts outside and inside angle brackets,
		// in order.
		assertEquals(Arrays.asList("some", "a: b", "only", "c"), p.getBuildingBlocks("some <a: b> only <c>"));
		assertTrue(p.isBuildingBlock("not (A)", "not"));
		assertFalse(p.isBuildingBlock("<p: not A>", "not"));
		assertFalse(p.isBuildingBlock("nothing", "not"));
		// Returns the index of the bracket that closes the one at the start index: in "(a(b))" the
		// '(' at 0 is closed at 5.
		assertEquals(5, p.findBalancePosition("(a(b))", 0, '(', ')'));
		// a comparison sign outside any bracket, and a connective word inside another word
		assertEquals(Arrays.asList(6), p.findConnectingPosition("a > b ∧ c", '∧'));
		assertEquals(Arrays.asList(6), p.findConnectingPosition("x > 3 ∧ y", '∧', '<', '>'));
		assertTrue(p.isBuildingBlock("x > 3 ∧ y", '∧', '<', '>'));
		// "or" only counts as a whole word outside brackets; here it sits inside "for" and inside
		// parentheses.
		assertFalse(p.isBuildingBlock("wait for (a or b)", "or"));
	}

	@Test
	public void modifiersAndDataRegions() {
		assertEquals("≥ 2", p.findModifiers("≥ 2 hasPart"));
		assertEquals("only", p.findModifiers("only Slot"));
		assertNull(p.findModifiers("Slot"));
		// A sign must be followed straight away by digits; the space in "≥ 10" makes it false.
		assertTrue(p.isDigitals("≥10"));
		assertFalse(p.isDigitals("≥ 10"));
		// Only an upper bound of 1 counts as a functional cardinality, not =2 or ≥1.
		assertTrue(p.isFunctionlCardinality("≤1"));
		assertFalse(p.isFunctionlCardinality("=2"));
		assertFalse(p.isFunctionlCardinality("≥1"));
		assertTrue(p.isDataRegion(" ≥ 3.5"));
		assertFalse(p.isDataRegion("fast"));
		// Leading spaces and the "=" of ">=" are skipped; a percentage is expected to give 0.0
		// here.
		assertEquals(12.5, p.getDataValue(" > 12.5"), 0.0);
		assertEquals(12.5, p.getDataValue(">= 12.5"), 0.0);
		assertEquals(0.0, p.getDataValue("80%"), 0.0);
		// The double nearest 2.675 lies just below it, so rounding to two places is expected to
		// give 2.67, not 2.68.
		assertEquals(2.67, p.round(2.675, 2), 0.0);
		assertEquals("INT", p.getType("int32"));
	}

	@Test
	public void cleanAndAnalyzeConcept() {
		// Outer parentheses are removed only when one pair encloses the whole text; "(a) or (b)"
		// starts and ends with brackets from two different pairs.
		assertEquals("a or b", p.clean("(a or b)"));
		assertEquals("(a) or (b)", p.clean("(a) or (b)"));
		// Returns the text after the keyword, with the parentheses around it removed.
		assertEquals("A and B", p.analyzeConcept("only some(A and B)", "some"));
		assertEquals("not B", p.analyzeConcept("(A) not B", "not"));
		assertTrue(p.isMappingFunctionalForm("f(x)"));
		assertFalse(p.isMappingFunctionalForm("both(x)"));
		assertFalse(p.isMappingFunctionalForm("f(a) and b"));
		// A dot between names counts as the path symbol, and so does a trailing one; a dot inside
		// a number does not.
		assertTrue(p.hasSymbol("Car.wheel", '.'));
		assertFalse(p.hasSymbol("2.5 kg", '.'));
		assertTrue(p.hasSymbol("Car.", '.'));
	}

	@Test
	public void mainsPrintTheirSamples() throws Exception {
		// The sample outputs each main method is expected to print.
		assertEquals("a\nb\nc\n d <attr: v ∧ u>\n", captureOut(() -> Parser.main(new String[0])));
		assertEquals("0.098\n4.0\n", captureOut(() -> it.unitn.disi.req2dl.old.Test.main(new String[0])));
	}
}
