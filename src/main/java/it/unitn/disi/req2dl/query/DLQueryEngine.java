/*
 * Answers DL queries written as Manchester-syntax class expressions. Each query is parsed against
 * the reasoner's root ontology and its imports, with entities named by their short forms, and the
 * reasoner is asked for the superclasses, subclasses, equivalent classes or instances of the
 * parsed expression. A name the ontology does not hold makes the parser throw its ParserException.
 */
package it.unitn.disi.req2dl.query;

import java.util.Set;

import org.coode.owlapi.manchesterowlsyntax.ManchesterOWLSyntaxEditorParser;
import org.semanticweb.owlapi.expression.ParserException;
import org.semanticweb.owlapi.expression.ShortFormEntityChecker;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLNamedIndividual;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.reasoner.OWLReasoner;
import org.semanticweb.owlapi.util.BidirectionalShortFormProviderAdapter;
import org.semanticweb.owlapi.util.ShortFormProvider;

public class DLQueryEngine {

	private OWLReasoner reasoner;
	private ShortFormProvider shortFormProvider;

	public DLQueryEngine(OWLReasoner reasoner, ShortFormProvider shortFormProvider) {
		this.reasoner = reasoner;
		this.shortFormProvider = shortFormProvider;
	}

	/**
	 * The short forms are read afresh on every query, so entities added since the last query are
	 * known by name; the adapter is given no manager, so it leaves no change listener behind.
	 */
	private OWLClassExpression parse(String classExpression) throws ParserException {
		OWLOntology ontology = reasoner.getRootOntology();
		OWLOntologyManager manager = ontology.getOWLOntologyManager();
		Set<OWLOntology> ontologies = manager.getImportsClosure(ontology);
		BidirectionalShortFormProviderAdapter names = new BidirectionalShortFormProviderAdapter(ontologies,
				shortFormProvider);
		ManchesterOWLSyntaxEditorParser parser = new ManchesterOWLSyntaxEditorParser(manager.getOWLDataFactory(),
				classExpression);
		parser.setDefaultOntology(ontology);
		parser.setOWLEntityChecker(new ShortFormEntityChecker(names));
		return parser.parseClassExpression();
	}

	public Set<OWLClass> getSuperClasses(String classExpression, boolean direct) throws ParserException {
		return reasoner.getSuperClasses(parse(classExpression), direct).getFlattened();
	}

	public Set<OWLClass> getSubClasses(String classExpression, boolean direct, DLQueryWorker worker)
			throws ParserException {
		return reasoner.getSubClasses(parse(classExpression), direct).getFlattened();
	}

	public Set<OWLClass> getEquivalentClasses(String classExpression) throws ParserException {
		return reasoner.getEquivalentClasses(parse(classExpression)).getEntities();
	}

	public Set<OWLNamedIndividual> getInstances(String classExpression, boolean direct, DLQueryWorker worker)
			throws ParserException {
		return reasoner.getInstances(parse(classExpression), direct).getFlattened();
	}

}
