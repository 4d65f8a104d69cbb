/*
 * Translates a domain-assumption line "label := left :< right" or "label := left ≡ right" into a
 * subclass or equivalence axiom. The label is made a subclass of DA first. The axiom is annotated
 * with the label IRI, and the label with the entities on the left and the original line. For an
 * equivalence whose right side is not a named class, the pair is also stored in Dynamics.mp for
 * later lookup.
 */
package it.unitn.disi.req2dl.old;

import it.unitn.disi.req2dl.common.DLConstants;
import it.unitn.disi.req2dl.common.Dynamics;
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
import org.semanticweb.owlapi.model.OWLSubClassOfAxiom;

public class DAAnalyzer {

	public static void analyze(String line, NDescriptionAnalyzer core) {
		String org = line;
		String[] tmp = line.split(DLConstants.assignment);
		OWLClass label = core.factory.getOWLClass(IRI.create(DLConstants.base + tmp[0].trim()));
		// Added before the body is checked, so even a line without an operator or with unbalanced
		// sides still yields label subClassOf DA.
		OWLSubClassOfAxiom subx2 = core.factory
				.getOWLSubClassOfAxiom(label, core.factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.domain_assumption)));
		core.manager.addAxiom(core.ontology, subx2);
		String[] tmp2 = null;
		// Subsumption wins whenever ":<" occurs; otherwise the body is split on ≡, and only the
		// first two parts are used.
		boolean sub = tmp[1].contains(DLConstants.sub_sumption);
		if (sub) {
			tmp2 = tmp[1].split(DLConstants.sub_sumption);
		} else {
			tmp2 = tmp[1].split(DLConstants.definition);
		}

		if (tmp2.length <= 1) {
			System.out.println(DAAnalyzer.class.toString() + DLConstants.tab + line);
			return;
		}

		// If so, it's BALANCED. If not, it's UNBALANCED.
		if (core.parser.isBalanced(tmp2[0]) && core.parser.isBalanced(tmp2[1])) {
			String lstr = tmp2[0].trim();
			String rstr = tmp2[1].trim();
			OWLClassExpression lexpr = core.analyzeDescription(lstr, null);
			OWLClassExpression rexpr = core.analyzeDescription(rstr, null);
			OWLAxiom subx = null;
			if (sub) {
				subx = core.factory.getOWLSubClassOfAxiom(lexpr, rexpr);
			} else {
				subx = core.factory.getOWLEquivalentClassesAxiom(lexpr, rexpr);

				// Records the right expression as key and the left as value, e.g. an intersection
				// on the right maps to the left class; named right classes are skipped, so the map
				// holds only complex expressions.
				if (!(rexpr instanceof OWLClass)) {
					Dynamics.mp.put(rexpr, lexpr);
				}

			}

			OWLAnnotation commentAnno = core.factory.getOWLAnnotation(core.factory.getRDFSComment(),
					label.getIRI());
			Set<OWLAnnotation> notes = new HashSet<OWLAnnotation>();
			notes.add(commentAnno);
			OWLAxiom ax = subx.getAnnotatedAxiom(notes);

			core.manager.addAxiom(core.ontology, ax);

			// Links the label to what the left side names: a single IRI for a named class, or one
			// comment per entity for an enumeration.
			if (lexpr instanceof OWLClass) {
				OWLAnnotation comment = core.factory.getOWLAnnotation(core.factory.getRDFSComment(),
						((OWLClass) lexpr).getIRI());
				OWLAxiom ax2 = core.factory.getOWLAnnotationAssertionAxiom(label.getIRI(), comment);
				core.manager.addAxiom(core.ontology, ax2);
			}
			else if (lexpr instanceof OWLObjectOneOf) {
				OWLObjectOneOf one = (OWLObjectOneOf) lexpr;
				// For an enumeration of individuals, the signature holds each of them, so two
				// individuals give two comment axioms on the label.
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
			System.out.println("UNBALANCED: " + DAAnalyzer.class.toString() + DLConstants.tab + line);
		}

	}

}
