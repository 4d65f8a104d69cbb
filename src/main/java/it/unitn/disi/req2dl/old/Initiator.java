/*
 * Seeds the shared ontology with the fixed vocabulary that the line analyzers build on. It places
 * FG, QG and InformalGoal under Goal, and Concrete_Entity, Abstract_Entity and Quality_Region
 * under Entity. It then splits Func into system and external functions by who the actor is, and
 * bounds what a Func may take as object or target. Every axiom goes through core.manager into
 * core.ontology. The bare factory calls only create entity objects, and since no axiom here uses
 * them they add nothing to the ontology.
 */
package it.unitn.disi.req2dl.old;

import it.unitn.disi.req2dl.common.DLConstants;
import it.unitn.disi.req2dl.common.NDescriptionAnalyzer;

import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLEquivalentClassesAxiom;
import org.semanticweb.owlapi.model.OWLIndividual;
import org.semanticweb.owlapi.model.OWLNamedIndividual;
import org.semanticweb.owlapi.model.OWLObjectAllValuesFrom;
import org.semanticweb.owlapi.model.OWLObjectComplementOf;
import org.semanticweb.owlapi.model.OWLObjectIntersectionOf;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLSameIndividualAxiom;

public class Initiator 
{
	
	/**
	 * Works only on core's factory, manager and ontology, and adds a fixed set of axioms each time
	 * it is called.
	 */
	public static void init(NDescriptionAnalyzer core)
	{
		OWLDataFactory factory = core.factory;
		OWLOntology ontology = core.ontology;

		OWLClass activity = factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.activity));
		OWLClass concreteEty = factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.concrete_entity));
		OWLClass functionalG = factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.functional_goal));

		//NFR
		OWLClass entity = factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.entity));
		// The returned class is discarded, so Quality is named here but gets no axiom from this
		// method.
		factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.quality));
		
		OWLClass goal = factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.general_goal));
		
		OWLClass informalg = factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.informal_goal));
		
		OWLClass qualityG = factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.quality_goal));

		// QC, CTG, FC and DA are likewise only looked up here; other code refers to QC by the same
		// IRI.
		factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.quality_constraint));
		factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.content_goal));
		factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.functional_constraint));
		factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.domain_assumption));

		OWLClass abstractEty = factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.abstract_entity));
		OWLClass qualityRg = factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.quality_region));

		//FG is a subclass of goal
		OWLAxiom ax1 = factory.getOWLSubClassOfAxiom(functionalG,goal);
		OWLAxiom ax2 = factory.getOWLSubClassOfAxiom(qualityG, goal);
		// These three subclass axioms make every FG, QG and InformalGoal a Goal, so queries under
		// Goal reach all three.
		core.manager.addAxiom(ontology, ax1);
		core.manager.addAxiom(ontology, ax2);
		core.manager.addAxiom(ontology, factory.getOWLSubClassOfAxiom(informalg,goal));

		//Entity is a superset
		ax1 = factory.getOWLSubClassOfAxiom(concreteEty, entity);
		ax2 = factory.getOWLSubClassOfAxiom(abstractEty,entity);
		// Quality_Region sits under Abstract_Entity and through it under Entity.
		OWLAxiom ax3 = factory.getOWLSubClassOfAxiom(qualityRg, abstractEty);
		core.manager.addAxiom(ontology, ax1);
		core.manager.addAxiom(ontology, ax2);
		core.manager.addAxiom(ontology, ax3);

		// RefineTo
		factory.getOWLObjectProperty(IRI.create(DLConstants.base + DLConstants.refine));
		factory.getOWLObjectProperty(IRI.create(DLConstants.base + DLConstants.and_refine));

		OWLObjectProperty has_actor = factory.getOWLObjectProperty(IRI.create(DLConstants.base + DLConstants.actor));
		factory.getOWLObjectProperty(IRI.create(DLConstants.base + DLConstants.obj));

		
		// the_product and the_system are asserted to be the same individual, so a restriction to
		// one also holds for the other.
		OWLNamedIndividual the_prod = factory.getOWLNamedIndividual(IRI.create(DLConstants.base + DLConstants.the_product));
		OWLNamedIndividual the_syst = factory.getOWLNamedIndividual(IRI.create(DLConstants.base + DLConstants.the_system));
		OWLSameIndividualAxiom eq3 = factory.getOWLSameIndividualAxiom(new OWLIndividual[]{the_prod,the_syst})	;
		core.manager.addAxiom(core.ontology, eq3);

		OWLClass f = factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.function));

		OWLClass sys_activity  = factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.sys_activity));
		OWLClass ext_activity  = factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.ext_activity));

		// A Func whose every actor is the_product is exactly a System_Function. Because of the
		// same-individual axiom, an actor given as the_system also qualifies.
		OWLEquivalentClassesAxiom eq4 = factory.getOWLEquivalentClassesAxiom(sys_activity, 
				factory.getOWLObjectIntersectionOf(f,factory.getOWLObjectAllValuesFrom( has_actor ,factory.getOWLObjectOneOf(the_prod))));

		OWLClassExpression user = factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.Concept_User));

		// A Func whose every actor is a User is exactly an External_Function.
		OWLEquivalentClassesAxiom eq5 = factory.getOWLEquivalentClassesAxiom(ext_activity,factory.getOWLObjectIntersectionOf(f,
				factory.getOWLObjectAllValuesFrom(has_actor,user))); 
		core.manager.addAxiom(core.ontology, eq4);
		core.manager.addAxiom(core.ontology, eq5);
		//add activity has two group: sys and ext

		core.manager.addAxiom(core.ontology, 
				factory.getOWLEquivalentClassesAxiom(activity,factory.getOWLObjectUnionOf(sys_activity,ext_activity)));
		core.manager.addAxiom(core.ontology, factory.getOWLDisjointClassesAxiom(sys_activity,ext_activity));

		factory.getOWLObjectProperty(IRI.create(DLConstants.base + DLConstants.hasQGValueIn));

		factory.getOWLDataProperty(IRI.create(DLConstants.base + DLConstants.hasQCValueIn));

		OWLObjectProperty inheresIn = factory.getOWLObjectProperty(IRI.create(DLConstants.base + DLConstants.inhere ));
		// Functional means each individual inheresIn at most one thing.
		ax1 = factory.getOWLFunctionalObjectPropertyAxiom(inheresIn); //inheresIn is functional

		core.manager.addAxiom(core.ontology, ax1);

		// Func's object and target fillers are constrained through the axiom added at the end of
		// this method.
		OWLObjectAllValuesFrom agentC = factory.getOWLObjectAllValuesFrom(factory.getOWLObjectProperty(IRI.create(DLConstants.base + DLConstants.actor)),
				factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.actor_filler)));
		OWLObjectAllValuesFrom objC = factory.getOWLObjectAllValuesFrom(factory.getOWLObjectProperty(IRI.create(DLConstants.base + DLConstants.obj)),
				factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.obj_filler)));

		OWLObjectIntersectionOf inter = factory.getOWLObjectIntersectionOf(agentC,objC);
		OWLAxiom ax = factory.getOWLSubClassOfAxiom(f,inter);
		ax = factory.getOWLDisjointClassesAxiom(
				factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.actor_filler)),
				factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.obj_filler)));
		
		//object and target are never users
		OWLObjectProperty objP = factory.getOWLObjectProperty(IRI.create(DLConstants.base + DLConstants.obj));
		OWLObjectComplementOf notUser = factory.getOWLObjectComplementOf(user);
		// The object restriction is rebuilt here as ∀object.¬User.
		objC = factory.getOWLObjectAllValuesFrom(objP,notUser);
		
		OWLObjectProperty tgtP = factory.getOWLObjectProperty(IRI.create(DLConstants.base + DLConstants.tgt));
		// Likewise, every target of a Func must be a non-User.
		OWLObjectAllValuesFrom tgtc = factory.getOWLObjectAllValuesFrom(tgtP,notUser);
		inter = factory.getOWLObjectIntersectionOf(objC,tgtc);		
		ax = factory.getOWLSubClassOfAxiom(f,inter);
		// Only this last Func ⊑ ∀object.¬User ⊓ ∀target.¬User axiom is added to the ontology from
		// this group.
		core.manager.addAxiom(ontology, ax);
	}
	
}
