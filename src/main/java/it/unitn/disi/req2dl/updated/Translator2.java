/*
 * Translates a requirements goal model into an OWL ontology. Source lines come from a text file or
 * a spreadsheet. buildAndSaveOntology builds the DA, CTG and SC lines before all others, then
 * optionally saves the result as OWL/XML. Each line is parsed with the ReqDSL Xtext parser and
 * dispatched by element type to GoalAnalyzer, FuncAnalyzer, QGCAnalyzer or
 * SubsumptionAndEquationAnalyzer. These all write into the ontology held by the shared
 * NDescriptionAnalyzer, and the axioms listed in Dynamics.specials are removed after each batch.
 * reasoning queries an OWLlink server over HTTP for direct subclasses of a fixed expression.
 */
package it.unitn.disi.req2dl.updated;

import it.unitn.disi.data.feed.ReqItem;
import it.unitn.disi.data.feed.ReqItemHelper;
import it.unitn.disi.req2dl.common.DLConstants;
import it.unitn.disi.req2dl.common.Dynamics;
import it.unitn.disi.req2dl.common.NDescriptionAnalyzer;
import it.unitn.disi.req2dl.old.Initiator;
import it.unitn.disi.req2dl.old.Parser;
import it.unitn.disi.req2dl.old.Watch;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.parser.IParseResult;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.io.OWLXMLOntologyFormat;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAnnotation;
import org.semanticweb.owlapi.model.OWLAxiom;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.owllink.OWLlinkHTTPXMLReasonerFactory;
import org.semanticweb.owlapi.owllink.OWLlinkReasoner;
import org.semanticweb.owlapi.owllink.OWLlinkReasonerConfiguration;
import org.semanticweb.owlapi.reasoner.InferenceType;
import org.semanticweb.owlapi.reasoner.NodeSet;
import org.xtext.ontorml.reqDSL.CTG;
import org.xtext.ontorml.reqDSL.CTGContent;
import org.xtext.ontorml.reqDSL.DA;
import org.xtext.ontorml.reqDSL.DAContent;
import org.xtext.ontorml.reqDSL.FC;
import org.xtext.ontorml.reqDSL.FCContent;
import org.xtext.ontorml.reqDSL.FContent;
import org.xtext.ontorml.reqDSL.FG;
import org.xtext.ontorml.reqDSL.FGContent;
import org.xtext.ontorml.reqDSL.Func;
import org.xtext.ontorml.reqDSL.G;
import org.xtext.ontorml.reqDSL.QC;
import org.xtext.ontorml.reqDSL.QG;
import org.xtext.ontorml.reqDSL.SC;
import org.xtext.ontorml.reqDSL.SCContent;
import org.xtext.ontorml.reqDSL.SRSElement;
import org.xtext.ontorml.reqDSL.SRSModel;
import org.xtext.ontorml.reqDSL.Sentence;

public class Translator2 {
	
	private boolean debug = false;
	
	private OWLOntologyManager manager = null;
	private OWLOntology ontology = null;
	private OWLDataFactory factory = null;
	private Parser parser = null;
	/**
	 * Shares this translator's manager, ontology and factory with every analyzer that
	 * buildOntology calls.
	 */
	NDescriptionAnalyzer core = null;
	
	/**
	 * The manager must exist before the ontology and factory it creates, and Initiator.init needs
	 * the finished core. If creating the ontology fails, the trace is printed and ontology,
	 * factory, parser and core stay null.
	 */
	public Translator2(){
		try {
			manager = OWLManager.createOWLOntologyManager();
			ontology = manager.createOntology(IRI.create(DLConstants.iri));
			factory = manager.getOWLDataFactory();
			parser = new Parser();
			core = new NDescriptionAnalyzer(manager, ontology, factory, parser);
			Initiator.init(core);
			
		} catch (OWLOntologyCreationException e) {
			e.printStackTrace();
		}
	}
		
	public OWLOntology getOntology() {
		return ontology;
	}

	/**
	 * The NDescriptionAnalyzer given the original ontology in the constructor works on the new one
	 * too.
	 */
	public void setOntology(OWLOntology ontology) {
		this.ontology = ontology;
		core.ontology = ontology;
	}

