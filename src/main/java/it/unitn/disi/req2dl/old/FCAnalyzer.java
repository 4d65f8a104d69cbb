/*
 * Translates a functional-constraint line "label := left :< right" into a subclass axiom between
 * the two analysed descriptions. The label is made a subclass of FC first. The axiom is annotated
 * with the label IRI, and the label with the entities on the left and the original line. Unlike
 * the content-goal and domain-assumption analyzers, only subsumption is accepted.
 */
package it.unitn.disi.req2dl.old;

import it.unitn.disi.req2dl.common.DLConstants;
import it.unitn.disi.req2dl.common.NDescriptionAnalyzer;

import java.util.HashSet;
import java.util.Set;

import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAnnotation;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLEntity;
import org.semanticweb.owlapi.model.OWLObjectOneOf;

public class FCAnalyzer {

	public static void analyze(String line, NDescriptionAnalyzer core) {
		String org = line;
		String[] tmp = line.split(DLConstants.assignment);
		OWLClass label = core.factory.getOWLClass(IRI.create(DLConstants.base + tmp[0].trim()));
		// Added before the body is checked, so a rejected line still leaves label subClassOf FC.
		OWLAxiom ax = core.factory
				.getOWLSubClassOfAxiom(label, core.factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.functional_constraint)));
		core.manager.addAxiom(core.ontology, ax);

		// A body written with ≡ has no ":<", so it gives one part and is printed and skipped after
		// the FC axiom.
		String[] tmp2 = tmp[1].split(DLConstants.sub_sumption);

		if (tmp2.length <= 1) {
			System.out.println(FCAnalyzer.class.toString() + DLConstants.tab + line);
			return;
		}

		// If so, it's BALANCED. If not, it's UNBALANCED.
		if (core.parser.isBalanced(tmp2[0]) && core.parser.isBalanced(tmp2[1])) {
			String lstr = tmp2[0].trim();
			String rstr = tmp2[1].trim();
			OWLClassExpression lexpr = core.analyzeDescription(lstr, null);
			OWLClassExpression expr = core.analyzeDescription(rstr, null);
			OWLAxiom subx = core.factory.getOWLSubClassOfAxiom(lexpr, expr);

			OWLAnnotation commentAnno = core.factory.getOWLAnnotation(core.factory.getRDFSComment(),
					label.getIRI());
			Set<OWLAnnotation> notes = new HashSet<OWLAnnotation>();
			notes.add(commentAnno);
			// ax now holds the annotated subclass axiom; the FC axiom it held was already added
			// above.
			ax = subx.getAnnotatedAxiom(notes);

			core.manager.addAxiom(core.ontology, ax);

			// A named left class is linked by a single IRI comment; an enumeration gets one
			// comment per entity in its signature; other expressions get none.
			if (lexpr instanceof OWLClass) {
				OWLAnnotation comment = core.factory.getOWLAnnotation(core.factory.getRDFSComment(),
						((OWLClass) lexpr).getIRI());
				OWLAxiom ax2 = core.factory.getOWLAnnotationAssertionAxiom(label.getIRI(), comment);
				core.manager.addAxiom(core.ontology, ax2);
			}
			
			
			else if (lexpr instanceof OWLObjectOneOf) {
				OWLObjectOneOf one = (OWLObjectOneOf) lexpr;
				for (OWLEntity ent : one.getSignature()) {
					OWLAnnotation comment4 = core.factory.getOWLAnnotation(core.factory.getRDFSComment(),
							ent.getIRI());

					OWLAxiom ax4 = core.factory.getOWLAnnotationAssertionAxiom(label.getIRI(), comment4);

					core.manager.addAxiom(core.ontology, ax4);
				}
			}
			
			
			// Annotate the label with the original line.
			OWLAnnotation comment = core.factory.getOWLAnnotation(core.factory.getRDFSComment(),
					core.factory.getOWLLiteral(org, DLConstants.language_en));
			OWLAxiom ax2 = core.factory.getOWLAnnotationAssertionAxiom(label.getIRI(), comment);
			core.manager.addAxiom(core.ontology, ax2);
		} else {
			System.out.println("UNBALANCED: " + FCAnalyzer.class.toString() + DLConstants.tab + line);
		}

	}

}
