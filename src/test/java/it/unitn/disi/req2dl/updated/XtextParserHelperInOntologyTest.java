/*
 * Checks how XtextParserHelperInOntology parses single requirement lines into the reqDSL model and
 * reads text back from its nodes. The parse helper fails on any syntax error and returns the
 * line's one model element. Each test casts that element to the kind its label implies and walks
 * labels, contents, quality names, subjects, regions, values, units and percentages. Node text
 * comes from parseToken, and the assertions show it returns the source text as written, with
 * brackets and parentheses kept.
 */
package it.unitn.disi.req2dl.updated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.parser.IParseResult;
import org.junit.Test;
import org.xtext.ontorml.reqDSL.AtomicValue;
import org.xtext.ontorml.reqDSL.BasicQC;
import org.xtext.ontorml.reqDSL.BasicQG;
import org.xtext.ontorml.reqDSL.CTG;
import org.xtext.ontorml.reqDSL.CTGContent;
import org.xtext.ontorml.reqDSL.ComplexQC;
import org.xtext.ontorml.reqDSL.ComplexQG;
import org.xtext.ontorml.reqDSL.DA;
import org.xtext.ontorml.reqDSL.DAContent;
import org.xtext.ontorml.reqDSL.DecoratedValue;
import org.xtext.ontorml.reqDSL.FC;
import org.xtext.ontorml.reqDSL.FCContent;
import org.xtext.ontorml.reqDSL.FG;
import org.xtext.ontorml.reqDSL.FGContent;
import org.xtext.ontorml.reqDSL.Func;
import org.xtext.ontorml.reqDSL.G;
import org.xtext.ontorml.reqDSL.LRBound;
import org.xtext.ontorml.reqDSL.MathFunction;
import org.xtext.ontorml.reqDSL.QC;
import org.xtext.ontorml.reqDSL.QG;
import org.xtext.ontorml.reqDSL.SC;
import org.xtext.ontorml.reqDSL.SCContent;
import org.xtext.ontorml.reqDSL.SRSModel;
import org.xtext.ontorml.reqDSL.Sentence;
import org.xtext.ontorml.reqDSL.ValueAndUnit;
import org.xtext.ontorml.reqDSL.qcqrg;
import org.xtext.ontorml.reqDSL.qgqrg;

public class XtextParserHelperInOntologyTest {

	/** Parses one line as Translator2 does and returns its first element. */
	private static EObject parse(String line) {
		// A line holds one requirement, so the root's first content entry is the parsed element.
		IParseResult rs = XtextParserHelperInOntology.parseXtextModel(line);
		// The message pairs the line with its syntax errors, so a grammar failure shows what
		// broke.
		assertTrue(line + " " + rs.getSyntaxErrors(), !rs.hasSyntaxErrors());
		return ((SRSModel) rs.getRootASTElement()).getSRSContent().get(0);
	}

	private static String text(EObject obj) {
		return XtextParserHelperInOntology.parseToken(obj);
	}

	@Test
	public void goalsFunctionsAndFormalContents() {
		G g = (G) parse("G1 := Schedule meetings for all participants");
		assertEquals("G1", g.getGoalLabel());
		assertEquals("Schedule meetings for all participants", text(g.getGoalContent()));

		Func f = (Func) parse("Func1 := Schedule <actor: the_system> <object: Meeting>");
		assertEquals("Func1", f.getFuncLabel());
		// Slots keep their written order, so index 1 is the second slot. A function with no slots
		// gets an empty list.
		assertEquals(2, f.getFcontent().getAttrx().size());
		assertEquals("<object: Meeting>", text(f.getFcontent().getAttrx().get(1)));
		assertEquals(0, ((Func) parse("Func2 := Send reminders")).getFcontent().getAttrx().size());

		FG fg = (FG) parse("FG1 := Meeting :< <scheduled_by: the_system>");
		assertEquals("FG1", fg.getFGLabel());
		// FG content is an FGContent for a formal subclass statement, or a Sentence for free text,
		// as FG2 shows.
		assertTrue(fg.getFgcontent() instanceof FGContent);
		assertEquals("Meeting :< <scheduled_by: the_system>", text(fg.getFgcontent()));
		assertTrue(((FG) parse("FG2 := The system shall notify participants")).getFgcontent() instanceof Sentence);

		FC fc = (FC) parse("FC1 := Meeting :< <duration: ≤1 Slot>");
		assertEquals("FC1", fc.getFCLabel());
		assertTrue(fc.getFcContent() instanceof FCContent);
		CTG ctg = (CTG) parse("CTG1 := Meeting_request ≡ Request ∧ <about: Meeting>");
		assertEquals("CTG1", ctg.getCTGLabel());
		assertTrue(ctg.getCtgContent() instanceof CTGContent);
		SC sc = (SC) parse("SC1 := Room :< <capacity: ≥2 Seat>");
		assertEquals("SC1", sc.getSCLabel());
		assertTrue(sc.getScContent() instanceof SCContent);
		DA da = (DA) parse("DA1 := Participant ≡ Person ∧ <invited_to: Meeting>");
		assertEquals("DA1", da.getDALabel());
		assertTrue(da.getDaContent() instanceof DAContent);
	}

