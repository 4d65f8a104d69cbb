/*
 * Turns a role chain line such as "RC-1 := p1 <sep> p2 :< r" into an OWL property chain axiom
 * stating that the chain of properties on the left implies r. The chain axiom is annotated with
 * the label's IRI, the label is filed under FC, and the label also gets the raw line as an English
 * comment. The right-hand property is recorded in Dynamics.nonSimpleProperties, which is shared
 * with the rest of the program.
 */
package it.unitn.disi.req2dl.old;

import it.unitn.disi.req2dl.common.DLConstants;
import it.unitn.disi.req2dl.common.Dynamics;
import it.unitn.disi.req2dl.common.NDescriptionAnalyzer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAnnotation;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLObjectPropertyExpression;
import org.semanticweb.owlapi.model.OWLSubClassOfAxiom;
import org.semanticweb.owlapi.model.OWLSubPropertyChainOfAxiom;

public class RoleChainAnalyzer{

	public static void analyze(String line, NDescriptionAnalyzer core) {
		String originalLine = line;
		// Any line containing "same_as" is skipped before parsing.
		if (line.contains(DLConstants.same_as))
			return;

		//RoleChain: RC-1
		String tmp[] = 	line.split(":=");
		OWLClass label = core.factory.getOWLClass(IRI.create(DLConstants.base + tmp[0].trim()));

		String[] tmp2 =		tmp[1].split(":<");
		// A separator on the right of ":<" means a chain as the superproperty, which this method
		// leaves out of the ontology.
		if (tmp2[1].contains(DLConstants.op_composition)) {
			return;
		}

		//object property chain
		String[] tmp3 = 	tmp2[0].split(DLConstants.op_composition);
		List<OWLObjectPropertyExpression> opes = new ArrayList<>(tmp3.length);
		for (int i = 0; i < tmp3.length; i++) {
			OWLObjectPropertyExpression lope = core.factory.getOWLObjectProperty(
					IRI.create(DLConstants.base + tmp3[i].trim()));
			opes.add(lope);
		}

		//right part of the chain
		OWLObjectPropertyExpression rope = core.factory.getOWLObjectProperty(
				IRI.create(DLConstants.base + tmp2[1].trim()));
		
		// In OWL 2 a property implied by a chain is non-simple and may not appear in cardinality
		// restrictions, so it is recorded for other code to check.
		Dynamics.nonSimpleProperties.add(rope);

		OWLSubPropertyChainOfAxiom chaxiom = core.factory.getOWLSubPropertyChainOfAxiom(opes, rope);
		
		//annotate the chain axiom with the label IRI
		OWLAnnotation commentAnno = 
				core.factory.getOWLAnnotation(core.factory.getRDFSComment(),
						label.getIRI());
		Set<OWLAnnotation> notes = new HashSet<OWLAnnotation>();
		notes.add(commentAnno);
		// The chain axiom carries the label IRI as an rdfs:comment, so the axiom can be traced to
		// its assertion.
		OWLAxiom ax = chaxiom.getAnnotatedAxiom(notes);
		
		
		core.manager.addAxiom(core.ontology, ax);

		OWLSubClassOfAxiom fcAxiom = core.factory.getOWLSubClassOfAxiom(
				label, core.factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.functional_constraint)));
		core.manager.addAxiom(core.ontology, fcAxiom);
		
		//annotate the label with the original line
		OWLAnnotation comment = 
				core.factory.getOWLAnnotation(core.factory.getRDFSComment(),
						core.factory.getOWLLiteral(originalLine, DLConstants.language_en));
		OWLAxiom annotationAxiom = core.factory.getOWLAnnotationAssertionAxiom(label.getIRI(), comment);
		core.manager.addAxiom(core.ontology, annotationAxiom);

	}

}
