/*
 * Turns a line such as "SWRL-1 := Room(r) ∧ hasQGValueIn(r, v) → Hot(v)" into a SWRL rule in the
 * ontology. The right-hand side is split on "→" into body and head, and the body is split on "∧".
 * Each piece becomes a class atom, or an object property atom if it contains a comma, and the
 * variables are named by the text inside the parentheses.
 */
package it.unitn.disi.req2dl.old;

import it.unitn.disi.req2dl.common.DLConstants;
import it.unitn.disi.req2dl.common.NDescriptionAnalyzer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLSubClassOfAxiom;
import org.semanticweb.owlapi.model.SWRLAtom;
import org.semanticweb.owlapi.model.SWRLRule;
import org.semanticweb.owlapi.model.SWRLVariable;

public class SWRLAnalyzer {

	/**
	 * build DL concept atom
	 */
	private static SWRLAtom buildDLConcept(String value, NDescriptionAnalyzer core) {
		// The class is the text before the first "(" and the variable is the text up to the first
		// ")", so "Room(r)" gives class Room and variable r.
		int start = value.indexOf("(");
		int end = value.indexOf(")");
		String cls = value.substring(0, start).trim();
		String cpt = value.substring(start + 1, end).trim();
		OWLClass parent = core.factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.concrete_entity));
		OWLClassExpression owle = core.analyzeDescription(cls, parent);
		// The cast requires analyzeDescription to return a named class; a compound description
		// would raise a ClassCastException.
		OWLClass owlcls = (OWLClass) owle;
		SWRLVariable variable = core.factory.getSWRLVariable(IRI.create(DLConstants.base + cpt));
		SWRLAtom atom = core.factory.getSWRLClassAtom(owlcls, variable);

		return atom;
	}

	/**
	 * build DL role atom
	 */
	private static SWRLAtom buildDLRole(String value, NDescriptionAnalyzer core) {
		//hasQGValueIn(?r, ?value)
		int start = value.indexOf("(");
		// For "hasQGValueIn(?r, ?value)" the property is hasQGValueIn and the variables are "?r"
		// and "?value" after trimming; any pieces after the second comma are ignored.
		int end = value.indexOf(")");
		String propty = value.substring(0, start).trim();
		String content = value.substring(start + 1, end).trim();
		String[] drs = content.split(",");

		// Underscores are put in before the same_individual test, so "same individual" is also
		// turned into a same-individual atom, replacing the property atom built just before.
		propty = propty.replaceAll(" ", "_");
		OWLObjectProperty prop = 
				core.factory.getOWLObjectProperty(IRI.create(DLConstants.base + propty));
		SWRLVariable firstVar = 
				core.factory.getSWRLVariable(IRI.create(DLConstants.base + drs[0].trim()));
		SWRLVariable secondVar = 
				core.factory.getSWRLVariable(IRI.create(DLConstants.base + drs[1].trim()));

		SWRLAtom atom = null;

		atom = core.factory.getSWRLObjectPropertyAtom(prop, firstVar, secondVar);

		//same_individual --> sameAs
		if (propty.equalsIgnoreCase(DLConstants.same_individual))
			atom = core.factory.getSWRLSameIndividualAtom(firstVar, secondVar);

		return atom;
	}

	public static void analyze(String line, NDescriptionAnalyzer core) {
		// The label and its SWRL superclass are added before the arrow and bracket checks, so a
		// line rejected below still leaves its label in the ontology.
		if (!line.startsWith(DLConstants.swrl))
			return;
		
		String tmp[] = line.split(":=");
		OWLClass label = core.factory.getOWLClass(IRI.create(DLConstants.base + tmp[0].trim()));
		
		OWLSubClassOfAxiom labelAxiom = core.factory.getOWLSubClassOfAxiom(label, 
				core.factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.swrl)));
		core.manager.addAxiom(core.ontology, labelAxiom);

		tmp = tmp[1].split("→");
		if (tmp.length <= 1) {
			System.out.println(SWRLAnalyzer.class.toString() + "\t" + line);
			return;
		}
		else if (!core.parser.isBalanced(tmp[0]) || !core.parser.isBalanced(tmp[1])) {
			System.out.println("UNBALANCED: " + SWRLAnalyzer.class.toString() + "\t" + line);
			return;
		}
		
		String src = 	tmp[0].trim();
		String dest = 	tmp[1].trim();

		String srcs[] = src.split("∧");
		SWRLAtom atom = null;

		// The body is a set, so an atom repeated in the body is kept once.
		Set<SWRLAtom> antecedent = new HashSet<SWRLAtom>();
		for (String value : srcs) {
			value = value.trim();

			if (!value.contains(","))	//DL concept
				atom = buildDLConcept(value, core);
			else	//DL role
				atom = buildDLRole(value, core);

			antecedent.add(atom);
		}	
		
		
		//build consequent
		dest = dest.trim();
		// The head is taken as a single atom, so a "∧" inside the head is not split.
		if (!dest.contains(","))	//DL concept
			atom = buildDLConcept(dest, core);
		else	//DL role
			atom = buildDLRole(dest, core);

		SWRLRule rule = core.factory.getSWRLRule(antecedent, Collections.singleton(atom));
		core.manager.addAxiom(core.ontology, rule);
	}

}
