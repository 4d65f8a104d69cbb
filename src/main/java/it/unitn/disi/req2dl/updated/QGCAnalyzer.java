/*
 * Turns a quality goal or constraint, given as a label, its text and its parsed Xtext object, into
 * OWL axioms in core's ontology. The label class is always placed under superType and annotated
 * with the text. When obj is a Sentence, nothing more is added. Otherwise the quality, subject,
 * region, optional observation and, for complex forms, the percentage and embedding slot are read
 * from the parse tree and turned into class expressions by core. These are combined into one
 * equivalence axiom for the label class, and named classes for compound subjects are shared across
 * calls through Dynamics.
 */
package it.unitn.disi.req2dl.updated;

import it.unitn.disi.req2dl.common.DLConstants;
import it.unitn.disi.req2dl.common.Dynamics;
import it.unitn.disi.req2dl.common.NDescriptionAnalyzer;

import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAnnotation;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLObjectIntersectionOf;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLObjectUnionOf;
import org.xtext.ontorml.reqDSL.BasicQC;
import org.xtext.ontorml.reqDSL.BasicQG;
import org.xtext.ontorml.reqDSL.ComplexQC;
import org.xtext.ontorml.reqDSL.ComplexQG;
import org.xtext.ontorml.reqDSL.Nominals;
import org.xtext.ontorml.reqDSL.Percentage;
import org.xtext.ontorml.reqDSL.RegionExpr;
import org.xtext.ontorml.reqDSL.Sentence;
import org.xtext.ontorml.reqDSL.SlotR;
import org.xtext.ontorml.reqDSL.SubjT;
import org.xtext.ontorml.reqDSL.qcqrg;
import org.xtext.ontorml.reqDSL.qgqrg;

public class QGCAnalyzer {

