/*
 * Stand-in for the FaCT++ OWL API 3 reasoner factory, whose native library no registry serves.
 * It hands the reasoning on to JFact, a reasoner built on the same OWL API.
 */
package uk.ac.manchester.cs.factplusplus.owlapiv3;

import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.reasoner.OWLReasoner;

import uk.ac.manchester.cs.jfact.JFactFactory;

public class FaCTPlusPlusReasonerFactory {

	public OWLReasoner createNonBufferingReasoner(OWLOntology ontology) {
		return new JFactFactory().createNonBufferingReasoner(ontology);
	}

}
