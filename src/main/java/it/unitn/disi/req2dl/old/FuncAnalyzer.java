/*
 * Handles lines that start with "Func" or "Fv", written as "label := description". The label
 * becomes a named class that is defined as equivalent to the parsed description and is placed
 * under Func. Lines with no ":=" or with unbalanced brackets are printed and skipped. Both
 * prefixes end up under Func; no separate Fv class is used.
 */
package it.unitn.disi.req2dl.old;

import it.unitn.disi.req2dl.common.DLConstants;
import it.unitn.disi.req2dl.common.NDescriptionAnalyzer;

import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLEquivalentClassesAxiom;
import org.semanticweb.owlapi.model.OWLSubClassOfAxiom;

/*
 Func:=Alert the gate attendant prior to the scheduled departure time for a specific ticked ID. 
 Fv:=Confirm that the password complies with the rule. 
 */
public class FuncAnalyzer {
	public static void analyze(String line,NDescriptionAnalyzer core)
	{
		if(!(line.startsWith(DLConstants.function) || line.startsWith(DLConstants.function_abstract)))
			return;
		
		String[] tmp = line.split(":=");
		OWLClass label = core.factory.getOWLClass(IRI.create(DLConstants.base+tmp[0].trim()));
		// Getting the label from the factory adds nothing to the ontology, so returning here
		// leaves the ontology unchanged.
		if(tmp.length<=1)
		{
			System.out.println(FuncAnalyzer.class.toString()+"\t"+line);
			return;
		}
		String value = tmp[1];
		boolean balanced = core.parser.isBalanced(value);
		if(balanced==false)
		{
			System.out.println("UNBALANCED: "+FuncAnalyzer.class.toString()+"\t"+line);
			return;
		}
		// The label is passed to the parser as well, unlike the FG and knowledge analyzers, which
		// pass null.
		OWLClassExpression expr = core.analyzeDescription(value,label);
		
		// Equivalence rather than subclass makes the label fully defined, so a reasoner can
		// classify other expressions under it.
		OWLEquivalentClassesAxiom eq = core.factory.getOWLEquivalentClassesAxiom(label, expr);
		OWLSubClassOfAxiom sub = core.factory.getOWLSubClassOfAxiom(label,core.factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.function)));
		core.manager.addAxiom(core.ontology, eq);
		core.manager.addAxiom(core.ontology, sub);
		
	}
}
