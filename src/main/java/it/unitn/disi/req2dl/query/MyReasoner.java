/*
 * Creates an OWL API reasoner for an ontology, chosen by a name matched case-insensitively:
 * hermit, fact++ or konclude.
 */
package it.unitn.disi.req2dl.query;

import it.unitn.disi.req2dl.common.DLConstants;

import java.net.MalformedURLException;
import java.net.URL;

import org.semanticweb.HermiT.Configuration;
import org.semanticweb.HermiT.Reasoner;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.owllink.OWLlinkHTTPXMLReasonerFactory;
import org.semanticweb.owlapi.owllink.OWLlinkReasonerConfiguration;
import org.semanticweb.owlapi.reasoner.ConsoleProgressMonitor;
import org.semanticweb.owlapi.reasoner.OWLReasoner;

import uk.ac.manchester.cs.factplusplus.owlapiv3.FaCTPlusPlusReasonerFactory;

public class MyReasoner {
    public static OWLReasoner createReasoner(OWLOntology ontology, String type) {
    		OWLReasoner o = null;
    		if (type.equalsIgnoreCase(DLConstants.reasoner_hermit)) {
        		Reasoner.ReasonerFactory factory = new Reasoner.ReasonerFactory();
        		Configuration c = new Configuration();
    			// HermiT gets a configuration whose progress monitor reports reasoning progress on
    			// the console.
    			c.reasonerProgressMonitor=new ConsoleProgressMonitor();
    			o = factory.createReasoner(ontology,c);
    		}
    		else if (type.equalsIgnoreCase(DLConstants.reasoner_factplusplus)) {
    			FaCTPlusPlusReasonerFactory factory = new FaCTPlusPlusReasonerFactory();
    			// A non-buffering reasoner sees ontology changes without an explicit flush.
    			o = factory.createNonBufferingReasoner(ontology);
    		}
    		else if (type.equalsIgnoreCase(DLConstants.reasoner_konclude)) {
    			try {
					// Konclude is reached through an OWLlink HTTP reasoner at a fixed URL, so a
					// server has to answer there.
					URL url = new URL(DLConstants.url_konclude);
					OWLlinkReasonerConfiguration reasonerConfiguration = new OWLlinkReasonerConfiguration(url);
					OWLlinkHTTPXMLReasonerFactory linkfactory = new OWLlinkHTTPXMLReasonerFactory();
					o = linkfactory.createNonBufferingReasoner(ontology, reasonerConfiguration);
					
				} catch (MalformedURLException e) {
					// A malformed URL is only printed, and o stays null.
					e.printStackTrace();
				}
    		}

            // Returns null for any other type string or a failed konclude setup; the caller gets
            // no exception.
            return o;
    }
}
