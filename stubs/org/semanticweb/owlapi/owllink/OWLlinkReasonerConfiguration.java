/*
 * Stand-in for the OWLlink client's reasoner configuration, which no registry serves. It keeps the
 * URL of the OWLlink server; the stand-in reasoner contacts nothing.
 */
package org.semanticweb.owlapi.owllink;

import java.net.URL;

public class OWLlinkReasonerConfiguration {

	final URL reasonerURL;

	public OWLlinkReasonerConfiguration(URL reasonerURL) {
		this.reasonerURL = reasonerURL;
	}

}
