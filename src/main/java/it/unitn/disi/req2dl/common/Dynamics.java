/*
 * Static collections shared by every analyzer for the life of the JVM; DAAnalyzer fills mp with
 * each non-named right side of an equivalence, keyed to its left expression, so later code can
 * look it up.
 */
package it.unitn.disi.req2dl.common;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLObjectPropertyExpression;

/**
 * Dynamic information collected during analysis.
 */
public class Dynamics {

	public static Set<OWLClassExpression> anonymousCpts = new HashSet<>();
	public static Set<OWLAxiom> specials = new HashSet<>();
	public static Set<OWLObjectPropertyExpression> nonSimpleProperties = new HashSet<>();
	public static HashMap<OWLClassExpression, OWLClassExpression> mp = new HashMap<>();
	public static HashMap<OWLClassExpression, OWLClassExpression> querys = new HashMap<>();

}
