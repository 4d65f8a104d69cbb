/*
 * End-to-end checks of the old Translator. The LINES model holds one statement of each kind; it is
 * written to a text file, translated, saved as OWL and loaded back, and the test looks for the
 * expected axioms and for any entity outside DLConstants.base. Other tests read the statements
 * from the shared workbook, run the built-in reasoning on an unsaved ontology, and query a saved
 * one through Konclude with three reasoner names.
 */
package it.unitn.disi.req2dl.old;

import static it.unitn.disi.TestSupport.F;
import static it.unitn.disi.TestSupport.captureOut;
import static it.unitn.disi.TestSupport.cls;
import static it.unitn.disi.TestSupport.prop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.unitn.disi.data.feed.SpreadsheetJobsTest;
import it.unitn.disi.req2dl.common.DLConstants;
import it.unitn.disi.req2dl.query.MyReasoner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLEntity;
import org.semanticweb.owlapi.model.OWLObjectPropertyExpression;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.vocab.OWLFacet;

public class TranslatorTest {

	/**
	 * One line for each statement kind, plus an AndRefineTo relation. FC2 joins p1 and p2 with the
	 * character given as an escape, which the translation is expected to read as a property chain
	 * into r.
	 */
	static final List<String> LINES = Arrays.asList("G1 := Schedule meetings for all participants",
			"FG1 := Meeting :< <scheduled_by: the_system>", "QG1 := Response_time (Activity) : fast",
			"QC1 := Response_time (Schedule) : ≤ 5", "QC2 := Availability (the_system) : 80%",
			"FC1 := Meeting :< <duration: ≤1 Slot>", "FC2 := p1 \u20d8 p2 :< r",
			"DA1 := Participant ≡ Person ∧ <invited_to: Meeting>",
			"CTG1 := Meeting_request ≡ Request ∧ <about: Meeting>",
			"Func1 := Schedule <actor: the_system> <object: Meeting>", "SWRL1 := Room(r) ∧ hasQGValueIn(r, v) → Hot(v)",
			"AndRefineTo(G0, G1, G2)");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Translates the lines and saves them; returns the saved file. */
	static File translate(File dir, List<String> lines) throws Exception {
		File source = new File(dir, "gm.txt");
		Files.write(source.toPath(), lines);
		File saved = new File(dir, "gm.owl");
		Translator translator = new Translator();
		translator.buildAndSaveOntology(translator.loadGoalModelFromText(source.getPath()), saved.getPath());
		return saved;
	}

	@Test
	public void buildAndSaveOntologyDispatchesEveryKindIntoOneNamespace() throws Exception {
		OWLOntology o = OWLManager.createOWLOntologyManager()
				.loadOntologyFromOntologyDocument(translate(tmp.getRoot(), LINES));
		// Every entity that is not built in must sit under DLConstants.base, so no other namespace
		// leaks into the output.
		for (OWLEntity e : o.getSignature()) {
			assertTrue(e.toString(), e.isBuiltIn() || e.getIRI().toString().startsWith(DLConstants.base));
		}
		// Each statement id is expected to sit under the class of its kind, and QG itself sits
		// under Goal.
		String[][] kinds = { { "G1", "InformalGoal" }, { "FG1", "FG" }, { "QG1", "QG" }, { "QC1", "QC" },
				{ "QC2", "QC" }, { "FC1", "FC" }, { "FC2", "FC" }, { "DA1", "DA" }, { "CTG1", "CTG" },
				{ "Func1", "Func" }, { "SWRL1", "SWRL" }, { "QG", "Goal" } };
		for (String[] kind : kinds) {
			assertTrue(kind[0], o.containsAxiom(F.getOWLSubClassOfAxiom(cls(kind[0]), cls(kind[1]))));
		}
		// Ignoring annotations makes these checks hold whether or not the translator annotates the
		// axioms it adds.
		assertTrue(o.containsAxiomIgnoreAnnotations(F.getOWLSubClassOfAxiom(cls("Meeting"),
				F.getOWLObjectExactCardinality(1, prop("scheduled_by"), cls("the_system")))));
		assertTrue(o.containsAxiomIgnoreAnnotations(F.getOWLSubPropertyChainOfAxiom(
				Arrays.<OWLObjectPropertyExpression> asList(prop("p1"), prop("p2")), prop("r"))));
		assertTrue(o.containsAxiom(F.getOWLEquivalentClassesAxiom(cls("QG1"),
				F.getOWLObjectIntersectionOf(cls("Response_time"),
						F.getOWLObjectExactCardinality(1, prop("inheresIn"), cls("Activity")),
						F.getOWLObjectSomeValuesFrom(prop("hasQGValueIn"), cls("fast"))))));
		// The 80% of QC2 is nested deep inside its equivalence, so the test only looks for the
		// text of its 0.8 lower facet.
		String eighty = F.getOWLDatatypeRestriction(F.getDoubleOWLDatatype(), OWLFacet.MIN_INCLUSIVE,
				F.getOWLLiteral(0.8)).toString();
		assertTrue(o.getEquivalentClassesAxioms(cls("QC2")).toString().contains(eighty));
		// Only SWRL1 is expected to become a rule.
		assertEquals(1, o.getAxiomCount(org.semanticweb.owlapi.model.AxiomType.SWRL_RULE));
		// AndRefineTo(G0, G1, G2) is expected to give G0 exactly two AndRefineTo links and to make
		// G1 and G2 disjoint.
		assertTrue(o.containsAxiom(F.getOWLSubClassOfAxiom(cls("G0"),
				F.getOWLObjectExactCardinality(2, prop("AndRefineTo"), F.getOWLThing()))));
		assertTrue(o.containsAxiom(F.getOWLDisjointClassesAxiom(cls("G1"), cls("G2"))));
	}

