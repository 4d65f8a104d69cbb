/*
 * Puts the class named lbl under Func in core's ontology. Then it either attaches ndcontent as an
 * English rdfs:comment, or parses ndcontent into a class expression that defines the class. Every
 * axiom goes through core's factory, manager and ontology, so the axioms build up in that one
 * shared ontology.
 */
package it.unitn.disi.req2dl.updated;

import it.unitn.disi.req2dl.common.DLConstants;
import it.unitn.disi.req2dl.common.NDescriptionAnalyzer;

import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAnnotation;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;

public class FuncAnalyzer {

	public static void analyze(String lbl, String ndcontent, NDescriptionAnalyzer core,boolean nl) {
		OWLAxiom ax;
		// lbl is added unchanged to the model namespace, so the same label always names the same
		// class.
		OWLClass lblCls = core.factory.getOWLClass(IRI.create(DLConstants.base + lbl));
		
		
		ax = core.factory.getOWLSubClassOfAxiom(lblCls,
				core.factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.function)));

		core.manager.addAxiom(core.ontology, ax);

		// nl selects the informal path. The text is kept only as an annotation, and no logical
		// definition is added.
		if (nl) {
	        OWLAnnotation commentAnno = core.factory.getOWLAnnotation(core.factory.getRDFSComment(), core.factory.getOWLLiteral(ndcontent, DLConstants.language_en));
	        ax = core.factory.getOWLAnnotationAssertionAxiom(lblCls.getIRI(), commentAnno);
	        core.manager.addAxiom(core.ontology, ax);
		}
		else {
		
			// core parses ndcontent with lblCls as its context argument. The result is asserted
			// equivalent to lblCls, which gives a full definition and not only a one-way subclass.
			OWLClassExpression expr = core.analyzeDescription(ndcontent,lblCls);
			ax = core.factory.getOWLEquivalentClassesAxiom(lblCls, expr);
			
			core.manager.addAxiom(core.ontology, ax);
        
		}
		

		
		
	}

}
