/*
 * Translates requirement text and parsed requirement-DSL value nodes into OWL class expressions,
 * adding supporting axioms to the shared ontology as it goes. analyzeDescription is the recursive
 * entry point for text: it splits on ∧, ∨ and not, then handles functional forms, attribute
 * blocks, nominals in braces and dotted paths, and otherwise creates a named class. Attribute
 * blocks go through analyzeImplictConcurrentConstructs, which turns each attr: value pair into a
 * property restriction through analyzeCardinality. Numeric regions pass from analyzeDataRegion to
 * analyzeDecoratedValue or analyzePercentage, then to analyzeUnit, and come out as data
 * restrictions. Every method relies on the manager, ontology, factory and parser fields that the
 * four-argument constructor sets, and most of them change the ontology as a side effect.
 */
package it.unitn.disi.req2dl.common;

import com.gadberry.utility.expression.Expression;

import it.unitn.disi.req2dl.old.Parser;

import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.eclipse.xtext.nodemodel.util.NodeModelUtils;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLDataIntersectionOf;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLDataRange;
import org.semanticweb.owlapi.model.OWLDatatypeRestriction;
import org.semanticweb.owlapi.model.OWLEquivalentClassesAxiom;
import org.semanticweb.owlapi.model.OWLIndividual;
import org.semanticweb.owlapi.model.OWLLiteral;
import org.semanticweb.owlapi.model.OWLNamedIndividual;
import org.semanticweb.owlapi.model.OWLObjectAllValuesFrom;
import org.semanticweb.owlapi.model.OWLObjectExactCardinality;
import org.semanticweb.owlapi.model.OWLObjectIntersectionOf;
import org.semanticweb.owlapi.model.OWLObjectOneOf;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLObjectSomeValuesFrom;
import org.semanticweb.owlapi.model.OWLObjectUnionOf;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.model.OWLSubClassOfAxiom;
import org.semanticweb.owlapi.vocab.OWLFacet;
import org.xtext.ontorml.reqDSL.AtomicValue;
import org.xtext.ontorml.reqDSL.CompValue;
import org.xtext.ontorml.reqDSL.DecoratedValue;
import org.xtext.ontorml.reqDSL.LRBound;
import org.xtext.ontorml.reqDSL.MathFunction;
import org.xtext.ontorml.reqDSL.Percentage;
import org.xtext.ontorml.reqDSL.RegionExpr;
import org.xtext.ontorml.reqDSL.ReqDSLPackage;
import org.xtext.ontorml.reqDSL.SubjT;
import org.xtext.ontorml.reqDSL.Unit;
import org.xtext.ontorml.reqDSL.ValueAndUnit;

/**
 * The only state carried from one call to the next is the set of attribute names that already have
 * a sub-property axiom; a new instance starts with that set empty.
 */
public class NDescriptionAnalyzer {
	public  OWLOntologyManager manager;
	public  OWLOntology ontology;
	public  OWLDataFactory factory;
	public Parser parser;	
	//object attributes 
	private HashSet<String> properties = new HashSet<String>();
	/**
	 * Passed as parent to the bare parts of an attribute block that belongs to a function, so that
	 * each such class becomes its subclass; null when the no-argument constructor is used.
	 */
	public OWLClass activity = null;
	/**
	 * Default superclass for newly seen named classes and anonymous Cpt classes that have no
	 * superclass yet.
	 */
	public OWLClass concreteEty = null;
	
	/**
	 * Leaves every collaborator null, so any analysis method called on such an instance throws
	 * NullPointerException when it first uses factory or parser.
	 */
	public NDescriptionAnalyzer(){
		
	}
	
