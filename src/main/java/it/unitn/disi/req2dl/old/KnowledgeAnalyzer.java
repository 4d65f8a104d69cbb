/*
 * Turns a background-knowledge line "left :< right" or "left = right" into a subclass or
 * equivalence axiom between the two parsed descriptions. The marker chosen for splitting and the
 * axiom kind are decided by two separate contains checks: ":<" decides the split, while any "="
 * decides equivalence. So a line holding both is split at ":<" and still yields an equivalence.
 */
package it.unitn.disi.req2dl.old;

import it.unitn.disi.req2dl.common.DLConstants;
import it.unitn.disi.req2dl.common.NDescriptionAnalyzer;

import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLEquivalentClassesAxiom;
import org.semanticweb.owlapi.model.OWLSubClassOfAxiom;

public class KnowledgeAnalyzer {

	public static void analyze(String line,NDescriptionAnalyzer core)
	{
		String[] tmp=null;
		boolean sub = false;
		boolean eq = false;
		 // A line split at ":<" is a subclass line, even when its right side holds "=".
		 sub =line.contains(":<");
		 eq =!sub && line.contains("=");
		 
		 if(sub)
			 tmp = line.split(":<");
		 else
			 tmp = line.split("=");
		 
		 // Only the first two pieces are read, so text after a second marker is ignored.
		 String left = tmp[0].trim();
		 String right = tmp[1].trim();
		 
		 // Both sides must balance; otherwise the line is printed and nothing is added.
		 boolean balanced = core.parser.isBalanced(right) && core.parser.isBalanced(left);
			if(balanced==false)
			{
				System.out.println("UNBALANCED: "+KnowledgeAnalyzer.class.toString()+"\t"+line);
				return;
			}
		 
		 OWLClassExpression lexpr = core.analyzeDescription(left,null);
		 OWLClassExpression expr = core.analyzeDescription(right,null);
		 
		 if(eq)
		 {
			 OWLEquivalentClassesAxiom eqx = core.factory.getOWLEquivalentClassesAxiom(lexpr, expr);
			 core.manager.addAxiom(core.ontology, eqx);
		 }
		 else if(sub)
		 {
			 OWLSubClassOfAxiom subx = core.factory.getOWLSubClassOfAxiom(lexpr, expr);
			 core.manager.addAxiom(core.ontology, subx);
			 
			 // This applies only when the right side parses to a plain named class rather than a
			 // compound expression.
			 if(expr instanceof OWLClass)
			 {	 
				 OWLSubClassOfAxiom subx1 = core.factory.getOWLSubClassOfAxiom(lexpr, core.factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.concrete_entity)));
				 // This removes the assertion left ⊑ Concrete_Entity from the ontology if it is
				 // present, and has no effect otherwise.
				 core.manager.removeAxiom(core.ontology, subx1);
			 }
		 }

	}
}
