/*
 * Turns one line of the form "name := quality(subject) : value" into OWL axioms in core's
 * ontology, using core.parser for splitting and core's analyze methods for class expressions. The
 * named class becomes equivalent to the quality class, intersected with a cardinality restriction
 * over inheresIn to the subject and a value restriction. The subject in turn gets a subclass axiom
 * through the inverse property. Dynamics.anonymousCpts and Dynamics.mp persist across calls, so
 * the names of composite subjects depend on call order.
 */
package it.unitn.disi.req2dl.old;

import it.unitn.disi.req2dl.common.DLConstants;
import it.unitn.disi.req2dl.common.Dynamics;
import it.unitn.disi.req2dl.common.NDescriptionAnalyzer;

import java.util.Set;

import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLLiteral;
import org.semanticweb.owlapi.model.OWLObjectIntersectionOf;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLObjectUnionOf;

public class QGCAnalyzer {

	/**
	 * A line without ":=" or with unbalanced brackets is printed and adds nothing. Since '<' and
	 * '>' count as brackets, a value holding a bare comparison is skipped this way.
	 */
	public static void analyze(String line, NDescriptionAnalyzer core) {

		String[] tmp = line.split(":=");
		if (tmp.length <= 1) {
			System.out.println(QGCAnalyzer.class.toString() + "\t" + line);
			return;
		}

		if (!core.parser.isBalanced(line)) {
			System.out.println("UNBALANCED: " + QGCAnalyzer.class.toString()
					+ "\t" + line);
			return;
		}

		String name = tmp[0].trim();
		OWLClassExpression label = core.factory.getOWLClass(IRI
				.create(DLConstants.base + name));
		line = tmp[1].trim();
		// The quality is the text before the first '(', the subject is the text inside that group,
		// and the value is everything after the first ':' that follows it. Example: "Speed (Car) :
		// > 100" gives q "Speed", s "Car" and g " > 100".
		int left = line.indexOf("(");
		OWLAxiom ax = null;
		int right = core.parser.findBalancePosition(line, left, '(', ')');
		int idx = line.indexOf(":", right);
		String q = line.substring(0, left).trim();
		String s = line.substring(left + 1, right).trim();
		String g = line.substring(idx + 1);
		q = q.trim().replace(" ", "_");

		OWLClass qlt = core.factory.getOWLClass(IRI.create(DLConstants.base + q));

		ax = core.factory.getOWLSubClassOfAxiom(
				qlt,
				core.factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.quality)));
		core.manager.addAxiom(core.ontology, ax);

		OWLClassExpression subj = core.analyzeDescription(s, null);

		// anonymous intersections and unions are named by a fresh Cpt class
		if (subj instanceof OWLObjectIntersectionOf
				|| subj instanceof OWLObjectUnionOf) {
			OWLClass replace = null;
			Dynamics.anonymousCpts.add(subj);

			// Dynamics.mp keeps the Cpt class given to each expression, so an identical subject
			// reuses its name. The number comes from anonymousCpts.size() after the add just
			// above.
			if (!Dynamics.mp.containsKey(subj)) {
				replace = core.factory.getOWLClass(IRI.create(DLConstants.base
						+ DLConstants.concept + Dynamics.anonymousCpts.size()));
				Set<OWLClassExpression> sups = replace
						.getSuperClasses(core.ontology);
				// Concrete_Entity is asserted only when the new Cpt class has no superclasses yet.
				if (sups == null || sups.size() <= 0) {
					OWLAxiom sub = core.factory.getOWLSubClassOfAxiom(
							replace,
							core.factory
									.getOWLClass(IRI
											.create(DLConstants.base + DLConstants.concrete_entity)));
					core.manager.addAxiom(core.ontology, sub);
				}

				ax = core.factory.getOWLEquivalentClassesAxiom(replace, subj);
				core.manager.addAxiom(core.ontology, ax);
				Dynamics.mp.put(subj, replace);
			} else {
				replace = (OWLClass) Dynamics.mp.get(subj);
			}
			subj = replace;
		}

		OWLObjectProperty hasQGValuein = core.factory
				.getOWLObjectProperty(IRI
						.create(DLConstants.base + DLConstants.hasQGValueIn));

		OWLDataProperty hasQCValuein = core.factory
				.getOWLDataProperty(IRI
						.create(DLConstants.base + DLConstants.hasQCValueIn));

		OWLObjectProperty inhere = core.factory.getOWLObjectProperty(IRI
				.create(DLConstants.base + DLConstants.inhere));

		OWLClassExpression parent = core.factory.getOWLClass(IRI
				.create(DLConstants.base + DLConstants.quality_region));
		OWLClassExpression desire = null;
		// A purely numeric value such as "≥ 3" is built over hasQCValueIn by analyzeDataRegion and
		// used as is. Any other value has '%' renamed and is analysed as a description, under
		// Quality_Region unless it is a single functional form like "f(x)". It is later wrapped in
		// hasQGValueIn some.
		boolean isDR = core.parser.isDataRegion(g);
		if (isDR) {
			desire = core.analyzeDataRegion(hasQCValuein, g);
		} else {

			g = g.replace("%", "_percent");

			if (core.parser.isMappingFunctionalForm(g))
				desire = core.analyzeDescription(g, null);
			else {
				desire = core.analyzeDescription(g, parent);
			}

		}

		OWLClassExpression inh = core.analyzeCardinality(DLConstants.default_cardinality, inhere, subj);
		OWLClassExpression hasV = null;

		if (isDR) {
			hasV = desire;
		} else {
			hasV = core.factory.getOWLObjectSomeValuesFrom(hasQGValuein,
					desire);
		}

		// The label is defined as quality ⊓ inheresIn restriction ⊓ value restriction. The subject
		// is then made a subclass of inverse_inheresIn some (quality ⊓ value), with that property
		// declared inverse to inheresIn.
		ax = core.factory.getOWLEquivalentClassesAxiom(
				label,
				core.factory.getOWLObjectIntersectionOf(qlt, inh, hasV));

		core.manager.addAxiom(core.ontology, ax);

		OWLObjectProperty hasQ = core.factory
				.getOWLObjectProperty(IRI
						.create(DLConstants.base + DLConstants.reverse_role + DLConstants.inhere));
		core.manager.addAxiom(core.ontology,
				core.factory.getOWLInverseObjectPropertiesAxiom(inhere, hasQ));

		OWLClassExpression e3 = core.factory.getOWLObjectSomeValuesFrom(hasQ,
				core.factory.getOWLObjectIntersectionOf(qlt, hasV));

		ax = core.factory.getOWLSubClassOfAxiom(subj, e3);
		core.manager.addAxiom(core.ontology, ax);

		// Names starting with QG or QC also become subclasses of QG or QC; other names get
		// neither.
		if (name.startsWith(DLConstants.quality_goal)) {
			ax = core.factory.getOWLSubClassOfAxiom(
					label,
					core.factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.quality_goal)));
			core.manager.addAxiom(core.ontology, ax);
		} else if (name.startsWith(DLConstants.quality_constraint)) {
			ax = core.factory.getOWLSubClassOfAxiom(
					label,
					core.factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.quality_constraint)));
			core.manager.addAxiom(core.ontology, ax);

		}

		OWLDataProperty dp = core.factory
				.getOWLDataProperty(IRI
						.create(DLConstants.base + "hasValue"));
		OWLLiteral dt = core.factory.getOWLLiteral("good");
		core.factory.getOWLDataHasValue(dp, dt);

	}

}