	/**
	 * The factory must be non-null here because it is used at once to resolve the two fixed
	 * classes.
	 */
	public NDescriptionAnalyzer(OWLOntologyManager manager, OWLOntology ontology,OWLDataFactory factory, Parser parser ){
		this.manager = manager;
		this.ontology = ontology;
		this.factory = factory;
		this.parser = parser;
		activity = factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.activity));
		concreteEty = factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.concrete_entity));
		
	}
	/**
	 * Takes the first equivalent-classes axiom of g in the set's iteration order and searches the
	 * members of its second operand for a some, exact-cardinality or only restriction on p. When
	 * one is found, its filler is made a subclass of invP some g, which links the filler back to g
	 * through the inverse property. This requires g to have at least one such axiom whose second
	 * operand is an intersection or a union.
	 */
	private void rewriteAxiom(OWLClass g, OWLObjectProperty p, OWLObjectProperty invP){
		Set<OWLEquivalentClassesAxiom> rs = ontology.getEquivalentClassesAxioms(g);
		OWLEquivalentClassesAxiom[] exs = new OWLEquivalentClassesAxiom[rs.size()];
		exs = rs.toArray(exs);
		OWLEquivalentClassesAxiom ex = exs[0];	
		List<OWLClassExpression> list = ex.getClassExpressionsAsList();
		Set<OWLClassExpression> conjuncts = null;				
		// Only an intersection or a union in second position is split into its members.
		if(list.get(1) instanceof OWLObjectIntersectionOf){
			conjuncts = list.get(1).asConjunctSet();
		}else if (list.get(1) instanceof OWLObjectUnionOf){
			conjuncts = list.get(1).asDisjunctSet();
		}
		OWLClassExpression filler = null;
		Iterator<OWLClassExpression> it1 = conjuncts.iterator();
		while(it1.hasNext()){
			OWLClassExpression e = it1.next();
			if(e instanceof OWLObjectSomeValuesFrom){
				OWLObjectSomeValuesFrom s = (OWLObjectSomeValuesFrom)e;
				if(p.equals(s.getProperty())){
					filler = s.getFiller();
					break;
				}
			}else if(e instanceof OWLObjectExactCardinality){
				OWLObjectExactCardinality s = (OWLObjectExactCardinality)e;
				if(p.equals(s.getProperty())){
					filler = s.getFiller();
					break;
				}
			}else if(e instanceof OWLObjectAllValuesFrom){
				OWLObjectAllValuesFrom s = (OWLObjectAllValuesFrom)e;
				if(p.equals(s.getProperty())){
					filler = s.getFiller();
					break;
				}
			}else {
				continue;
			}
		}
		if(filler!=null){
			// A filler that has an entry in Dynamics.mp is replaced by its mapped expression
			// before the axiom is built.
			if(Dynamics.mp.containsKey(filler)){
				filler = Dynamics.mp.get(filler); 
			}
			OWLAxiom ax = factory.getOWLSubClassOfAxiom(filler, 
                    factory.getOWLObjectSomeValuesFrom(invP, g));
			manager.addAxiom(ontology, ax);
		}
	}
	
	/**
	 * Parses a modifier into an object cardinality on p with filler e. A leading ≥, > or >= gives
	 * a minimum; ≤, < or <= gives a maximum; = or a bare number gives an exact count. For example
	 * "<=3" drops two characters and yields max 3. A strict > or < is treated the same as the
	 * inclusive form. Any other first character returns null, an empty string throws
	 * StringIndexOutOfBoundsException, and a non-numeric remainder throws NumberFormatException.
	 */
	public OWLClassExpression analyzeCardinality(String special, OWLObjectProperty p, OWLClassExpression e){
		OWLClassExpression o = null;
		char ch= special.charAt(0);
		char ch2 = 0;
		// The second character is read only when the string has three or more characters, so ">5"
		// is read as > followed by 5, while ">=" on its own leaves "=" to parse and fails.
		if(special.length()>=3){
			ch2= special.charAt(1);
		}
		Integer cnt = -1;
		
		if(ch==DLConstants.char_equalOrLargerThan){
			special = special.substring(1);
			cnt = Integer.parseInt(special);
			o = factory.getOWLObjectMinCardinality(cnt, p, e);
		}else if (ch=='>'){
			if(ch2=='='){
				special = special.substring(2);
			}else{
				special = special.substring(1);
			}
			cnt = Integer.parseInt(special);
			o = factory.getOWLObjectMinCardinality(cnt, p, e);
		}else if(ch==DLConstants.char_equalOrSmallerThan){
			special = special.substring(1);
			cnt = Integer.parseInt(special);
			o = factory.getOWLObjectMaxCardinality(cnt, p, e);
		}else if(ch=='<'){
			if(ch2=='='){
				special = special.substring(2);
			}else{
				special = special.substring(1);
			}
			cnt = Integer.parseInt(special);
			o = factory.getOWLObjectMaxCardinality(cnt, p, e);
		}else if(ch=='=') {
			special = special.substring(1);
			cnt = Integer.parseInt(special);
			o = factory.getOWLObjectExactCardinality(cnt, p, e);
		}else if(Character.isDigit(ch)){
			cnt = Integer.parseInt(special);
			o = factory.getOWLObjectExactCardinality(cnt, p, e);
		}
		return o;
	}
	
	/**
	 * Uses the same scheme for a data property and a data range, but recognises only ≥, ≤, = and a
	 * bare number; an ASCII > or < falls through and returns null.
	 */
	public OWLClassExpression analyzeCardinality(String special, OWLDataProperty p, OWLDataRange e){
		OWLClassExpression o = null;
		char ch= special.charAt(0);		
		Integer cnt = -1;
		
		if(ch==DLConstants.char_equalOrLargerThan){
			special = special.substring(1);
			cnt = Integer.parseInt(special);
			o = factory.getOWLDataMinCardinality(cnt, p, e);
		}else if (ch==DLConstants.char_equalOrSmallerThan){
			special = special.substring(1);
			cnt = Integer.parseInt(special);
			o = factory.getOWLDataMaxCardinality(cnt, p, e);
		}else if (ch=='='){			
			special = special.substring(1);
			cnt = Integer.parseInt(special);
			o = factory.getOWLDataExactCardinality(cnt, p, e);
		}else if(Character.isDigit(ch)){
			cnt = Integer.parseInt(special);
			o = factory.getOWLDataExactCardinality(cnt, p, e);
		}
		return o;
	}

	/**
	 * Builds the conjunction of restrictions for an attribute block. The parser splits value into
	 * parts. A part without a colon is analysed as a plain description, with activity as its
	 * parent when the block belongs to a function. A part of the form attr: value becomes the
	 * object property named by attr, with spaces turned into underscores. Its value is analysed
	 * recursively, and the optional leading modifier chooses the restriction. A single result is
	 * returned as it is; several are intersected.
	 */
	public OWLClassExpression analyzeImplictConcurrentConstructs(String value,OWLClassExpression parent){
		Vector<String> ptns = parser.getBuildingBlocks(value);
		Vector<OWLClassExpression> exprs = new Vector<OWLClassExpression>();
		HashSet<String> keys = parser.retrieveAttrs(ptns);
		boolean isF = false;		
		// The block also counts as a function when any attribute is subject, actor, object or
		// means, even if the parent is not a function.
		boolean implicitF = keys.contains(DLConstants.subj.toLowerCase()) ||keys.contains(DLConstants.actor.toLowerCase())||keys.contains(DLConstants.obj.toLowerCase())|| keys.contains(DLConstants.means);
		if(parent!=null){
			// A parent counts as a function when its string form, with the namespace removed,
			// starts with <Func, so this test depends on how OWL objects render through toString.
			String label = parent.toString().replaceAll(DLConstants.base, "");			       
			isF = label.startsWith("<Func");
		}
		OWLClassExpression owle = null;
		for(String content: ptns){			
			if(!(content.contains(":"))){
				if(isF ||implicitF){
					owle = analyzeDescription(content, activity);
				}else{
					owle =  analyzeDescription(content, null);
				}
				exprs.add(owle);
				continue;
			}
			int idx = content.indexOf(":");			
			String attr = content.substring(0, idx).trim();
			
	        String attrValue = content.substring(idx+1).trim();			
			String modifier = parser.findModifiers(attrValue);
			boolean hasSpecial = modifier!=null;
			if(hasSpecial){
				int len = modifier.length();
			    // The modifier is cut from the front of the value by its length, so findModifiers
			    // has to return a prefix of attrValue for the remaining value to be correct.
			    attrValue = attrValue.substring(len).trim();				
			}            
            attr = attr.replaceAll(" ", "_");
            
            OWLObjectProperty p = factory.getOWLObjectProperty(IRI.create(DLConstants.base+attr));
            // Each attribute name gets its sub-property axiom under RelateTo only the first time
            // this instance sees it.
            if(!properties.contains(attr)){
            	properties.add(attr);
            	OWLObjectProperty pprop = factory.getOWLObjectProperty(IRI.create(DLConstants.base + DLConstants.relateto));
				manager.addAxiom(ontology, factory.getOWLSubObjectPropertyOfAxiom(p, pprop));
            }
          //recursively analyze the value of the attribute
			owle = analyzeDescription(attrValue, null);
            OWLClassExpression e = null;
            OWLClassExpression ex = null;
            if(hasSpecial){
            	// Spaces are removed so that a modifier such as "≥ 2" becomes "≥2" before the
            	// keyword and digit checks.
            	modifier = modifier.replaceAll(" ", "");             	
	            if(modifier.equals(DLConstants.card_universality)){
	            	e = factory.getOWLObjectAllValuesFrom(p,owle);
	            }else if(modifier.equals(DLConstants.card_some)){
	           	    e =   factory.getOWLObjectSomeValuesFrom(p,owle);
	            }           	
	         	// A numeric modifier overrides any only or some result with a cardinality
	         	// restriction. When the cardinality is not functional, or the block is not a
	         	// function, the functional-property axiom is only collected in Dynamics.specials
	         	// and is not added here.
	         	if(parser.isDigitals(modifier)){            		
	            	e = analyzeCardinality(modifier, p, owle);
	            	//a functional cardinality on a function makes the property functional
	            	if(parser.isFunctionlCardinality(modifier) && isF){
	            		manager.addAxiom(ontology, factory.getOWLFunctionalObjectPropertyAxiom(p));
	            	}else{
	            		Dynamics.specials.add( factory.getOWLFunctionalObjectPropertyAxiom(p));
	            		
	            	}
	            }
	         //TODO: some other modifiers
            }else{
            	// Without a modifier, an attribute defaults to exactly one value, and inside a
            	// function its property is also declared functional.
            	e = analyzeCardinality(DLConstants.default_cardinality, p, owle);
            	if(isF){
            		manager.addAxiom(ontology, factory.getOWLFunctionalObjectPropertyAxiom(p));
            	}            		
            }
            // e stays null for a modifier that is neither only, some nor numeric, and in that case
            // no restriction is added for this attribute.
            if(e!=null){
            	exprs.add(e);
            }            	
            // Inside a function every attribute also gets an only restriction, so its values are
            // limited to the analysed filler as well as counted.
            if(isF){
            	ex =  factory.getOWLObjectAllValuesFrom(p, owle);
            	exprs.add(ex);
            }
		}
		OWLClassExpression[] list = new OWLClassExpression[exprs.size()];
		list = exprs.toArray(list);
		OWLClassExpression e = null;
		// If no parts were produced, list is empty and list[0] throws
		// ArrayIndexOutOfBoundsException.
		if(list.length>1){
			 e = factory.getOWLObjectIntersectionOf(list);
		}else{
			e = list[0];
		}
		return e;
	}
	
	/**
	 * Maps a description to a class expression by testing its forms in a fixed order: ∧
	 * conjunction, ∨ disjunction, not, the functional form f(s), attribute block, nominal in
	 * braces, dotted path, and finally a plain class name. Because the connectives are tested
	 * first, a string is split into its operands before any operand is inspected for other forms.
	 * parent is passed down to most recursive calls but not to attribute values or brace contents.
	 * It takes effect only in the plain-name and attribute-block cases.
	 */
	public OWLClassExpression analyzeDescription(String value, OWLClassExpression parent) {
        OWLClassExpression e = null;
        value = parser.clean(value);
		if(parser.isBuildingBlock(value,DLConstants.char_intersection)){
			Vector<String> blocks = parser.getBuildingBlocks(value,DLConstants.char_intersection);
			Set<OWLClassExpression> exprs = new HashSet<OWLClassExpression>(blocks.size()) ;
			// An empty split yields null instead of an empty intersection.
			if(blocks.size()>0){
				for(String str: blocks){
					exprs.add(analyzeDescription(str, parent));
				}
				// The operands are collected in a HashSet, so duplicate operands collapse into
				// one.
				return factory.getOWLObjectIntersectionOf(exprs);
			}else{
				return null;
			}
		}else if(parser.isBuildingBlock(value,DLConstants.char_union)){
   		    Vector<String> blocks = parser.getBuildingBlocks(value,DLConstants.char_union);
   		    Set<OWLClassExpression> exprs = new HashSet<OWLClassExpression>(blocks.size()) ;
   		    if(blocks.size()>0){
				for(String str: blocks){
					exprs.add(analyzeDescription(str, parent));
				}
				return factory.getOWLObjectUnionOf(exprs);
			}else{
				return null;
			}
		}else if(parser.isBuildingBlock(value,DLConstants.negation)){
			// analyzeConcept strips the not keyword; the remainder is analysed with the same
			// parent and wrapped in a complement.
			value = parser.analyzeConcept(value,DLConstants.negation);
			OWLClassExpression cls = analyzeDescription(value, parent);
			//if the value starts with the key word "not", then it must enclose the specification with balanced parentheses.
			//it may have other form.
			return factory.getOWLObjectComplementOf(cls);
		}else if(parser.isMappingFunctionalForm(value)){
			//functional form
	        //the value part must follow with a balanced parentheses
			int start = value.indexOf("(");
			String f = value.substring(0, start).trim();
			int end = parser.findBalancePosition(value, start, '(', ')');
			String s = value.substring(start+1, end);
			OWLClassExpression qltFunc = analyzeDescription(f,  parent);
			OWLClassExpression qltSubjT = analyzeDescription(s,  parent);
			OWLObjectProperty valueOf = factory.getOWLObjectProperty(IRI.create(DLConstants.base + DLConstants.valueOfQuality));
			OWLObjectProperty ih = factory.getOWLObjectProperty(IRI.create(DLConstants.base + DLConstants.inhere));

			e = analyzeCardinality(DLConstants.default_cardinality, ih, qltSubjT);
			e= factory.getOWLObjectSomeValuesFrom(valueOf, factory.getOWLObjectIntersectionOf(qltFunc,e));
			return e;
		}else if(value.contains("<") && !parser.isNotBuildingBlock(value, "<", ">")){
			//must analyze the attributes
			e = analyzeImplictConcurrentConstructs(value, parent);
			return e;
		}else if(value.contains("{")){
			//a nominal should be only part of the two representative expressions
			//representative description and triple
			int start = value.indexOf("{");
			int end = parser.findBalancePosition(value,start,'{','}');
			String content = value.substring(start+1,end);			
			//TODO: to deal with the possible GN notation inside the curly braces
			if(content.contains("<")||content.contains(".")){
				OWLClassExpression cpt = analyzeDescription(content, null);
				Dynamics.anonymousCpts.add(cpt);
				OWLClass c1 = factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.concept+Dynamics.anonymousCpts.size()));
				Set<OWLClassExpression> sups = c1.getSuperClasses(ontology);
				if(sups==null || sups.size()<=0){
					OWLAxiom sub= factory.getOWLSubClassOfAxiom(c1,concreteEty);
					manager.addAxiom(ontology, sub);
				}				
				OWLAxiom ax = factory.getOWLEquivalentClassesAxiom(c1, cpt);
				manager.addAxiom(ontology, ax);
				OWLNamedIndividual indi = factory.getOWLNamedIndividual(IRI.create(DLConstants.base + DLConstants.concept+Dynamics.anonymousCpts.size()));
				OWLObjectOneOf one = factory.getOWLObjectOneOf(new OWLIndividual[]{indi});				
				return one;
			}else{
				// Otherwise the content is a comma list of individual names, each trimmed with
				// spaces turned into underscores; for example {red, dark blue} yields the nominal
				// of red and dark_blue.
				String[] tmp = content.split(",");
				Set<OWLNamedIndividual> indis = new HashSet<OWLNamedIndividual>();
				for(String str: tmp){
					str=str.trim();
					str=str.replace(" ", "_");
					OWLNamedIndividual indi = factory.getOWLNamedIndividual(IRI.create(DLConstants.base+str));
					indis.add(indi);
				}
				OWLObjectOneOf one = factory.getOWLObjectOneOf(indis);
				return one;
			}	
		}else if(parser.hasSymbol(value, '.')){
			// Only the first two pieces of g.p are used. inverse_p is declared the inverse of p,
			// and the result inverse_p some g covers things that some g reaches through p; for
			// example Car.wheel gives inverse_wheel some Car.
			String[] tmp = parser.split(value, '.');
			OWLClass g = factory.getOWLClass(IRI.create(DLConstants.base+tmp[0].trim()));
			OWLObjectProperty p = factory.getOWLObjectProperty(IRI.create(DLConstants.base+tmp[1].trim()));
			OWLObjectProperty p2 = factory.getOWLObjectProperty(IRI.create(DLConstants.base + DLConstants.reverse_role+tmp[1].trim()));
			OWLAxiom ax = factory.getOWLInverseObjectPropertiesAxiom(p, p2);
			manager.addAxiom(ontology, ax);
			e = factory.getOWLObjectSomeValuesFrom(p2, g);
			return e;
		}else{
			 value = value.trim();
			 value = value.replace(" ", "_");
	     	 OWLClass cls = factory.getOWLClass(IRI.create(DLConstants.base+value));
	         Set<OWLClassExpression> sups = cls.getSuperClasses(ontology);
	         OWLSubClassOfAxiom sub = null;
	         // A given parent becomes the superclass. Without one, a name that contains neither FG
	         // nor QG and has no superclass yet is placed under concreteEty.
	         if(parent!=null){
	        	  sub = factory.getOWLSubClassOfAxiom(cls, parent);
	        	  manager.addAxiom(ontology, sub);
	        	  parent = null;
	         }
	         else if(!value.contains(DLConstants.functional_goal) && !value.contains(DLConstants.quality_goal) && (sups==null || sups.size()<=0)){
	           	sub = factory.getOWLSubClassOfAxiom(cls,concreteEty);
		    	manager.addAxiom(ontology, sub);
	         }	         
			 return cls;
		}			
	}
	
	/**
	 * Builds the restriction for one numeric bound on hasQCValueIn. With a facet, the result is
	 * exactly one value in the double range restricted by that facet; without a facet, it is
	 * hasQCValueIn with the literal itself. A non-empty percentage sign together with
	 * MIN_INCLUSIVE or MAX_INCLUSIVE replaces this with some hasPercentage value in [lt, 100] or
	 * [0, lt]. Otherwise a unit adds exactly one hasUnit of the named unit class and the axioms
	 * placing it in the class hierarchy.
	 */
	private  OWLClassExpression analyzeUnit(OWLLiteral lt, OWLFacet facet, Unit unit, String pct){
		OWLDataProperty hasQCValuein = factory.getOWLDataProperty(IRI.create(DLConstants.base + DLConstants.hasQCValueIn));
		OWLDataProperty hasPct = factory.getOWLDataProperty(IRI.create(DLConstants.base + DLConstants.hasPct));
		OWLClassExpression e = null;
		OWLClassExpression rs = null;
		OWLDatatypeRestriction dr = null;
		if(facet!=null){
			dr = factory.getOWLDatatypeRestriction(factory.getDoubleOWLDatatype(), facet, lt);
			e = analyzeCardinality(DLConstants.default_cardinality, hasQCValuein, dr);
		}
		else{
			e =  factory.getOWLDataHasValue(hasQCValuein, lt);
		}
		
		// A percentage with any other facet, such as MIN_EXCLUSIVE, skips the unit branch and
		// returns the hasQCValueIn part alone.
		if(pct!=null&&!pct.equals("")&&facet!=null){
			if(facet!=null && facet.equals(OWLFacet.MIN_INCLUSIVE)){
				OWLLiteral end = factory.getOWLLiteral(100.0);
				OWLDatatypeRestriction upper = factory.getOWLDatatypeRestriction(factory.getDoubleOWLDatatype(),OWLFacet.MAX_INCLUSIVE, end);
				OWLDataIntersectionOf bmark = factory.getOWLDataIntersectionOf(new OWLDataRange[]{dr,upper});
				rs =factory.getOWLDataSomeValuesFrom(hasPct, bmark);
				return rs;
			}
			else if(facet!=null&& facet.equals(OWLFacet.MAX_INCLUSIVE)){
				OWLLiteral start = factory.getOWLLiteral(0.0);
				OWLDatatypeRestriction low = factory.getOWLDatatypeRestriction(factory.getDoubleOWLDatatype(),OWLFacet.MIN_INCLUSIVE, start);
				OWLDataIntersectionOf bmark = factory.getOWLDataIntersectionOf(new OWLDataRange[]{low,dr});
				rs =	factory.getOWLDataSomeValuesFrom(hasPct, bmark);
				return rs;
			}
		}else if(unit!=null){
			// The unit's source text is split at parentheses and the second piece becomes the
			// class name, so "(kg)" splits into "" and "kg" and gives kg. Text without a
			// parenthesis throws ArrayIndexOutOfBoundsException.
			String un =NodeModelUtils.getTokenText(NodeModelUtils.findActualNodeFor(unit));
			un = un.split("[\\(\\)]")[1];
			OWLObjectProperty hasUnit = factory.getOWLObjectProperty(IRI.create(DLConstants.base + DLConstants.hasUnit));
			OWLClass unitCls = factory.getOWLClass(IRI.create(DLConstants.base+un));			
			OWLClassExpression r = analyzeCardinality(DLConstants.default_cardinality, hasUnit, unitCls);
			rs = factory.getOWLObjectIntersectionOf(e,r);
			OWLClass lblCls = factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.unit));	
			OWLAxiom ax = factory.getOWLSubClassOfAxiom(lblCls,factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.abstract_entity)));
			manager.addAxiom(ontology, ax);		
			ax = factory.getOWLSubClassOfAxiom(unitCls,lblCls);
			manager.addAxiom(ontology, ax);			
			return rs;
		}
		return e;
	}
	
	/**
	 * The fractional digits of av as written, so the 05 of 12.05 keeps its leading zero.
	 */
	private String fractionalDigits(AtomicValue av){
		return NodeModelUtils.getTokenText(NodeModelUtils.findNodesForFeature(av, ReqDSLPackage.Literals.ATOMIC_VALUE__FRACTIONAL).get(0));
	}

	/**
	 * A strict > leaves the value itself out of the range, while ≥ and >= take it in.
	 */
	private OWLFacet lowerBoundFacet(String oper){
		return oper.contains(">") && !oper.contains(">=") ? OWLFacet.MIN_EXCLUSIVE : OWLFacet.MIN_INCLUSIVE;
	}

	/**
	 * Handles only AtomicValue; any other kind gives null. The number is rebuilt from its integral
	 * and fractional digits as written, so 12 and 05 give 12.05, and a fractional part of 0 gives
	 * just 12. With no operator, a percent sign makes the value a lower bound and its absence makes
	 * it an exact value. ≥ and >= give MIN_INCLUSIVE, > gives MIN_EXCLUSIVE, operators containing ≤
	 * or < give MAX_INCLUSIVE, and any other operator, such as =, gives null. No unit is ever
	 * passed.
	 */
	public  OWLClassExpression analyzePercentage(String oper, Percentage pct, OWLClassExpression parent){
	    OWLClassExpression rs = null;
		StringBuilder stb = new StringBuilder();
		 if(pct instanceof AtomicValue){
			 AtomicValue av = (AtomicValue) pct;
			 int pre = av.getIntegral();
			 int post = av.getFractional();
			 String pctsymbol  = av.getPctsymbol();
			 stb.append(pre);
			 if(post>0){
				 stb.append(".").append(fractionalDigits(av));
			 }
			 double v = Double.parseDouble(stb.toString());
			 if(oper==null||oper.equals("")){
				 OWLLiteral lt =  factory.getOWLLiteral(v);
				 if(pctsymbol!=null &&!pctsymbol.equals("")){
					 rs = analyzeUnit(lt, OWLFacet.MIN_INCLUSIVE,null, pctsymbol);
				 }else{
					 rs = analyzeUnit(lt, null,null, pctsymbol);
				 }
				 return rs;
			 }else if(oper.contains(DLConstants.equalOrLargerThan)||oper.contains(">=")||oper.contains(">")){
				OWLLiteral lt =  factory.getOWLLiteral(v);
				 rs = analyzeUnit(lt, lowerBoundFacet(oper),null, pctsymbol);
				 return rs;
			 }else if(oper.contains(DLConstants.equalOrSmallerThan)||oper.contains("<=")||oper.contains("<")){
				OWLLiteral lt =  factory.getOWLLiteral(v);
				 rs = analyzeUnit(lt,  OWLFacet.MAX_INCLUSIVE,null, pctsymbol);
				 return rs;
			 }
		 }
		return rs;
	}
	
	/**
	 * Uses the same number and operator handling as analyzePercentage, but passes the
	 * ValueAndUnit's unit on to analyzeUnit. A MathFunction becomes the intersection of the class
	 * named by the function with the description parsed from its argument's source text. Any other
	 * CompValue gives null.
	 */
	private  OWLClassExpression analyzeDecoratedValue(String oper, CompValue cmpV, OWLClassExpression parent){
		  OWLClassExpression rs = null;
		  StringBuilder stb = new StringBuilder();
		  if(cmpV instanceof ValueAndUnit){
				 AtomicValue av = ((ValueAndUnit) cmpV).getValue();
				 Unit unit = ((ValueAndUnit) cmpV).getUnit();
				 int pre = av.getIntegral();
				 int post = av.getFractional();
				 String pct = av.getPctsymbol();
				 stb.append(pre);				
				 if(post>0){
					stb.append(".").append(fractionalDigits(av));
				 }
				 double v = Double.parseDouble(stb.toString());
				 if(oper==null||oper.equals("")){
					 OWLLiteral lt =  factory.getOWLLiteral(v);
					 if(pct!=null&&!pct.equals("")){
						 rs = analyzeUnit(lt, OWLFacet.MIN_INCLUSIVE,unit,pct);
					 }else{
						 rs = analyzeUnit(lt, null,unit,pct);
					 }
					 return rs;
				 }else if(oper.contains(DLConstants.equalOrLargerThan)||oper.contains(">=")||oper.contains(">")){
					  OWLLiteral lt =  factory.getOWLLiteral(v);
					    rs = analyzeUnit(lt, lowerBoundFacet(oper),unit,pct);
					    return rs;
				 }else if(oper.contains(DLConstants.equalOrSmallerThan)||oper.contains("<=")||oper.contains("<")){
					 OWLLiteral lt =  factory.getOWLLiteral(v);
					    rs = analyzeUnit(lt,  OWLFacet.MAX_INCLUSIVE,unit, pct);
					    return rs;
				 }
			 }else if (cmpV instanceof MathFunction) {
				 String fname = ((MathFunction) cmpV).getMathFName();
				 SubjT subj = ((MathFunction) cmpV).getMathBody().getArg();				 
				 String s = NodeModelUtils.getTokenText(NodeModelUtils.findActualNodeFor(subj));
				 OWLClassExpression expr = analyzeDescription(s, null);
				 OWLClass fcls = factory.getOWLClass(IRI.create(DLConstants.base+fname));
				 rs = factory.getOWLObjectIntersectionOf(fcls, expr);
				 return rs;
			 }
		  return rs;
	  }
	
	/**
	 * A DecoratedValue is analysed with its own operator. An LRBound becomes the intersection of
	 * its left bound read with >= and its right bound read with <=, so both ends go through the ≥
	 * and ≤ branches of analyzeDecoratedValue. Any other region expression gives null.
	 */
	public   OWLClassExpression   analyzeDataRegion(OWLDataProperty p, RegionExpr rgExpr, OWLClassExpression parent){
		  String oper = null;
		  CompValue cmpV = null;
		  CompValue lcmpV = null;
		  CompValue rcmpV = null;
		  OWLClassExpression rs = null;
		  OWLClassExpression rs2 = null;
		  if(rgExpr instanceof DecoratedValue){
			  oper = ((DecoratedValue) rgExpr).getComp();
			  cmpV = ((DecoratedValue) rgExpr).getV();
			  rs = analyzeDecoratedValue(oper, cmpV, parent);
			  return rs;
		  }else if(rgExpr instanceof LRBound){
			  lcmpV = ((LRBound) rgExpr).getLb();
			  rcmpV = ((LRBound) rgExpr).getRb();
			  rs =  analyzeDecoratedValue(">=", lcmpV, parent);		  
			  rs2 = analyzeDecoratedValue("<=", rcmpV, parent);
			  rs = factory.getOWLObjectIntersectionOf(rs,rs2);
			  return rs;
		  }	  
		  return null;
	  }
	
	/**
	 * Values above 1.0, as read by getDataValue, and upper bounds written with ≤ go to
	 * constructIntegerRange. Otherwise the ≥ sign is removed and the text is parsed either as a
	 * percentage, where "50%" gives 0.5, or as an arithmetic expression, then rounded to two
	 * places. If parsing fails, the stack trace is printed and v keeps the value from getDataValue.
	 */
	public   OWLClassExpression   analyzeDataRegion( OWLDataProperty p, String value){
		 double v = 0.0;
		 v = parser.getDataValue(value);
		 if(v>1.0 || value.trim().charAt(0)==DLConstants.char_equalOrSmallerThan){
			 return constructIntegerRange(p, value);			 
		 }
		 try {
			value = value.replaceAll(DLConstants.equalOrLargerThan, "").trim();
			if(value.contains("%")){
				v = new DecimalFormat("0.0#%").parse(value).doubleValue();	
			}else{
				v = Expression.evaluate(value).toDouble();
			}			
			v =	parser.round(v, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 OWLLiteral start =  factory.getOWLLiteral(v);
		 OWLDatatypeRestriction low = factory.getOWLDatatypeRestriction(factory.getDoubleOWLDatatype(),OWLFacet.MIN_INCLUSIVE, start);
		 OWLLiteral end = factory.getOWLLiteral(1.0);
		 OWLDatatypeRestriction upper = factory.getOWLDatatypeRestriction(factory.getDoubleOWLDatatype(),OWLFacet.MAX_INCLUSIVE, end);
		 OWLClassExpression e = null;
		 // A value within 1.0 gives some p in [v, 1.0]; if the parsed value exceeds 1.0, only the
		 // lower bound is kept.
		 if(v<= 1.0){
			 OWLDataIntersectionOf bmark = factory.getOWLDataIntersectionOf(new OWLDataRange[]{low,upper});
			 e =	 factory.getOWLDataSomeValuesFrom(p, bmark);
		 }else{			  
			 e =  factory.getOWLDataSomeValuesFrom(p, low);
		 }
		 return e;
		  
	  }

    /**
     * Re-reads the number and rounds it to two places. Text starting with ≤ gives some p in [0,
     * v], text starting with ≥ gives some p of at least v, and any other first character,
     * including a bare number, returns null.
     */
    private  OWLClassExpression  constructIntegerRange( OWLDataProperty p, String value){
		 value = value.trim();
		 double v = parser.getDataValue(value);		
		 v= parser.round(v,2);
		 if(value.charAt(0)==DLConstants.char_equalOrSmallerThan){
			 OWLLiteral start =  factory.getOWLLiteral(0.0);
			 OWLDatatypeRestriction low = factory.getOWLDatatypeRestriction(factory.getDoubleOWLDatatype(),OWLFacet.MIN_INCLUSIVE, start);
			 OWLLiteral end = factory.getOWLLiteral(v);
			 OWLDatatypeRestriction upper = factory.getOWLDatatypeRestriction(factory.getDoubleOWLDatatype(),OWLFacet.MAX_INCLUSIVE, end);
			 OWLDataIntersectionOf bmark = factory.getOWLDataIntersectionOf(new OWLDataRange[]{low,upper});
			 OWLClassExpression e =  factory.getOWLDataSomeValuesFrom(p, bmark);	
			 return e;
		 }else if(value.charAt(0)==DLConstants.char_equalOrLargerThan){
			 OWLLiteral start =  factory.getOWLLiteral(v);
			 OWLDatatypeRestriction low = factory.getOWLDatatypeRestriction(factory.getDoubleOWLDatatype(),OWLFacet.MIN_INCLUSIVE, start);
			 OWLClassExpression e =  factory.getOWLDataSomeValuesFrom(p, low);	
			 return e;
		 }
		return null;
	  }

}