	//=================goal model
	public Vector<String> loadGoalModelFromText(String file) throws Exception{
		
		// Every non-empty line becomes one entry; lines holding only whitespace are kept.
		FileReader fr = new FileReader(file);
		BufferedReader br = new BufferedReader(fr);
		
		Vector<String> gm = new Vector<String>();
		
		String line = "";
		while((line = br.readLine()) != null){
			if(!line.equals("")){
				gm.add(line);
			}
		}
		br.close();
		
		System.out.println("Lines of source: " + gm.size());
		return gm;
	}
	
	public Vector<String> loadGoalModelFromExcel(String datafile) throws Exception{

		// Each item's description and refinements are joined with ";" and then split on ";". For
		// example, description "A;B" with refinements "C" gives "A;B;C", which becomes three
		// lines.
		ReqItemHelper loader = new ReqItemHelper();
		Vector<ReqItem> reqs = loader.load(datafile);
		
		Vector<String> gm = new Vector<String>();
		
		for(ReqItem item: reqs){
			String desc = item.getDescription();
			String refinement = item.getRefinements();
			if(refinement != null && refinement.length() > 0){
				desc = desc + ";" + refinement;
			}
			
			String[] tmp = desc.split(";");
			for(int i=0; i<tmp.length; i++){
				String line = tmp[i].trim();
				// Trimmed pieces of one character or less are dropped, so an empty piece between
				// ";;" or a stray letter never reaches the parser.
				if(line != null && line.length() > 1){
					gm.add(line);
				}
			}
		}
		
		System.out.println("Lines of source: " + gm.size());
		return gm;
	}
	