	@Test
	public void loadGoalModelFromExcelGivesTheStatementLines() throws Exception {
		// Reuses the workbook of SpreadsheetJobsTest; the Translator is expected to give the same
		// lines, in the same order, as ReqItemHelper.
		File book = SpreadsheetJobsTest.reqItemWorkbook(new File(tmp.getRoot(), "req.xlsx"));
		assertEquals(Arrays.asList("FG1 := A :< B", "QG1 := Speed (A) : fast", "FC1 := A :< <x: y>", "FG2 := C :< D"),
				new Translator().loadGoalModelFromExcel(book.getPath()));
	}

	@Test
	public void reasoningAnswersThroughTheOWLlinkReasoner() throws Exception {
		final Translator translator = new Translator();
		// buildOntology keeps the ontology in the translator without saving it, and reasoning then
		// works on it and prints its answers.
		translator.buildOntology(new Vector<String>(LINES));
		String out = captureOut(() -> translator.reasoning());
		assertTrue(out, out.contains(IRI.create(DLConstants.base + "QG1").toQuotedString()));
		assertFalse(out, out.contains("QC1"));
	}

	@Test
	public void koncludeQueriesWithEachReasonerType() throws Exception {
		final String saved = translate(tmp.getRoot(), LINES).getPath();
		// The same saved file is opened with each reasoner name, and each is expected to list
		// InformalGoal under Goal.
		for (final String type : new String[] { "hermit", "fact++", "konclude" }) {
			String out = captureOut(() -> {
				Konclude k = new Konclude(saved, type);
				k.querySubclasses("Goal");
				k.checkQGCSatisfibility();
			});
			assertTrue(type + out, out.contains(IRI.create(DLConstants.base + "InformalGoal").toQuotedString()));
			// The greedy ".*" makes the regex take the digits after the last "QGC\t"; if there is
			// none, replaceAll returns the whole output and parseInt throws.
			int checked = Integer.parseInt(out.replaceAll("(?s).*QGC\t(\\d+).*", "$1"));
			assertTrue(type + out, checked >= 3);
			// split with limit -1 keeps trailing empty pieces, so the number of pieces minus one
			// is the number of "duration: " matches; for example "a duration: b duration: " gives
			// 3 pieces, so 2 matches.
			assertEquals(type, checked, out.split("duration: ", -1).length - 1);
		}
		OWLOntology o = OWLManager.createOWLOntologyManager().loadOntologyFromOntologyDocument(new File(saved));
		// The name "pellet" is expected to give no reasoner.
		assertNull(MyReasoner.createReasoner(o, "pellet"));
	}
}
