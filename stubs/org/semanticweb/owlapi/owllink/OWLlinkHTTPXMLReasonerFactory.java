/*
 * Stand-in for the OWLlink client's HTTP/XML reasoner factory, which no registry serves. No OWLlink
 * server (such as Konclude) runs here, so the reasoner it makes answers in-process.
 */
package org.semanticweb.owlapi.owllink;

import org.semanticweb.owlapi.model.OWLOntology;

public class OWLlinkHTTPXMLReasonerFactory {

	public OWLlinkReasoner createNonBufferingReasoner(OWLOntology ontology,
			OWLlinkReasonerConfiguration configuration) {
		return new OWLlinkReasoner(ontology, configuration);
	}

}
