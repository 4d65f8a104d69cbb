/*
 * Turns assertion lines of the form "label := body → head" into OWL individual axioms. analyze
 * first registers the label as a subclass of the SWRL category. It then splits the body on the
 * conjunction symbol and hands each atom to one of two helpers. A one-argument atom becomes a
 * class assertion and a two-argument atom becomes a property assertion. All axioms go straight
 * into core.ontology through core.manager.
 */
package it.unitn.disi.req2dl.old;

import it.unitn.disi.req2dl.common.DLConstants;
import it.unitn.disi.req2dl.common.NDescriptionAnalyzer;

import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLIndividual;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLSubClassOfAxiom;

public class AssertionAnalyzer {

	/**
	 * For "Nurse(n1)", the text before the first "(" is analysed as a class under Concrete_Entity
	 * and n1 names the individual. An atom without parentheses makes substring throw. A
	 * description that does not come back as a named class fails the cast.
	 */
	private static OWLAxiom getClassAssertAxiom(String value, NDescriptionAnalyzer core) {
		int start = value.indexOf("(");
		int end = value.indexOf(")");

		String cls = value.substring(0, start).trim();
		String cpt = value.substring(start + 1, end).trim();
		OWLClass parent = core.factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.concrete_entity));
		OWLClassExpression owle = core.analyzeDescription(cls, parent);
		OWLClass owlcls = (OWLClass) owle;
		OWLIndividual indi = core.factory.getOWLNamedIndividual(IRI.create(DLConstants.base + cpt));
		OWLAxiom ax = core.factory.getOWLClassAssertionAxiom(owlcls, indi);
		return ax;
	}

	/**
	 * For "assigned to(n1, s1)" the property becomes assigned_to, with n1 as subject and s1 as
	 * object. Only the first two comma-separated names are used, and they are trimmed but keep any
	 * inner spaces.
	 */
	private static OWLAxiom getPropertyAssertAxiom(String value, NDescriptionAnalyzer core) {
		int start = value.indexOf("(");
		int end = value.indexOf(")");

		String propty = value.substring(0, start).trim();
		String content = value.substring(start + 1, end).trim();
		String[] drs = content.split(",");
		propty = propty.replaceAll(" ", "_");
		OWLObjectProperty prop = core.factory.getOWLObjectProperty(IRI.create(DLConstants.base + propty));
		OWLIndividual indi = core.factory.getOWLNamedIndividual(IRI.create(DLConstants.base + drs[0].trim()));
		OWLIndividual indi2 = core.factory.getOWLNamedIndividual(IRI.create(DLConstants.base + drs[1].trim()));
		OWLAxiom ax = core.factory.getOWLObjectPropertyAssertionAxiom(prop, indi, indi2);
		return ax;
	}

	public static void analyze(String line, NDescriptionAnalyzer core) {
		if (!line.startsWith(DLConstants.assertion)) {
			return;
		}
		String[] tmp = line.split(DLConstants.assignment);
		OWLClass label = core.factory.getOWLClass(IRI.create(DLConstants.base + tmp[0].trim()));
		// The label is classified under SWRL before the arrow is checked, so it keeps this axiom
		// even if the line is then rejected.
		OWLSubClassOfAxiom sub = core.factory
				.getOWLSubClassOfAxiom(label, core.factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.swrl)));
		core.manager.addAxiom(core.ontology, sub);
		String[] tmp2 = tmp[1].split(DLConstants.replace_symbol);
		// Fewer than two parts means no arrow; the line is printed and nothing more is added.
		if (tmp2.length <= 1) {
			System.out.println(line);
			return;
		}

		// If so, it's BALANCED. If not, it's UNBALANCED.
		if (core.parser.isBalanced(tmp2[0]) && core.parser.isBalanced(tmp2[1])) {
			// Only the part before the arrow becomes axioms; the head is only checked for balance.
			String src = tmp2[0].trim();
			String[] srcs = src.split(DLConstants.intersection);
			OWLAxiom ax = null;
			for (String value : srcs) {
				value = value.trim();
				// A comma means two arguments, so the atom is a property assertion.
				if (!value.contains(DLConstants.comma)) {
					ax = getClassAssertAxiom(value, core);
				} else {
					ax = getPropertyAssertAxiom(value, core);
				}
				core.manager.addAxiom(core.ontology, ax);
			}
		} else {
			System.out.println(
					"UNBALANCED: " + AssertionAnalyzer.class.toString() + DLConstants.tab + line);
		}

	}

}
