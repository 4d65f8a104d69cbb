/*
 * Registers a labelled element as an OWL class under a given super-type and attaches its raw text
 * as an English rdfs:comment. When the text is formal, a "left :< right" or "left ≡ right"
 * statement also becomes a subclass or equivalence axiom. Both sides are parsed into class
 * expressions by the shared NDescriptionAnalyzer, whose manager, factory and ontology receive
 * every axiom. Equivalences with a complex right side are also recorded in Dynamics.mp.
 */
package it.unitn.disi.req2dl.updated;

import it.unitn.disi.req2dl.common.DLConstants;
import it.unitn.disi.req2dl.common.Dynamics;
import it.unitn.disi.req2dl.common.NDescriptionAnalyzer;

import java.util.HashSet;
import java.util.Set;

import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAnnotation;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;

public class SubsumptionAndEquationAnalyzer {	
	
	/**
	 * When nl is true the content is natural-language text, so only the class axiom and the
	 * comment are added.
	 */
	public static void analyze(String lbl, String ndcontent, NDescriptionAnalyzer core, String superType, boolean nl){//<-be aware! ndcontent may be ""

		OWLClass lblCls = core.factory.getOWLClass(IRI.create(DLConstants.base+lbl));
		
		//CLASS
		OWLAxiom ax = core.factory.getOWLSubClassOfAxiom(lblCls,
				core.factory.
				getOWLClass(IRI.create(DLConstants.base+superType)));
		core.manager.addAxiom(core.ontology, ax);
		
		//ANNOTATION
		OWLAnnotation commentAnno = core.factory.getOWLAnnotation(core.factory.getRDFSComment(),
				core.factory.getOWLLiteral(ndcontent, DLConstants.language_en));
		ax = core.factory.getOWLAnnotationAssertionAxiom(lblCls.getIRI(), commentAnno);
		core.manager.addAxiom(core.ontology, ax);		
		
		if(nl == false){
			String[] tmp = null;
			
			boolean sub = false;
			boolean equ = false;

			// ":<" is tested before "≡", so text holding both is split as a subsumption; "A :< B"
			// yields two parts, while "A :< B :< C" yields three and is rejected below.
			if(ndcontent.contains(":<")){
				sub = true;
				tmp = ndcontent.split(":<");
			}else if(ndcontent.contains("≡")){
				equ = true;
				tmp = ndcontent.split("≡");
			}
			
			// Empty content, content with no operator, or content with the operator more than once
			// is reported by class and label and abandoned, but the class and comment axioms added
			// above stay in the ontology.
			if(tmp == null || tmp.length!=2){
				System.out.println(SubsumptionAndEquationAnalyzer.class.toString() + "\t" + lbl);
				return;
			}
			
			String lstr = tmp[0].trim();
			String rstr = tmp[1].trim();	
			OWLClassExpression lexpr = core.analyzeDescription(lstr, null);
					
			OWLClassExpression rexpr = core.analyzeDescription(rstr, null);
	
			OWLAxiom subOrEqu = null;
			if(sub){
				subOrEqu = core.factory.getOWLSubClassOfAxiom(lexpr, rexpr);
			}else if(equ){
				subOrEqu = core.factory.getOWLEquivalentClassesAxiom(lexpr, rexpr);
				// Only non-atomic right sides are mapped, with the right expression as key and the
				// left one as value.
				if(!(rexpr instanceof OWLClass)){
					Dynamics.mp.put(rexpr, lexpr);
				}
			}
			
			// The annotation value is the element's IRI, so the derived axiom can be traced back
			// to the label that produced it.
			OWLAnnotation comment = core.factory.getOWLAnnotation(core.factory.getRDFSComment(), lblCls.getIRI());
			Set<OWLAnnotation> notes = new HashSet<OWLAnnotation>();
			notes.add(comment);
			
			ax = subOrEqu.getAnnotatedAxiom(notes);
	
			core.manager.addAxiom(core.ontology, ax);		
		}

	}

}