	//informal goal
	public void analyzeGeneralGoals(String line){
		// Expects "label := text". The label becomes a subclass of InformalGoal, and the text
		// becomes its English comment. A line without ":=" makes tmp[1] throw
		// ArrayIndexOutOfBoundsException. Text after a second ":=" is not included in the comment.
		String[] tmp = line.split(":=");
		OWLClass label = factory.getOWLClass(IRI.create(DLConstants.base+tmp[0].trim()));
		
		OWLAxiom ax1 = factory.getOWLSubClassOfAxiom(label, 
				factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.informal_goal)));
		manager.addAxiom(ontology, ax1);
		
		
		OWLAnnotation commentAnno = factory.getOWLAnnotation(factory.getRDFSComment(), 
				factory.getOWLLiteral(tmp[1].trim(), DLConstants.language_en));
		
		OWLAxiom ax = factory.getOWLAnnotationAssertionAxiom(label.getIRI(), commentAnno);
		
		manager.addAxiom(ontology, ax);
	}
	//===================================================		
	
	//OWL Ontology: DA, CTG and SC lines are built first, then the rest
	public void buildAndSaveOntology(Vector<String> source, String output) throws Exception{
		
		// Lines are split so that background statements are built in a first pass. Any Dynamics.mp
		// entries those statements add therefore exist before the remaining lines are analysed.
		Vector<String> priors = new Vector<String>();
		Vector<String> bodies = new Vector<String>();
		
		for(String line: source){
			if(line == null || line.isEmpty()){
				continue;
			}
			// The word "null" in any letter case is treated as an empty entry.
			if(line.equalsIgnoreCase(DLConstants.NULL)){
				continue;
			}
			// The prefix test is case-sensitive and made on the untrimmed line, so a line with a
			// leading space goes to bodies.
			if(line.startsWith(DLConstants.domain_assumption) || line.startsWith(DLConstants.content_goal) ||
					line.startsWith(DLConstants.state_constraint)){
				priors.add(line);//prior background knowledge
			}else{
				bodies.add(line);
			}
		}
		
		// Each call ends by removing Dynamics.specials, so that removal runs once after the priors
		// and again after the bodies.
		buildOntology(priors);		
		buildOntology(bodies);
		
		
		// With a null or empty output path the ontology is built but not written.
		if(output != null && !output.equalsIgnoreCase("")){
			OWLXMLOntologyFormat fmt = new OWLXMLOntologyFormat();
			File outputFile = new File(output);
			manager.saveOntology(ontology, fmt, IRI.create(outputFile));
			
			System.out.println("Saved..."+ Translator2.class);
		}
	}
	
	//build[describe] all details
	public OWLOntology buildOntology(Vector<String> source) throws Exception{

		// Declared outside the loop, so it keeps the attribute count of the most recent Func line.
		int sz = -1;
		
		for(String line: source){

			// Every line is parsed on its own; a line whose parse yields no root model is skipped.
			IParseResult rs = XtextParserHelperInOntology.parseXtextModel(line);
			SRSModel xmd = (SRSModel)rs.getRootASTElement();
			
			if(xmd == null){
				continue;
			}
			
			// Only the first element of each parsed line is translated.
			SRSElement elm = xmd.getSRSContent().get(0);

			String label = "";
			
			EObject obj = null;
			
			String ndcontent = "";
			
			if(elm instanceof G){

				label = ((G)elm).getGoalLabel();
				
				obj = ((G)elm).getGoalContent();
				
				if(obj instanceof Sentence){

					ndcontent = XtextParserHelperInOntology.parseToken(obj);
					
					GoalAnalyzer.analyze(label, ndcontent, core);
					
				}
			}else if(elm instanceof Func){
					
				label = ((Func)elm).getFuncLabel();
					
				obj = ((Func)elm).getFcontent();
					
				if(obj instanceof FContent){		
						
					ndcontent = XtextParserHelperInOntology.parseToken(obj);
					
					// The attribute count picks the mode: with attributes the last argument is
					// false, and with none it is true.
					sz = ((FContent)obj).getAttrx().size();
					
					if(sz > 0){
						//usual
						FuncAnalyzer.analyze(label, ndcontent, core, false);
					}else{
						//foc
						FuncAnalyzer.analyze(label, ndcontent, core, true);
					}						
				}
			}else if(elm instanceof QG){
				
				label = ((QG)elm).getQGLabel();
				
				obj = ((QG)elm).getQGContent();
				
				ndcontent = XtextParserHelperInOntology.parseToken(obj);
				
				// QG and QC share one analyzer, which also receives the parsed content object and
				// is told the kind by the tag string.
				QGCAnalyzer.analyze(label, ndcontent, obj, core, DLConstants.quality_goal);
				
			}else if(elm instanceof QC){
				
				label =  ((QC)elm).getQCLabel();
				
				obj = ((QC)elm).getQCContent();
				
				ndcontent = XtextParserHelperInOntology.parseToken(obj);
				
				QGCAnalyzer.analyze(label, ndcontent, obj, core, DLConstants.quality_constraint);
				
			}else if(elm instanceof FG){
				
				label = ((FG)elm).getFGLabel();
				
				obj = ((FG)elm).getFgcontent();
				
				ndcontent = XtextParserHelperInOntology.parseToken(obj);
				
				// For FG, FC, CTG, SC and DA, Sentence content is passed as natural language
				// (true) and the typed content as formal (false). Any other content kind adds
				// nothing, and the tag becomes the name of the superclass.
				if(obj instanceof Sentence){
					SubsumptionAndEquationAnalyzer.analyze(label, ndcontent, core, DLConstants.functional_goal, true);
				}else if(obj instanceof FGContent){
					SubsumptionAndEquationAnalyzer.analyze(label, ndcontent, core, DLConstants.functional_goal, false);		
				}				
			}else if(elm instanceof FC){
				
				label = ((FC)elm).getFCLabel();
				
				obj = ((FC)elm).getFcContent();
				
				ndcontent = XtextParserHelperInOntology.parseToken(obj);
				
				if(obj instanceof Sentence){
					SubsumptionAndEquationAnalyzer.analyze(label, ndcontent, core, DLConstants.functional_constraint, true);
				}else if(obj instanceof FCContent){
					SubsumptionAndEquationAnalyzer.analyze(label, ndcontent, core, DLConstants.functional_constraint, false);		
				}
			}else if(elm instanceof CTG){
				
				label = ((CTG)elm).getCTGLabel();
				
				obj = ((CTG)elm).getCtgContent();
				
				ndcontent = XtextParserHelperInOntology.parseToken(obj);
				
				if(obj instanceof Sentence){
					SubsumptionAndEquationAnalyzer.analyze(label, ndcontent, core, DLConstants.content_goal, true);
				}else if(obj instanceof CTGContent){
					SubsumptionAndEquationAnalyzer.analyze(label, ndcontent, core, DLConstants.content_goal, false);		
				}
			}else if(elm instanceof SC){

				label = ((SC)elm).getSCLabel();
				
				obj = ((SC)elm).getScContent();
				
				ndcontent = XtextParserHelperInOntology.parseToken(obj);
				
				if(obj instanceof Sentence){
					SubsumptionAndEquationAnalyzer.analyze(label, ndcontent, core, DLConstants.state_constraint, true);
				}else if(obj instanceof SCContent){
					SubsumptionAndEquationAnalyzer.analyze(label, ndcontent, core, DLConstants.state_constraint, false);		
				}
			}else if(elm instanceof DA){

				label = ((DA)elm).getDALabel();
				
				obj = ((DA)elm).getDaContent();
				
				ndcontent = XtextParserHelperInOntology.parseToken(obj);
				
				if(obj instanceof Sentence){
					SubsumptionAndEquationAnalyzer.analyze(label, ndcontent, core, DLConstants.domain_assumption, true);
				}else if(obj instanceof DAContent){
					SubsumptionAndEquationAnalyzer.analyze(label, ndcontent, core, DLConstants.domain_assumption, false);		
				}
			}
		}		
		
		// Runs after every batch, whichever analyzer added those axioms.
		for(OWLAxiom ax: Dynamics.specials){
			manager.removeAxiom(ontology, ax);
		}
		
		return ontology;
	}
	
	/**
	 * Connects to a local OWLlink server on port 8080 and precomputes the class hierarchy. It then
	 * prints the direct subclasses of "inheresIn some Activity"; any failure, including an
	 * unreachable server, is only printed.
	 */
	public void reasoning(){
		try {
			URL url = new URL(DLConstants.url_konclude);
			OWLlinkReasonerConfiguration reasonerConfiguration = new OWLlinkReasonerConfiguration(url);
			
			OWLlinkHTTPXMLReasonerFactory linkfactory = new OWLlinkHTTPXMLReasonerFactory();
			OWLlinkReasoner reasoner = linkfactory.createNonBufferingReasoner(ontology, reasonerConfiguration);
			
	        reasoner.precomputeInferences(InferenceType.CLASS_HIERARCHY);
			
	        OWLClass subject = factory.getOWLClass(IRI.create(DLConstants.base + "user"));
	        
	        OWLObjectProperty p = factory.getOWLObjectProperty(IRI.create(DLConstants.base + DLConstants.inhere));
	        OWLClass filler = factory.getOWLClass(IRI.create(DLConstants.base + "Activity"));
	        OWLClassExpression owle = factory.getOWLObjectSomeValuesFrom(p, filler);
	        
	        // getFlattened merges the equivalence nodes into one set of classes, so each class is
	        // printed once per node member.
	        NodeSet<OWLClass> rs = reasoner.getSubClasses(owle, true);//true for direct, false for indirect
	        
	        Iterator<OWLClass> it = rs.getFlattened().iterator();
	        
	        while (it.hasNext()) {
				OWLClass cls= it.next();
				
				System.out.println(cls.toString());
			}
			reasoner.dispose();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public static void main(String[] args) throws Exception {
		
		// Watch times the whole run, from loading through saving, and printAll reports it at the
		// end.
		Watch w = new Watch("Processing...");
		w.start();
		Translator2 T = new Translator2();		
		
		// Each later assignment overwrites the earlier one, so only the last spreadsheet name and
		// output path are used.
		String XLS_data = "Case.Study.3.Nursing.Scheduling.REFSQ2014.xlsx";
		String out = "ont/3.Nursing.Scheduler.owl";
		
		XLS_data = "Case.Study.6.Meeting.Scheduler.REFSQ2014.xlsx";
		
		XLS_data = "Case.Study.6.Meeting.Scheduler.20150201.xlsx";
		out = "ont/re.ms.owl";
		
		Vector<String> gm = T.loadGoalModelFromExcel(XLS_data);
		
		T.debug = true;
		
		System.out.println("building ontology ... ");
		T.buildAndSaveOntology(gm, out);

		System.out.println("reasoning...");
		
		System.out.println("ending...");
		w.stop();
		Watch.printAll();
	}
}
