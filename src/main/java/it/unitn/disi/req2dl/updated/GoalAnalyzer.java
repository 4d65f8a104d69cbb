/*
 * Puts the class named label under InformalGoal and attaches ndcontent to it as an English
 * rdfs:comment. Both axioms are added to core's shared ontology.
 */
package it.unitn.disi.req2dl.updated;

import it.unitn.disi.req2dl.common.DLConstants;
import it.unitn.disi.req2dl.common.NDescriptionAnalyzer;

import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAnnotation;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;

public class GoalAnalyzer {

	public static void analyze(String label, String ndcontent, NDescriptionAnalyzer core) {
		OWLAxiom ax;
		OWLClass lblCls = core.factory.getOWLClass(IRI.create(DLConstants.base + label));
		
		
		ax = core.factory.getOWLSubClassOfAxiom(lblCls, core.factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.informal_goal)));

		core.manager.addAxiom(core.ontology, ax);
		
        // The text is never parsed here, so a goal gets no logical definition beyond its
        // superclass.
        OWLAnnotation commentAnno = core.factory.getOWLAnnotation(core.factory.getRDFSComment(), core.factory.getOWLLiteral(ndcontent, DLConstants.language_en));
        ax = core.factory.getOWLAnnotationAssertionAxiom(lblCls.getIRI(), commentAnno);
        core.manager.addAxiom(core.ontology, ax);

	}

}
