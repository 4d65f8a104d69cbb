/*
 * Checks how goal-model text is translated into an OWL ontology and how that ontology is queried.
 * Each requirement line has the form "label := content". The tests feed lines to Translator2,
 * either from a temporary text file with a saved OWL file, or passed in directly, and then assert
 * on the class hierarchy and the definitions. One test asks DLQueryWorker for subclasses of a
 * kind, and one checks what reasoning prints.
 */
package it.unitn.disi.req2dl.updated;

import static it.unitn.disi.TestSupport.F;
import static it.unitn.disi.TestSupport.captureOut;
import static it.unitn.disi.TestSupport.cls;
import static it.unitn.disi.TestSupport.prop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.unitn.disi.req2dl.common.DLConstants;
import it.unitn.disi.req2dl.query.DLQueryWorker;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLEntity;
import org.semanticweb.owlapi.model.OWLOntology;

public class Translator2Test {

	/**
	 * Seventeen sample lines covering every requirement kind. FG1 and FG2 give a formal and a
	 * free-text FG, and QC2 to QC6 cover a bound, a range, a set of region names, a function and a
	 * percentage.
	 */
	public static final String[] LINES = { "G1 := Schedule meetings for all participants",
			"Func1 := Schedule <actor: the_system> <object: Meeting>", "Func2 := Send reminders",
			"FG1 := Meeting :< <scheduled_by: the_system>", "FG2 := The system shall notify participants",
			"FC1 := Meeting :< <duration: ≤1 Slot>", "CTG1 := Meeting_request ≡ Request ∧ <about: Meeting>",
			"SC1 := Room :< <capacity: ≥2 Seat>", "DA1 := Participant ≡ Person ∧ <invited_to: Meeting>",
			"QG1 := Response time (Schedule) : fast", "QG2 := 90% Response_time (Search) : fast <of: Search>",
			"QC1 := Response_time (Schedule) : fast <observed_by: Monitor>",
			"QC2 := Response_time (Schedule) : ≤ 5 (s)", "QC3 := Temperature (Room) : [18.5 (C) : 22 (C)]",
			"QC4 := Availability (the_system) : {high, medium}", "QC5 := Duration (Meeting) : ≤ max(Slot)",
			"QC6 := 80% Response_time (Search) : ≤ 2 (s) <of: Search>" };

	/**
	 * JUnit makes a fresh folder for each test and deletes it afterwards, so file names never
	 * clash between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Collects the IRI fragment of every entity in each equivalence axiom on the labelled class,
	 * including the class itself. The set is empty when the class has no definition, and callers
	 * only test containment.
	 */
	private static Set<String> definitionNames(OWLOntology o, String label) {
		Set<String> names = new HashSet<String>();
		for (OWLAxiom ax : o.getEquivalentClassesAxioms(cls(label))) {
			for (OWLEntity e : ax.getSignature()) {
				names.add(e.getIRI().getFragment());
			}
		}
		return names;
	}