	/**
	 * superType names the parent class and also selects the parse: QG accepts BasicQG and QC
	 * accepts BasicQC, while ComplexQG and ComplexQC are accepted for either.
	 */
	public static void analyze(String lbl, String ndcontent, EObject obj, NDescriptionAnalyzer core, String superType) {
		OWLClassExpression fin = null,extra = null, compxe = null;
		OWLAxiom ax;
		OWLClass lblCls = core.factory.getOWLClass(IRI.create(DLConstants.base + lbl));
		
		
		ax = core.factory.getOWLSubClassOfAxiom(lblCls,
				core.factory.getOWLClass(IRI.create(DLConstants.base + superType)));

		core.manager.addAxiom(core.ontology, ax);
		
        OWLAnnotation commentAnno = core.factory.getOWLAnnotation(core.factory.getRDFSComment(), core.factory.getOWLLiteral(ndcontent, DLConstants.language_en));
        ax = core.factory.getOWLAnnotationAssertionAxiom(lblCls.getIRI(), commentAnno);
        core.manager.addAxiom(core.ontology, ax);
        
        // decompose the qgc
        boolean isQG = DLConstants.quality_goal.equals(superType), isQC = DLConstants.quality_constraint.equals(superType), isNL = obj instanceof Sentence,isDR = false;

        String q = "", s = "", qrg = "";

        SlotR obSlotr = null, inSlotR = null;
        Nominals nominals = null;
        RegionExpr rgExpr = null;
        Percentage pct = null;
        
        // A Sentence carries only free text, so its handling ends with the annotation above.
        if (!isNL) {
	        if (isQG && obj instanceof BasicQG) {
	        	BasicQG bqg = (BasicQG)obj;
	        	
	        	q = bqg.getQuality().getQulityName();
	        	SubjT subj = bqg.getSubj();
	        	qrg = bqg.getQrg();
	        	
	        	// The subject is taken as the raw source tokens of the subj node, and core parses
	        	// that text again as a description.
	        	s = NodeModelUtils.getTokenText(NodeModelUtils.findActualNodeFor(subj));
	        	
	        }
	        else if (isQC && obj instanceof BasicQC) {
	        	BasicQC bqc = (BasicQC)obj;
	        	
	        	q = bqc.getQuality().getQulityName();
	        	SubjT subj = bqc.getSubj();
	        	s = NodeModelUtils.getTokenText(NodeModelUtils.findActualNodeFor(subj));
	        	EObject eobj = bqc.getQrg();
	        	// A QC region comes in two grammar forms: qgqrg holds a plain region string, and
	        	// qcqrg holds a region expression or an enumeration of nominals. Either form may
	        	// carry an observation slot.
	        	if (eobj instanceof qgqrg) {
	        		qrg = ((qgqrg)eobj).getRg();
	        		obSlotr = ((qgqrg)eobj).getObservation();
	        	}
	        	else if (eobj instanceof qcqrg) {
	        		rgExpr = ((qcqrg)eobj).getRg();
	        		obSlotr = ((qcqrg)eobj).getObservation();
	        		nominals = ((qcqrg)eobj).getEnumeration();
	        		// A region expression takes precedence over nominals when both are present.
	        		if (rgExpr != null) {
	        			isDR = true;
		        		qrg = NodeModelUtils.getTokenText(NodeModelUtils.findActualNodeFor(rgExpr));
	        		}
	        		else if (nominals !=null) {
	        			qrg = NodeModelUtils.getTokenText(NodeModelUtils.findActualNodeFor(nominals));
	        		}
	        		
	        	}
	        }
	        else if (obj instanceof ComplexQG) {
	        	pct = ((ComplexQG)obj).getPct();
	        	BasicQG bqg = ((ComplexQG)obj).getPredicate();
	        	inSlotR = ((ComplexQG)obj).getVarSlotr();
	        	q = bqg.getQuality().getQulityName();
	        	SubjT subj = bqg.getSubj();
	        	qrg = bqg.getQrg();
	        	s = NodeModelUtils.getTokenText(NodeModelUtils.findActualNodeFor(subj));
	        }
	        else if (obj instanceof ComplexQC) {
	        	pct = ((ComplexQC)obj).getPct();
	        	inSlotR = ((ComplexQC)obj).getVarSlotr();
	        	BasicQC bqc = ((ComplexQC)obj).getPredicate();
	        	q = bqc.getQuality().getQulityName();
	        	SubjT subj = bqc.getSubj();
	        	s = NodeModelUtils.getTokenText(NodeModelUtils.findActualNodeFor(subj));
	        	EObject eobj = bqc.getQrg();
	        	if (eobj instanceof qgqrg) {
	        		qrg = ((qgqrg)eobj).getRg();
	        		obSlotr = ((qgqrg)eobj).getObservation();
	        	}
	        	else if (eobj instanceof qcqrg) {
	        		rgExpr = ((qcqrg)eobj).getRg();
	        		obSlotr = ((qcqrg)eobj).getObservation();
	        		nominals = ((qcqrg)eobj).getEnumeration();
	        		if (rgExpr != null) {
	        			isDR = true;
		        		qrg = NodeModelUtils.getTokenText(NodeModelUtils.findActualNodeFor(rgExpr));
	        		}
	        		else if (nominals !=null) {
	        			qrg = NodeModelUtils.getTokenText(NodeModelUtils.findActualNodeFor(nominals));
	        		}
	        		
	        	}
	        }
	        // Quality names become IRI fragments; for example, " response time " turns into
	        // response_time.
	        q = q.trim().replace(" ", "_");
	        
	        OWLClass qlt = core.factory.getOWLClass(IRI.create(DLConstants.base+q));
			ax = core.factory.getOWLSubClassOfAxiom(qlt,
					core.factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.quality)));
			core.manager.addAxiom(core.ontology, ax);
			
			// The subject is analysed with no context class.
			compxe = core.analyzeDescription(s,null);
			
