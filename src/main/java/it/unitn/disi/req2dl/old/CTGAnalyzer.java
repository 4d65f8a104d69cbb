/*
 * Translates a content-goal line "label := left :< right" or "label := left ≡ right" into a
 * subclass or equivalence axiom between the two analysed descriptions. That axiom carries an
 * rdfs:comment holding the label IRI. The label itself is annotated with the left class and the
 * original line, then made a subclass of CTG.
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
import org.semanticweb.owlapi.model.OWLSubClassOfAxiom;

public class CTGAnalyzer {

	public static void analyze(String line, NDescriptionAnalyzer core) {
		String org = line;
		String[] tmp = line.split(DLConstants.assignment);
		OWLClass label = core.factory.getOWLClass(IRI.create(DLConstants.base + tmp[0].trim()));
		String[] tmp2 = null;
		// A body containing ":<" is a subsumption and any other body is split on ≡; only the first
		// two parts are used, so "A :< B :< C" drops C.
		boolean sub = tmp[1].contains(DLConstants.sub_sumption);
		if (sub) {
			tmp2 = tmp[1].split(DLConstants.sub_sumption);
		} else {
			tmp2 = tmp[1].split(DLConstants.definition);
		}

		// Without either operator the line is only printed, and no axiom, not even the CTG
		// subclass, is added.
		if (tmp2.length <= 1) {
			System.out.println(CTGAnalyzer.class.toString() + DLConstants.tab + line);
			return;
		}

		// If so, it's BALANCED. If not, it's UNBALANCED.
		if (core.parser.isBalanced(tmp2[0]) && core.parser.isBalanced(tmp2[1])) {
			String lstr = tmp2[0].trim();
			String rstr = tmp2[1].trim();
			OWLClassExpression lexpr = core.analyzeDescription(lstr, null);
			OWLClassExpression expr = core.analyzeDescription(rstr, null);
			OWLAxiom subx = null;
			if (sub) {
				subx = core.factory.getOWLSubClassOfAxiom(lexpr, expr);
			} else {
				subx = core.factory.getOWLEquivalentClassesAxiom(lexpr, expr);
			}

			// Putting the label IRI on the axiom as a comment ties the logical axiom back to the
			// requirement it came from.
			OWLAnnotation commentAnno = core.factory.getOWLAnnotation(core.factory.getRDFSComment(),
					label.getIRI());
			Set<OWLAnnotation> notes = new HashSet<OWLAnnotation>();
			notes.add(commentAnno);
			OWLAxiom ax = subx.getAnnotatedAxiom(notes);

			core.manager.addAxiom(core.ontology, ax);

			// Only a named left class is linked from the label; a complex left expression gets no
			// such link.
			if (lexpr instanceof OWLClass) {
				OWLAnnotation comment = core.factory.getOWLAnnotation(core.factory.getRDFSComment(),
						((OWLClass) lexpr).getIRI());
				OWLAxiom ax2 = core.factory.getOWLAnnotationAssertionAxiom(label.getIRI(), comment);
				core.manager.addAxiom(core.ontology, ax2);
			}

			// Annotate the label with the original line.
			OWLAnnotation comment = core.factory.getOWLAnnotation(core.factory.getRDFSComment(),
					core.factory.getOWLLiteral(org, DLConstants.language_en));
			OWLAxiom ax2 = core.factory.getOWLAnnotationAssertionAxiom(label.getIRI(), comment);
			core.manager.addAxiom(core.ontology, ax2);

			// Reached only on the balanced path, whereas DAAnalyzer and FCAnalyzer classify the
			// label before parsing.
			OWLSubClassOfAxiom subx2 = core.factory.getOWLSubClassOfAxiom(label,
					core.factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.content_goal)));
			core.manager.addAxiom(core.ontology, subx2);
		} else {
			System.out.println("UNBALANCED: " + CTGAnalyzer.class.toString() + DLConstants.tab + line);
		}

	}

}