	@Test
	public void buildAndSaveOntologyWritesWhatEachAnalyzerMakes() throws Exception {
		File source = tmp.newFile("gm.txt");
		// Files.write with a list of lines writes UTF-8, which keeps the ≤, ≥, ≡ and ∧ signs
		// intact, one entry per line.
		Files.write(source.toPath(), Arrays.asList(LINES));
		File saved = new File(tmp.getRoot(), "gm.owl");
		Translator2 translator = new Translator2();
		translator.buildAndSaveOntology(translator.loadGoalModelFromText(source.getPath()), saved.getPath());

		// Reloads the saved file with a new manager, so every assertion below checks what reached
		// disk.
		OWLOntology o = OWLManager.createOWLOntologyManager().loadOntologyFromOntologyDocument(saved);
		// Pairs each label with the kind class it must sit under; G1 maps to InformalGoal. QC2,
		// QC4 and QC5 are checked only through their definitions.
		String[][] kinds = { { "G1", "InformalGoal" }, { "Func1", "Func" }, { "Func2", "Func" }, { "FG1", "FG" },
				{ "FG2", "FG" }, { "FC1", "FC" }, { "CTG1", "CTG" }, { "SC1", "SC" }, { "DA1", "DA" },
				{ "QG1", "QG" }, { "QG2", "QG" }, { "QC1", "QC" }, { "QC3", "QC" }, { "QC6", "QC" } };
		for (String[] kind : kinds) {
			// The label is the failure message, so a failure names the line.
			assertTrue(kind[0], o.containsAxiom(F.getOWLSubClassOfAxiom(cls(kind[0]), cls(kind[1]))));
		}

		// formal contents
		assertTrue(o.containsAxiomIgnoreAnnotations(F.getOWLSubClassOfAxiom(cls("Meeting"),
				F.getOWLObjectExactCardinality(1, prop("scheduled_by"), cls("the_system")))));
		// "≤1 Slot" becomes a max cardinality of 1, while FG1's bare slot becomes an exact
		// cardinality of 1.
		assertTrue(o.containsAxiomIgnoreAnnotations(F.getOWLSubClassOfAxiom(cls("Meeting"),
				F.getOWLObjectMaxCardinality(1, prop("duration"), cls("Slot")))));
		assertTrue(o.containsAxiomIgnoreAnnotations(F.getOWLSubClassOfAxiom(cls("Room"),
				F.getOWLObjectMinCardinality(2, prop("capacity"), cls("Seat")))));
		// "∧" becomes an intersection of the named class with the slot's exact cardinality.
		assertTrue(o.containsAxiomIgnoreAnnotations(F.getOWLEquivalentClassesAxiom(cls("Meeting_request"),
				F.getOWLObjectIntersectionOf(cls("Request"),
						F.getOWLObjectExactCardinality(1, prop("about"), cls("Meeting"))))));
		assertTrue(o.containsAxiomIgnoreAnnotations(F.getOWLEquivalentClassesAxiom(cls("Participant"),
				F.getOWLObjectIntersectionOf(cls("Person"),
						F.getOWLObjectExactCardinality(1, prop("invited_to"), cls("Meeting"))))));
		assertTrue(definitionNames(o, "Func1").containsAll(Arrays.asList("actor", "object", "Meeting")));

		// quality goals and constraints
		assertTrue(o.containsAxiom(F.getOWLEquivalentClassesAxiom(cls("QG1"),
				F.getOWLObjectIntersectionOf(cls("Response_time"),
						F.getOWLObjectExactCardinality(1, prop("inheresIn"), cls("Schedule")),
						F.getOWLObjectExactCardinality(1, prop("hasQGValueIn"), cls("fast"))))));
		// QG1's "Response time" is expected as the class Response_time, and its quality and region
		// are placed under Quality and Quality_Region.
		assertTrue(o.containsAxiom(F.getOWLSubClassOfAxiom(cls("Response_time"), cls("Quality"))));
		assertTrue(o.containsAxiom(F.getOWLSubClassOfAxiom(cls("fast"), cls("Quality_Region"))));
		// "≤ 5 (s)" yields a value property, a unit property and the unit class s, without the
		// parentheses.
		assertTrue(definitionNames(o, "QC2").containsAll(Arrays.asList("hasQCValueIn", "hasUnit", "s")));
		assertTrue(o.containsAxiom(F.getOWLSubClassOfAxiom(cls("s"), cls("Unit"))));
		assertTrue(definitionNames(o, "QC1").contains("observed_by"));
		// The 90% prefix appears as hasPercentage, next to the trailing slot.
		assertTrue(definitionNames(o, "QG2").containsAll(Arrays.asList("hasPercentage", "of", "Search")));
		assertTrue(definitionNames(o, "QC3").contains("C"));
		assertTrue(definitionNames(o, "QC4").containsAll(Arrays.asList("high", "medium")));
		assertTrue(definitionNames(o, "QC5").containsAll(Arrays.asList("max", "Slot")));
		assertTrue(definitionNames(o, "QC6").contains("hasPercentage"));
	}

	@Test
	public void greaterOrEqualRegionsKeepTheirBoundAndDigits() throws Exception {
		Translator2 translator = new Translator2();
		// The save path is null here, and the result is read through getOntology.
		translator.buildAndSaveOntology(new Vector<String>(Arrays.asList("QC7 := Response_time (Search) : ≥ 12.05 (s)",
				"QC8 := Availability (the_system) : ≥ 95%")), null);
		String qc7 = translator.getOntology().getEquivalentClassesAxioms(cls("QC7")).toString();
		// The bound must appear as the literal "12.05" in a minInclusive facet.
		assertTrue(qc7, qc7.contains("minInclusive \"12.05\""));
		// A region written as a percentage, with no percentage prefix, still yields hasPercentage.
		assertTrue(definitionNames(translator.getOntology(), "QC8").contains("hasPercentage"));
	}

	@Test
	public void dlQueryOnTheTranslatedLines() throws Exception {
		DLQueryWorker worker = new DLQueryWorker(new Vector<String>(Arrays.asList(LINES)), "hermit");
		// Only FG1 and FG2 are FGs, so the "sub" answer must be exactly those labels.
		assertEquals(new HashSet<String>(Arrays.asList("FG1", "FG2")), worker.askExternalQuery("FG", "sub"));
		// An empty class name gives null, not an empty set.
		assertNull(worker.askExternalQuery("", "sub"));
	}

	@Test
	public void reasoningAnswersThroughTheOWLlinkReasoner() throws Exception {
		final Translator2 translator = new Translator2();
		translator.buildAndSaveOntology(new Vector<String>(Arrays.asList("QG3 := Speed (Activity) : fast")), null);
		String out = captureOut(() -> translator.reasoning());
		// The printed output must name QG3 by its full IRI, built on DLConstants.base and quoted
		// in angle brackets.
		assertTrue(out, out.contains(IRI.create(DLConstants.base + "QG3").toQuotedString()));
	}
}