			// Gives a compound subject expression a named Cpt class through the shared Dynamics
			// maps.
			compxe = handleComplexExpr(compxe,core);
			
			
			OWLObjectProperty hasQGValuein = core.factory.getOWLObjectProperty(IRI.create(DLConstants.base + DLConstants.hasQGValueIn));
			OWLDataProperty hasQCValuein = core.factory.getOWLDataProperty(IRI.create(DLConstants.base + DLConstants.hasQCValueIn));
			OWLObjectProperty inhere = core.factory.getOWLObjectProperty(IRI.create(DLConstants.base + DLConstants.inhere));
			OWLClassExpression parent = core.factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.quality_region));
			
			OWLObjectProperty pprop = core.factory.getOWLObjectProperty(IRI.create(DLConstants.base + DLConstants.relateto));
			// The sub-property axiom is added on every call. Adding an axiom the ontology already
			// holds leaves it unchanged.
			ax = core.factory.getOWLSubObjectPropertyOfAxiom(inhere, pprop);
			
			core.manager.addAxiom(core.ontology, ax);
			
			OWLClassExpression desire = null;
			// For a data region, core builds the restriction itself over hasQCValueIn. Otherwise
			// qrg is analysed as a description under Quality_Region.
			if (isDR) {
				desire = core.analyzeDataRegion(hasQCValuein,rgExpr, parent);
			}
			else {
				desire = core.analyzeDescription(qrg, parent);
			}
			
			
			// 1. part
			OWLClassExpression inh = core.analyzeCardinality(DLConstants.default_cardinality, inhere, compxe);
			// 2. part
			OWLClassExpression hasV = null;
			// A data-region desire already includes hasQCValueIn, because that property was passed
			// to analyzeDataRegion, so it is used unchanged.
			if (isDR) {
				hasV = desire;
			}
			else {
				hasV = core.analyzeCardinality(DLConstants.default_cardinality, hasQGValuein, desire);
			}
			
			// 1,2,q			
			fin = core.factory.getOWLObjectIntersectionOf(qlt,inh,hasV);
			
			ax = core.factory.getOWLEquivalentClassesAxiom(lblCls, fin);
			// Only the QC branches set obSlotr, so only constraints add the observation
			// expression, and the axiom built just above is then replaced.
			if (obSlotr != null) {
				
				String ob = NodeModelUtils.getTokenText(NodeModelUtils.findActualNodeFor(obSlotr));
				OWLClassExpression obe = core.analyzeDescription(ob,null);
				// 3. part
				fin = core.factory.getOWLObjectIntersectionOf(qlt,inh,hasV,obe);
				
				ax = core.factory.getOWLEquivalentClassesAxiom(lblCls, fin);
				
			}
		
	        // Basic forms assert the axiom as built. Complex forms do not use it; they assert the
	        // union of that definition with the embedding slot's expression intersected with the
	        // percentage restriction.
	        if (obj instanceof BasicQG || obj instanceof BasicQC) {
	        	core.manager.addAxiom(core.ontology, ax);
	        }
	        else {
	        	// handle percentage
				OWLClassExpression pcte = core.analyzePercentage("",pct,parent);
				
				// get the expression from the embedding sentence
				String var_embeding = NodeModelUtils.getTokenText(NodeModelUtils.findActualNodeFor(inSlotR));
				OWLClassExpression vare = core.analyzeDescription(var_embeding,null);
		        extra = core.factory.getOWLObjectIntersectionOf(vare,pcte);
		        
				// For example, an individual falls under a ComplexQC's class if it meets the full
				// definition, or if it meets the embedding expression together with the percentage
				// restriction.
				fin = core.factory.getOWLObjectUnionOf(fin,extra);
				ax = core.factory.getOWLEquivalentClassesAxiom(lblCls, fin);
		        
				core.manager.addAxiom(core.ontology, ax);        	
	        }
        }
		
	}
	/**
	 * Names compound subject expressions so they can be reused, and returns the name. Only
	 * intersections and unions are handled; any other expression is returned untouched.
	 */
	private static OWLClassExpression handleComplexExpr(OWLClassExpression compxe,NDescriptionAnalyzer core) {
		OWLAxiom ax = null;
		if (compxe instanceof OWLObjectIntersectionOf || compxe instanceof OWLObjectUnionOf) {
			OWLClass replace = null;
			// The expression is recorded before the lookup, and the collection's size after that
			// add gives the name suffix. For example, going from two entries to three names the
			// new class Cpt3.
			Dynamics.anonymousCpts.add(compxe);
			if (!Dynamics.mp.containsKey(compxe)) {
				replace = core.factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.concept+Dynamics.anonymousCpts.size() ));
				// Concrete_Entity is added as a superclass only if this Cpt class has no asserted
				// superclass in core.ontology yet, so a reused name keeps the parent it already
				// has.
				Set<OWLClassExpression> sups = replace.getSuperClasses(core.ontology);
				if (sups == null || sups.size() <= 0) {
					OWLAxiom sub = core.factory.getOWLSubClassOfAxiom(replace, core.factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.concrete_entity)));
					core.manager.addAxiom(core.ontology, sub);
				}
				
				ax = core.factory.getOWLEquivalentClassesAxiom(replace, compxe);
				core.manager.addAxiom(core.ontology, ax);
				// mp maps each expression to its class across calls. OWL API expressions compare
				// structurally, so an identical subject later gets this same class instead of a
				// new one.
				Dynamics.mp.put(compxe, replace);
			}
			else {
				replace = (OWLClass) Dynamics.mp.get(compxe);
			}
			
			compxe = replace;
		}
		return compxe;
	}
}
