/*
 * Turns a requirement line of the form "label := left :< right" that starts with "FG" into axioms:
 * the label becomes a named subclass of FG, and the two sides, parsed by the shared
 * NDescriptionAnalyzer, become a subclass axiom. The subclass axiom carries an rdfs:comment naming
 * the label's IRI, and the label itself gets the untouched line as an English comment. For "FG1 :=
 * A :< B" this adds FG1 ⊑ FG, A ⊑ B annotated with FG1's IRI, and FG1's text comment.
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

public class FGAnalyzer
{
	public static void analyze(String line,NDescriptionAnalyzer core)
	{
		// Kept before any splitting so that the annotation at the end stores the exact input text.
		String originalLine=line;
		if(!line.startsWith(DLConstants.functional_goal))
			return;
		
		String[] tmp = line.split(":=");
		OWLClass label = core.factory.getOWLClass(IRI.create(DLConstants.base+tmp[0].trim()));
		
		//the labelled goal is a subclass of FG
		OWLSubClassOfAxiom sub = core.factory.getOWLSubClassOfAxiom(label,core.factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.functional_goal)));
		// Added before the line is checked for ":<" or balanced brackets, so even a rejected line
		// still leaves the label as an FG subclass.
		core.manager.addAxiom(core.ontology, sub);
		
		
		// A line without ":=" keeps its single piece and is printed and skipped below.
		tmp = tmp.length > 1 ? tmp[1].split(":<") : tmp;
		if(tmp.length<=1)
		{
			System.out.println(FGAnalyzer.class.toString()+"\t"+line);
			return;
		}
		
		// Both sides must balance before either is parsed; a failure only prints the line and adds
		// nothing further.
		boolean balanced = core.parser.isBalanced(tmp[0]) && core.parser.isBalanced(tmp[1]);
		if(balanced==false)
		{
			System.out.println("UNBALANCED: "+FGAnalyzer.class.toString()+"\t"+line);
			return;
		}
		
		String lstr = tmp[0].trim();
		String rstr = tmp[1].trim();
		
		// Null is passed as the second argument here, unlike the function analyzer, which passes
		// its label.
		OWLClassExpression lexpr = core.analyzeDescription(lstr,null);
		OWLClassExpression expr = core.analyzeDescription(rstr,null);
		OWLAxiom subx = core.factory.getOWLSubClassOfAxiom(lexpr, expr);

		//annotate axioms with origins
		OWLAnnotation commentAnno = core.factory.getOWLAnnotation(core.factory.getRDFSComment(), label.getIRI());
		Set<OWLAnnotation> notes = new HashSet<OWLAnnotation> ();
		notes.add(commentAnno);
		OWLAxiom ax = subx.getAnnotatedAxiom(notes);
		core.manager.addAxiom(core.ontology, ax);
		
		
		
		OWLAnnotation comment = core.factory.getOWLAnnotation(core.factory.getRDFSComment(), core.factory.getOWLLiteral(originalLine,DLConstants.language_en));
		OWLAxiom ax2 = core.factory.getOWLAnnotationAssertionAxiom(label.getIRI(), comment);
		core.manager.addAxiom(core.ontology, ax2);
		
	}
}