	@Test
	public void qualityGoals() {
		QG qg = (QG) parse("QG1 := Response time (Schedule) : fast");
		assertEquals("QG1", qg.getQGLabel());
		BasicQG basic = (BasicQG) qg.getQGContent();
		// The quality name keeps its space here; the ontology test expects the class
		// Response_time.
		assertEquals("Response time", basic.getQuality().getQulityName());
		assertEquals("Schedule", text(basic.getSubj()));
		// The named region of a basic quality goal comes back as a plain string.
		assertEquals("fast", basic.getQrg());

		ComplexQG complex = (ComplexQG) ((QG) parse("QG2 := 90% Response_time (Search) : fast <of: Search>"))
				.getQGContent();
		// A percentage splits into the integral part 90 and a separate "%" symbol.
		AtomicValue pct = (AtomicValue) complex.getPct();
		assertEquals(90, pct.getIntegral());
		assertEquals("%", pct.getPctsymbol());
		assertEquals("Response_time", complex.getPredicate().getQuality().getQulityName());
		// The complex form wraps a basic predicate and keeps the trailing slot apart.
		assertEquals("<of: Search>", text(complex.getVarSlotr()));
	}

	@Test
	public void qualityConstraints() {
		// A named region is a qgqrg, and its optional observation slot holds the trailing
		// <observed_by: Monitor>.
		qgqrg named = (qgqrg) constraint("QC1 := Response_time (Schedule) : fast <observed_by: Monitor>").getQrg();
		assertEquals("fast", named.getRg());
		assertEquals("<observed_by: Monitor>", text(named.getObservation()));

		// A numeric region is a qcqrg, whose rg pairs the comparator "≤" with a value.
		DecoratedValue bounded = (DecoratedValue) ((qcqrg) constraint("QC2 := Response_time (Schedule) : ≤ 5 (s)")
				.getQrg()).getRg();
		assertEquals("≤", bounded.getComp());
		ValueAndUnit five = (ValueAndUnit) bounded.getV();
		assertEquals(5, five.getValue().getIntegral());
		// The unit's text keeps its parentheses.
		assertEquals("(s)", text(five.getUnit()));

		LRBound range = (LRBound) ((qcqrg) constraint("QC3 := Temperature (Room) : [18.5 (C) : 22 (C)]").getQrg())
				.getRg();
		AtomicValue low = ((ValueAndUnit) range.getLb()).getValue();
		// 18.5 splits into integral 18 and fractional 5, both stored as integers.
		assertEquals(18, low.getIntegral());
		assertEquals(5, low.getFractional());
		assertEquals(22, ((ValueAndUnit) range.getRb()).getValue().getIntegral());

		// A set of region names leaves rg null and fills enumeration instead.
		qcqrg nominals = (qcqrg) constraint("QC4 := Availability (the_system) : {high, medium}").getQrg();
		assertNull(nominals.getRg());
		assertEquals("{high, medium}", text(nominals.getEnumeration()));

		// A function call such as max(Slot) stands where the value would be inside the decorated
		// value.
		MathFunction max = (MathFunction) ((DecoratedValue) ((qcqrg) constraint("QC5 := Duration (Meeting) : ≤ max(Slot)")
				.getQrg()).getRg()).getV();
		assertEquals("max", max.getMathFName());
		assertEquals("Slot", text(max.getMathBody().getArg()));

		// Parsed directly, because constraint casts to BasicQC and this percentage form is a
		// ComplexQC.
		ComplexQC complex = (ComplexQC) ((QC) parse("QC6 := 80% Response_time (Search) : ≤ 2 (s) <of: Search>"))
				.getQCContent();
		assertEquals(80, ((AtomicValue) complex.getPct()).getIntegral());
		assertTrue(((qcqrg) complex.getPredicate().getQrg()).getRg() instanceof DecoratedValue);
		assertEquals("<of: Search>", text(complex.getVarSlotr()));
	}

	/**
	 * Only for lines without a percentage prefix; a ComplexQC would make the cast throw
	 * ClassCastException.
	 */
	private static BasicQC constraint(String line) {
		return (BasicQC) ((QC) parse(line)).getQCContent();
	}

	@Test
	public void theKindIsToldByTheLabelPrefix() {
		// The kind follows the label and not the content: Fv1 with plain text parses as a Func.
		assertTrue(parse("Fv1 := Confirm the password") instanceof Func);
		// A hyphenated label such as QG-Pl1 is still read as a QG.
		assertTrue(parse("QG-Pl1 := Temperature (Room) : warm") instanceof QG);
		// QC-1 holds only a sentence and is still a QC.
		assertTrue(parse("QC-1 := The room shall be warm") instanceof QC);
		// a plain word is no label
		assertTrue(XtextParserHelperInOntology.parseXtextModel("Goal := Schedule meetings").hasSyntaxErrors());
		assertTrue(XtextParserHelperInOntology.parseXtextModel("Function1 := Send").hasSyntaxErrors());
	}
}
