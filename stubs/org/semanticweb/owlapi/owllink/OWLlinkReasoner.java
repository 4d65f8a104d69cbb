/*
 * Stand-in for the OWLlink client's reasoner, which no registry serves. Instead of sending the
 * ontology to the OWLlink server named in its configuration, it hands every question on to HermiT
 * in this process; it contacts nothing.
 */
package org.semanticweb.owlapi.owllink;

import org.semanticweb.HermiT.Configuration;
import org.semanticweb.HermiT.Reasoner;
import org.semanticweb.owlapi.model.OWLOntology;

public class OWLlinkReasoner extends Reasoner {

	final OWLlinkReasonerConfiguration configuration;

	OWLlinkReasoner(OWLOntology ontology, OWLlinkReasonerConfiguration configuration) {
		super(nonBuffering(), ontology);
		this.configuration = configuration;
	}

	private static Configuration nonBuffering() {
		Configuration c = new Configuration();
		c.bufferChanges = false;
		return c;
	}

}
