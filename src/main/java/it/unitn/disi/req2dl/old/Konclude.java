/*
 * Loads a saved ontology from a file path, builds a reasoner for it by type name through
 * MyReasoner, and runs timed queries. The constructor must succeed before any other method is
 * used, because the methods read the manager, factory and reasoner fields it sets. main
 * precomputes the class hierarchy, lists the direct subclasses and instances of one class, and
 * prints elapsed times through Watch.
 */
package it.unitn.disi.req2dl.old;

import it.unitn.disi.req2dl.common.DLConstants;
import it.unitn.disi.req2dl.query.MyReasoner;

import java.io.File;
import java.util.Set;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLNamedIndividual;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.reasoner.InferenceType;
import org.semanticweb.owlapi.reasoner.NodeSet;
import org.semanticweb.owlapi.reasoner.OWLReasoner;

public class Konclude 
{

	OWLOntologyManager manager = null;
	OWLOntology ontology = null;
	OWLDataFactory factory = null;
	OWLReasoner reasoner = null;

	public Konclude(String input,String reasoner_type)
	{
		try 
		{
			manager = OWLManager.createOWLOntologyManager();
			factory = manager.getOWLDataFactory();
			ontology = manager.loadOntology((IRI.create(new File(input))));
			reasoner = MyReasoner.createReasoner(ontology, reasoner_type);
			System.out.println("Loaded ontology: " + ontology.getOntologyID());
		} 
		catch (OWLOntologyCreationException e) 
		{
			System.out.println("Could not load ontology: " + e.getMessage());
		}
	}

	/**
	 * Collects the direct subclasses of QG and of QC into one set, where a class under both counts
	 * once. It then times a satisfiability check on each. Only the count and the per-class
	 * durations in milliseconds are printed, not the results.
	 */
	public void checkQGCSatisfibility()
	{
		OWLClass qg = factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.quality_goal));
		OWLClass qc = factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.quality_constraint));
		// The true flag asks for direct subclasses only, so deeper descendants are not checked.
		Set<OWLClass> subs = reasoner.getSubClasses(qg, true).getFlattened();
		subs.addAll(reasoner.getSubClasses(qc, true).getFlattened());
		System.out.println("QGC\t"+subs.size());
		long start= -1;
		long end=-1;
		for(OWLClass cls:subs)
		{
			start=System.currentTimeMillis();
			reasoner.isSatisfiable(cls);
			end=System.currentTimeMillis();
			System.out.println("duration: "+(end-start));
		}
	}
	
	/**
	 * Prints the direct subclasses of the class named cpt in the gmodel namespace, then its direct
	 * instances.
	 */
	public void querySubclasses (String cpt)
	{
		OWLClass g = factory.getOWLClass(IRI.create(DLConstants.base + cpt));

		NodeSet<OWLClass> rs = reasoner.getSubClasses(g, true);
		for(OWLClass cls:rs.getFlattened())
		{
			System.out.println(cls.toString());
		}
		
		NodeSet<OWLNamedIndividual> rs2 = reasoner.getInstances(g, true);
		for(OWLNamedIndividual indi:rs2.getFlattened())
		   System.out.println(indi.toString());
		
	}

	/**
	 * @param args
	 */
	public static void main(String[] args)
	{
		String input="ont/MS.owl";
		Konclude k = new Konclude(input,DLConstants.reasoner_hermit);
		
		Watch w = new Watch("Processing...");
		w.start();
		System.out.println("starting ...");
		// Computing the class hierarchy up front means the following subclass query reads
		// precomputed results.
		k.reasoner.precomputeInferences(InferenceType.CLASS_HIERARCHY);
		
		k.querySubclasses("test");
		w.stop();
		Watch.printAll();
	}

}
