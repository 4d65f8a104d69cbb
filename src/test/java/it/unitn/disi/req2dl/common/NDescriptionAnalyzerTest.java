/*
 * Checks how NDescriptionAnalyzer turns description text into OWL class expressions, using a fresh
 * core for each test. Each result is compared with an expression built from the shared data
 * factory. Several checks also look at axioms the analyzer adds to core.ontology along the way,
 * such as a new class placed under Concrete_Entity, a slot property placed under RelateTo, or an
 * inverse property declared for a path. Names containing spaces are expected to come out with
 * underscores.
 */
package it.unitn.disi.req2dl.common;

import static it.unitn.disi.TestSupport.F;
import static it.unitn.disi.TestSupport.cls;
import static it.unitn.disi.TestSupport.newCore;
import static it.unitn.disi.TestSupport.prop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLDataRange;
import org.semanticweb.owlapi.model.OWLNamedIndividual;
import org.semanticweb.owlapi.vocab.OWLFacet;

public class NDescriptionAnalyzerTest {

	private NDescriptionAnalyzer core;

	/**
	 * Runs before every test, so axioms added to core.ontology in one test never show up in
	 * another.
	 */
	@Before
	public void setUp() throws Exception {
		core = newCore();
	}

	/**
	 * Passes no enclosing class; the slot test passes cls("Func3") instead, to see how a slot
	 * inside a function differs.
	 */
	private OWLClassExpression analyze(String description) {
		return core.analyzeDescription(description, null);
	}

	/**
	 * Individuals live in the same namespace as classes and properties.
	 */
	private static OWLNamedIndividual indi(String name) {
		return F.getOWLNamedIndividual(IRI.create(DLConstants.base + name));
	}

	@Test
	public void connectivesAndFunctionalForms() {
		assertEquals(F.getOWLObjectIntersectionOf(cls("A"), cls("B")), analyze("A ∧ B"));
		assertEquals(F.getOWLObjectUnionOf(cls("A"), cls("B")), analyze("A ∨ B"));
		assertEquals(F.getOWLObjectComplementOf(cls("A")), analyze("not (A)"));
		// A functional form f(x) is expected to mean: something that has, through valueOf, an f
		// inhering in exactly one x.
		assertEquals(F.getOWLObjectSomeValuesFrom(prop("valueOf"), F.getOWLObjectIntersectionOf(cls("f"),
				F.getOWLObjectExactCardinality(1, prop("inheresIn"), cls("x")))), analyze("f(x)"));
		// Text with a space becomes one class with an underscore, and a new class like this one is
		// placed under Concrete_Entity.
		assertEquals(cls("Meeting_room"), analyze("Meeting room"));
		assertTrue(core.ontology.containsAxiom(F.getOWLSubClassOfAxiom(cls("Meeting_room"), cls("Concrete_Entity"))));
	}

	@Test
	public void slotsWithModifiers() {
		// Each modifier is expected to pick its restriction: "only" gives an all-values
		// restriction, "some" an existential one, and "≥2" a minimum cardinality of 2.
		assertEquals(F.getOWLObjectAllValuesFrom(prop("p"), cls("X")), analyze("<p: only X>"));
		assertEquals(F.getOWLObjectSomeValuesFrom(prop("p"), cls("X")), analyze("<p: some X>"));
		assertEquals(F.getOWLObjectMinCardinality(2, prop("p"), cls("X")), analyze("<p: ≥2 X>"));
		// The functional-property axiom for p is looked for in Dynamics.specials, not in
		// core.ontology.
		assertTrue(Dynamics.specials.contains(F.getOWLFunctionalObjectPropertyAxiom(prop("p"))));
		// A slot with no modifier becomes an exact cardinality of 1, joined to the class in front
		// of it, and its property is placed under RelateTo.
		assertEquals(F.getOWLObjectIntersectionOf(cls("Y"), F.getOWLObjectExactCardinality(1, prop("q"), cls("Z"))),
				analyze("Y <q: Z>"));
		assertTrue(core.ontology.containsAxiom(F.getOWLSubObjectPropertyOfAxiom(prop("q"), prop("RelateTo"))));
		// in a function the slot's property becomes functional and its values are bounded
		OWLClassExpression func = core.analyzeDescription("Send <actor: the_system>", cls("Func3"));
		// asConjunctSet splits the top-level intersection, so this holds whatever other conjuncts
		// the function adds.
		assertTrue(func.asConjunctSet().contains(F.getOWLObjectAllValuesFrom(prop("actor"), cls("the_system"))));
		assertTrue(core.ontology.containsAxiom(F.getOWLFunctionalObjectPropertyAxiom(prop("actor"))));
	}

	@Test
	public void nominalsAndPaths() {
		// A braced list becomes an enumeration of individuals, with "dark blue" named dark_blue.
		assertEquals(F.getOWLObjectOneOf(indi("red"), indi("dark_blue")), analyze("{red, dark blue}"));
		// A path X.p is expected to read as "reached from an X by p": an existential over
		// inverse_wheel filled by Car, with inverse_wheel declared as the inverse of wheel.
		assertEquals(F.getOWLObjectSomeValuesFrom(prop("inverse_wheel"), cls("Car")), analyze("Car.wheel"));
		assertTrue(core.ontology.containsAxiom(F.getOWLInverseObjectPropertiesAxiom(prop("wheel"), prop("inverse_wheel"))));
	}

	/**
	 * A closed interval [low, high] over doubles, written as two facet restrictions joined by a
	 * data intersection.
	 */
	private OWLClassExpression between(OWLDataProperty p, double low, double high) {
		return F.getOWLDataSomeValuesFrom(p, F.getOWLDataIntersectionOf(new OWLDataRange[] {
				F.getOWLDatatypeRestriction(F.getDoubleOWLDatatype(), OWLFacet.MIN_INCLUSIVE, F.getOWLLiteral(low)),
				F.getOWLDatatypeRestriction(F.getDoubleOWLDatatype(), OWLFacet.MAX_INCLUSIVE, F.getOWLLiteral(high)) }));
	}

	@Test
	public void dataRegions() {
		OWLDataProperty p = F.getOWLDataProperty(IRI.create(DLConstants.base + "hasQCValueIn"));
		// Expected bounds: a percentage or a fraction is a lower bound with 1.0 as the top, so 80%
		// gives [0.8, 1.0] and 1/2 gives [0.5, 1.0]. "≤" starts its range at 0.0, and "≥ 3" gives
		// one min facet with no upper one.
		assertEquals(between(p, 0.8, 1.0), core.analyzeDataRegion(p, "80%"));
		assertEquals(between(p, 0.5, 1.0), core.analyzeDataRegion(p, "1/2"));
		assertEquals(between(p, 0.0, 5.0), core.analyzeDataRegion(p, "≤ 5"));
		assertEquals(between(p, 0.0, 0.5), core.analyzeDataRegion(p, "≤ 0.5"));
		assertEquals(F.getOWLDataSomeValuesFrom(p,
				F.getOWLDatatypeRestriction(F.getDoubleOWLDatatype(), OWLFacet.MIN_INCLUSIVE, F.getOWLLiteral(3.0))),
				core.analyzeDataRegion(p, "≥ 3"));
	}
}
