/*
 * Reads a goal-model link written as "Relation(parent, child1, child2, ...)": the text before the
 * first "(" names an object property, and the arguments up to the matching ")" name classes. Each
 * child adds parent ⊑ ∃Relation.child. For the three AND-style relations it also fixes the exact
 * number of successors and makes the children pairwise disjoint. For example,
 * "AndRefineTo(G0,G1,G2)" gives G0 ⊑ ∃AndRefineTo.G1, G0 ⊑ ∃AndRefineTo.G2, G0 ⊑ =2
 * AndRefineTo.Thing and Disjoint(G1,G2).
 */
package it.unitn.disi.req2dl.old;

import it.unitn.disi.req2dl.common.DLConstants;
import it.unitn.disi.req2dl.common.NDescriptionAnalyzer;

import java.util.HashSet;
import java.util.Set;

import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDisjointClassesAxiom;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLSubClassOfAxiom;

public class GMAnalyzer  {

	public static void analyze(String line, NDescriptionAnalyzer core) {
		
		int idx = line.indexOf("(");
		// The end is found by bracket matching rather than lastIndexOf, so anything after the
		// matching ")" is ignored.
		int end = core.parser.findBalancePosition(line, idx, '(', ')');
		String rel = line.substring(0, idx).trim();
		OWLObjectProperty p = core.factory.getOWLObjectProperty(IRI.create(DLConstants.base+rel.trim() ));
		String content = line.substring(idx +1, end );
		// Arguments are trimmed one at a time below, so spaces after commas are allowed.
		String tmp[] = content.split(",");
		
		OWLClass cls = core.factory.getOWLClass(IRI.create(DLConstants.base+ tmp[0].trim()));
		
		Set<OWLClass> clss = new HashSet<OWLClass> ();
		for (int i = 1 ; i < tmp.length ; i ++)
		{
			OWLClass clas2 = core.factory.getOWLClass(IRI.create(DLConstants.base+tmp[i].trim()));
			OWLSubClassOfAxiom sub1 = core.factory.getOWLSubClassOfAxiom(cls, core.factory.getOWLObjectSomeValuesFrom(p,clas2));
			
			// The set drops repeated children, while the cardinality below counts every argument.
			clss.add(clas2);
			core.manager.addAxiom(core.ontology, sub1);

		}
		
		// The relation name is compared ignoring case, so "andrefineto" also triggers the exact
		// count.
		if(rel.equalsIgnoreCase(DLConstants.and_refine) || rel.equalsIgnoreCase(DLConstants.focus_to) || rel.equalsIgnoreCase( DLConstants.and_operationalize_to))
		{
			// The count is the number of arguments minus the parent. Together with the
			// disjointness, it forces the successors to be exactly one instance per child. With
			// "AndRefineTo(G0,G1,G1)", the cardinality is 2 but the set holds one class, so no
			// disjointness axiom is added.
			OWLSubClassOfAxiom sub1 = core.factory.getOWLSubClassOfAxiom(cls, core.factory.getOWLObjectExactCardinality(tmp.length-1,p,core.factory.getOWLThing()));

			core.manager.addAxiom(core.ontology, sub1);
			// A disjointness axiom needs at least two distinct classes, so a single child only
			// gets the cardinality.
			if(clss.size() > 1)
			{
				OWLDisjointClassesAxiom disj = core.factory.getOWLDisjointClassesAxiom(clss);
				core.manager.addAxiom(core.ontology, disj);
			}
		}
		
	}
}
