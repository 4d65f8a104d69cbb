/*
 * Calls KnowledgeAnalyzer, FGAnalyzer, QGCAssertionAnalyzer and AssertionAnalyzer directly, one
 * statement at a time, each test on its own fresh core. It checks the axioms each call leaves in
 * core.ontology. Some checks are negative: a line without its marker, or the head of a rule, is
 * expected to add nothing.
 */
package it.unitn.disi.req2dl.old;

import static it.unitn.disi.TestSupport.F;
import static it.unitn.disi.TestSupport.cls;
import static it.unitn.disi.TestSupport.newCore;
import static it.unitn.disi.TestSupport.prop;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.unitn.disi.req2dl.common.DLConstants;
import it.unitn.disi.req2dl.common.NDescriptionAnalyzer;

import org.junit.Test;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLNamedIndividual;

/** The analyzers that no translator calls, used as a caller would, on one analyzer core. */
public class AnalyzersTest {

	private static OWLNamedIndividual indi(String name) {
		return F.getOWLNamedIndividual(IRI.create(DLConstants.base + name));
	}

	@Test
	public void knowledgeAnalyzerAddsSubsumptionsAndEquivalences() throws Exception {
		NDescriptionAnalyzer core = newCore();
		// ":<" is expected to give a subclass axiom and "=" an equivalence between the two named
		// classes.
		KnowledgeAnalyzer.analyze("Nurse :< Staff", core);
		KnowledgeAnalyzer.analyze("Shift = Duty", core);
		assertTrue(core.ontology.containsAxiom(F.getOWLSubClassOfAxiom(cls("Nurse"), cls("Staff"))));
		// a class put under a named class leaves Concrete_Entity
		assertFalse(core.ontology.containsAxiom(F.getOWLSubClassOfAxiom(cls("Nurse"), cls("Concrete_Entity"))));
		assertTrue(core.ontology.containsAxiom(F.getOWLEquivalentClassesAxiom(cls("Shift"), cls("Duty"))));
		// A slot body after ":<" gives only a subclass axiom, with no equivalence for Meeting, and
		// "=2" becomes an exact cardinality of 2.
		KnowledgeAnalyzer.analyze("Meeting :< <attendee: =2 Person>", core);
		assertTrue(core.ontology.getEquivalentClassesAxioms(cls("Meeting")).isEmpty());
		assertTrue(core.ontology.containsAxiom(F.getOWLSubClassOfAxiom(cls("Meeting"),
				F.getOWLObjectExactCardinality(2, prop("attendee"), cls("Person")))));
	}

	@Test
	public void fgAnalyzerSkipsALineWithoutItsMarker() throws Exception {
		NDescriptionAnalyzer core = newCore();
		// Neither call is expected to define QC-1. The FG line has no ":=", and the QC line's
		// value is a bracketed range. Any exception from either call would fail the test.
		FGAnalyzer.analyze("FG1 Meeting scheduled", core);
		QGCAssertionAnalyzer.analyze("QC-1 := Temperature of Room : [10 : 20]", core);
		assertTrue(core.ontology.getEquivalentClassesAxioms(cls("QC-1")).isEmpty());
	}

	@Test
	public void assertionAnalyzerAssertsTheBodyAtoms() throws Exception {
		NDescriptionAnalyzer core = newCore();
		// A rule "body → head" is expected to be filed under SWRL. Its body atoms are asserted as
		// facts, with "assigned to" named assigned_to, while its head, Busy(n1), is not asserted.
		AssertionAnalyzer.analyze("ASSERT1 := Nurse(n1) ∧ assigned to(n1, s1) → Busy(n1)", core);
		assertTrue(core.ontology.containsAxiom(F.getOWLSubClassOfAxiom(cls("ASSERT1"), cls("SWRL"))));
		assertTrue(core.ontology.containsAxiom(F.getOWLClassAssertionAxiom(cls("Nurse"), indi("n1"))));
		assertTrue(core.ontology.containsAxiom(
				F.getOWLObjectPropertyAssertionAxiom(prop("assigned_to"), indi("n1"), indi("s1"))));
		assertFalse(core.ontology.containsAxiom(F.getOWLClassAssertionAxiom(cls("Busy"), indi("n1"))));
	}

	@Test
	public void qgcAssertionAnalyzerDefinesTheQualityGoal() throws Exception {
		NDescriptionAnalyzer core = newCore();
		QGCAssertionAnalyzer.analyze("QG-Pl1 := Temperature (Room) : warm", core);
		assertTrue(core.ontology.containsAxiom(F.getOWLSubClassOfAxiom(cls("QG-Pl1"), cls("QG"))));
		// "Temperature (Room) : warm" is expected to define QG-Pl1 as a Temperature that inheres
		// in exactly one Room and has its value in warm.
		assertTrue(core.ontology.containsAxiom(F.getOWLEquivalentClassesAxiom(cls("QG-Pl1"),
				F.getOWLObjectIntersectionOf(cls("Temperature"),
						F.getOWLObjectExactCardinality(1, prop("inheresIn"), cls("Room")),
						F.getOWLObjectSomeValuesFrom(prop("hasQGValueIn"), cls("warm"))))));
		// Room also gets the reverse link: every Room bears, through inverse_inheresIn, such a
		// warm Temperature. The value warm is placed under Quality_Region.
		assertTrue(core.ontology.containsAxiom(F.getOWLSubClassOfAxiom(cls("Room"),
				F.getOWLObjectSomeValuesFrom(prop("inverse_inheresIn"), F.getOWLObjectIntersectionOf(
						cls("Temperature"), F.getOWLObjectSomeValuesFrom(prop("hasQGValueIn"), cls("warm")))))));
		assertTrue(core.ontology.containsAxiom(F.getOWLSubClassOfAxiom(cls("warm"), cls("Quality_Region"))));
	}
}
