/*
 * Turns one quality goal or quality constraint line of the form "name := Quality(subject) :
 * region" into OWL axioms in the ontology held by core. It cuts the line into the assertion name,
 * the quality Q, the subject S and the value part G. It then defines the name as a class equal to
 * "Q, inhering in S, with a value in G", and gives S a matching restriction back to the quality.
 * Compound subjects are replaced by generated classes through the maps in Dynamics, which are
 * shared across calls, so the same subject expression always reuses the same class.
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

public class QGCAssertionAnalyzer{

	public static void analyze(String line, NDescriptionAnalyzer core) {
		
		// A line without ":=" gives a single piece; it is printed and skipped, as is a line whose
		// brackets do not balance.
		String tmp[] = line.split(":=");
		if (tmp.length <= 1) {
			System.out.println(QGCAssertionAnalyzer.class.toString() + "\t" + line);
			return;
		}
		else if (!core.parser.isBalanced(line)) {
			System.out.println("UNBALANCED: " + QGCAssertionAnalyzer.class.toString() + "\t" + line);
			return;
		}

		String name =	tmp[0].trim();	//name of the assertion: QG-Pl1, QC-1, etc

		//class representing the assertion
		OWLClassExpression label = core.factory.getOWLClass(IRI.create(
				DLConstants.base + name));

		line =		tmp[1].trim();

		//Temperature(Room_B1 : Actual_temperature) : [10 : 20] populates
		//The surface of Plant1 Tanks is [> 1.6 : < 15] m^2 populates
		int left = 	line.indexOf("(");
		// The body must contain an opening parenthesis, since Q is the text before the first one;
		// a body without one is printed and skipped.
		if (left == -1) {
			System.out.println(QGCAssertionAnalyzer.class.toString() + "\t" + line);
			return;
		}
		OWLAxiom ax = null;
		// right is the matching ")" rather than the first one, so nested parentheses inside the
		// subject stay in S; idx is the first ":" after it, so colons inside the subject do not
		// cut G. For "Temperature(Room_B1 : Actual_temperature) : [10 : 20]" this gives Q
		// "Temperature", S "Room_B1 : Actual_temperature" and G " [10 : 20]".
		int right = core.parser.findBalancePosition(line, left, '(', ')');
		int idx = 	line.indexOf(":", right);

		String q = 	line.substring(0, left).trim();
		String s= 	line.substring(left + 1, right).trim();	
		String g = 	line.substring(idx + 1);	//DataRegion or DataRegion|[RegionName]

		//class representing the assertion quality, ie temperature, profit, humidity
		q = q.trim().replace(" ", "_");
		OWLClass qlt = core.factory.getOWLClass(IRI.create(DLConstants.base + q));
		ax = core.factory.getOWLSubClassOfAxiom(qlt, 
				core.factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.quality)));
		core.manager.addAxiom(core.ontology, ax);


		//define the class representing the subject S 
		OWLClassExpression subj = core.analyzeDescription(s, null);
		//if s is OWLObjectIntersectionOf or OWLObjectUnionOf, create a new class for it
		if (subj instanceof OWLObjectIntersectionOf ||
				subj instanceof OWLObjectUnionOf) {

			OWLClass replace = null;

			// The expression is added before the size is read, so the generated Cpt number is
			// taken from the collection after this subject has been counted.
			Dynamics.anonymousCpts.add(subj);
			// Dynamics.mp caches the named class for each compound expression, so a repeated
			// subject reuses its class instead of minting a new Cpt.
			if (!Dynamics.mp.containsKey(subj)) {	//for those without [A], [B] as the subject
				replace = core.factory.getOWLClass(IRI.create(
						DLConstants.base + DLConstants.concept + 
						Dynamics.anonymousCpts.size()));

				Set<OWLClassExpression> sups = replace.getSuperClasses(core.ontology);
				// Concrete_Entity is added as a superclass only when the generated class has no
				// superclass in the ontology yet.
				if (sups == null || sups.size() <= 0) {
					OWLAxiom sub = core.factory.getOWLSubClassOfAxiom(replace, 
							core.factory.getOWLClass(IRI.create(
									DLConstants.base + DLConstants.concrete_entity)));
					core.manager.addAxiom(core.ontology, sub);
				}

				// The equivalence ties the generated name to the compound expression, so reasoning
				// over the name keeps its meaning.
				ax = core.factory.getOWLEquivalentClassesAxiom(replace, subj);
				core.manager.addAxiom(core.ontology, ax);
				Dynamics.mp.put(subj, replace);
			}
			else {	//for [A], [B] anonymous class
				replace = (OWLClass) Dynamics.mp.get(subj);
			}

			subj = replace;
		}

		OWLObjectProperty hasQGValuein = core.factory.getOWLObjectProperty(IRI.create(
				DLConstants.base + DLConstants.hasQGValueIn));
		OWLDataProperty hasQCValuein = core.factory.getOWLDataProperty(IRI.create(
				DLConstants.base + DLConstants.hasQCValueIn));
		OWLObjectProperty inhere = core.factory.getOWLObjectProperty(
				IRI.create(DLConstants.base + DLConstants.inhere));

		// judge whether G is data region expression or mapping function expression
		OWLClassExpression parent = 
				core.factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.quality_region));

		OWLClassExpression desire = null;
		// G takes one of three forms: a data region, which is restricted on the data property
		// hasQCValueIn; a mapping function, analyzed with no parent; or a plain description,
		// analyzed as a subclass of Quality_Region.
		boolean isDR = core.parser.isDataRegion(g);
		if (isDR) {
			desire = core.analyzeDataRegion(hasQCValuein, g);
		}
		else {
			// A value such as "80%" becomes "80_percent" before it is analyzed as a description.
			g = g.replace("%", "_percent");
			//the g which was not data region expression was mapping function expression
			if (core.parser.isMappingFunctionalForm(g)) {	

				desire = core.analyzeDescription(g, null);
			}
			else {	//for quality, G is a region, not an individual
				desire = core.analyzeDescription(g, parent);
			}
		}

		//add hasQGValueIn some ($g or region) to label
		OWLClassExpression inh = core.analyzeCardinality(DLConstants.default_cardinality, inhere, subj);

		OWLClassExpression hasV = null;
		// The data region result is already a restriction on hasQCValueIn and is used as it is;
		// any other G is wrapped as "hasQGValueIn some G".
		if (isDR) {
			hasV = desire;
		}
		else {
			hasV = core.factory.getOWLObjectSomeValuesFrom(hasQGValuein, desire);
		}


		// The assertion class is defined as the intersection of the quality, the cardinality
		// restriction from analyzeCardinality with "1" on inheresIn to the subject, and the value
		// restriction.
		ax = core.factory.getOWLEquivalentClassesAxiom(label,
				core.factory.getOWLObjectIntersectionOf(qlt, inh, hasV));
		core.manager.addAxiom(core.ontology, ax);

		//subject inverse_inheresIn some (q and hasV)
		OWLObjectProperty hasQ = core.factory.getOWLObjectProperty(
				IRI.create(DLConstants.base + DLConstants.reverse_role + DLConstants.inhere));
		// Declaring inverse_inheresIn as the inverse of inheresIn lets the subject point to its
		// quality in the next axiom.
		core.manager.addAxiom(core.ontology, core.factory.getOWLInverseObjectPropertiesAxiom(inhere, hasQ));
		OWLClassExpression e3 = core.factory.getOWLObjectSomeValuesFrom(hasQ,
				core.factory.getOWLObjectIntersectionOf(qlt, hasV));
		// Every subject instance must have some quality of type Q that satisfies the same value
		// restriction.
		ax = core.factory.getOWLSubClassOfAxiom(subj, e3);
		core.manager.addAxiom(core.ontology, ax);

		// The name prefix files the assertion under QG or QC; a name with neither prefix gets no
		// such superclass.
		if (name.startsWith(DLConstants.quality_goal)) {	
			ax = core.factory.getOWLSubClassOfAxiom(label, 
					core.factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.quality_goal)));
			core.manager.addAxiom(core.ontology, ax);
		}
		else if (name.startsWith(DLConstants.quality_constraint)) {	//QC
			ax = core.factory.getOWLSubClassOfAxiom(label, 
					core.factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.quality_constraint)));
			core.manager.addAxiom(core.ontology, ax);
		}
		
		//hasValue "good" restriction, not added to the ontology
		OWLDataProperty dp = core.factory.getOWLDataProperty(
				IRI.create(DLConstants.base + "hasValue"));
		OWLLiteral dt = core.factory.getOWLLiteral("good");
		core.factory.getOWLDataHasValue(dp, dt);
	}

}
