/*
 * Turns requirement statements, loaded from a text file or from a workbook, into OWL axioms in one
 * in-memory ontology and saves it as OWL/XML. The constructor creates the manager, ontology, data
 * factory and Parser, and bundles them into an NDescriptionAnalyzer that every per-type analyzer
 * receives. buildOntology makes two passes. The first pass handles role-chain FC lines and DA
 * lines and removes them from the source. The second pass sends each remaining line to an analyzer
 * chosen by its prefix. Axioms listed in Dynamics.specials are then removed. reasoning asks an
 * OWLlink server for subclasses of one class expression.
 */
package it.unitn.disi.req2dl.old;

import it.unitn.disi.data.feed.ReqItem;
import it.unitn.disi.data.feed.ReqItemHelper;
import it.unitn.disi.req2dl.common.DLConstants;
import it.unitn.disi.req2dl.common.Dynamics;
import it.unitn.disi.req2dl.common.NDescriptionAnalyzer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.URL;
import java.util.Vector;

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

public class Translator {

	private boolean debug = false;
	
	private OWLOntologyManager manager = null;
	private OWLOntology ontology = null;
	private OWLDataFactory factory = null;
	
	private Parser parser = null;
	NDescriptionAnalyzer core = null;
	
	public Translator(){
		// If creating the ontology fails, only the stack trace is printed. manager is set, but
		// ontology, factory, parser and core remain null.
		try{
			manager = OWLManager.createOWLOntologyManager();
			ontology = manager.createOntology(IRI.create("http://www.gmodel.example/gmodel.owl"));
			
			factory = manager.getOWLDataFactory();
			parser = new Parser();
			
			core = new NDescriptionAnalyzer(
					manager,			
					ontology, 
					factory,
					parser
					);
			
			Initiator.init(core);
		}catch(OWLOntologyCreationException e){
			e.printStackTrace();
		}
	}
	
	public OWLOntology getOntology() {
		return ontology;
	}
	
	/**
	 * This replaces the ontology that the analyzers, the special-axiom removal, saving and reasoning
	 * work on.
	 */
	public void setOntology(OWLOntology ontology) {
		this.ontology = ontology;
		core.ontology = ontology;
	}
	
	/**
	 * Returns one entry per non-empty line, untrimmed, so a line of only spaces is kept.
	 */
	public Vector<String> loadGoalModelFromText(String file) throws Exception{
		
		FileReader fr = new FileReader(file);
		BufferedReader br = new BufferedReader(fr);
		
		Vector<String> gm = new Vector<String>();
		String line;
		while((line = br.readLine()) != null){
			if(!line.equals("")){				
				gm.add(line);
			}
		}		
		br.close();
		System.out.println("Lines of source: " + gm.size());		
		return gm;
	}
	
	/**
	 * Description and refinements are merged, split on ';' and trimmed, and fragments under two
	 * characters are dropped. For example, "G1:= a; FG2:= b" with the refinement "FC3:= c" gives
	 * three lines.
	 */
	public Vector<String> loadGoalModelFromExcel(String datafile) throws Exception{
		
		ReqItemHelper loader = new ReqItemHelper();
		Vector<ReqItem> reqs = loader.load(datafile);
		
		Vector<String> gm = new Vector<String>();
		
		for(ReqItem item : reqs){
			String desc = item.getDescription();
			
			String refinement = item.getRefinements();
			
			if(refinement != null && refinement.length() > 0){
				desc = desc + ";" + refinement;
			}
			
			String[] tmp = desc.split(";");
			
			for (int i=0; i<tmp.length; i++){
				
				String line = tmp[i].trim();
				if (line == null || line.length() <=1 ){
					continue;
				}			
				gm.add(line);
			}			
		}		
		System.out.println("Lines of source: " + (gm.size()));		
		return gm;
	}
	
	

	/**
	 * adds a general goal as a subclass of InformalGoal, annotated with its description
	 * */
	public void analyzeGeneralGoals(String line){
		
		// Expects "name := text". For "G1 := schedule meetings", class G1 becomes a subclass of
		// InformalGoal with the rdfs:comment "schedule meetings" tagged "en". A line without ":="
		// has no tmp[1] and throws ArrayIndexOutOfBoundsException.
		String[] tmp =  line.split(":=");
		
		OWLClass label = factory.getOWLClass(IRI.create(DLConstants.base + tmp[0].trim()));
		OWLAxiom ax1 = factory.getOWLSubClassOfAxiom(label, factory.getOWLClass(IRI.create(DLConstants.base + DLConstants.informal_goal)));
		manager.addAxiom(ontology, ax1);
		
		OWLAnnotation commentAnno = factory.getOWLAnnotation(factory.getRDFSComment(),factory.getOWLLiteral(tmp[1].trim(), DLConstants.language_en));
		OWLAxiom ax = factory.getOWLAnnotationAssertionAxiom(label.getIRI(),commentAnno);
		
		manager.addAxiom(ontology, ax);
	}
	
	/**
	 * buildOntology also removes the first-pass lines from source, so the caller's vector changes.
	 */
	public void buildAndSaveOntology(Vector<String> source, String output) throws Exception{
		
		ontology = buildOntology(source);
		
		OWLXMLOntologyFormat fmt=new OWLXMLOntologyFormat();
		File outputFile = new File(output);
		manager.saveOntology(ontology, fmt, IRI.create(outputFile));
		
		System.out.println("Saved..." + Translator.class);
	}
	
	public OWLOntology buildOntology(Vector<String> source) throws Exception{	
		
		Vector<String> pres = new Vector<String>();
		
		for(String line : source){
			
			if((line == null) || (line.length() <=1 ) || (line.equalsIgnoreCase(DLConstants.NULL))){
				continue;
			}
			
			// Role-chain FC lines and DA lines run in a first pass, so their results exist before
			// any other line is analyzed. They are recorded in pres so that the second pass skips
			// them.
			if((line.startsWith(DLConstants.functional_constraint)) && (line.contains(DLConstants.op_composition))){
				RoleChainAnalyzer.analyze(line, core);
				pres.add(line);
				continue;
			}
			
			if(line.startsWith(DLConstants.domain_assumption)){
				DAAnalyzer.analyze(line, core);
				pres.add(line);
				continue;
			}
		}
		
		// removeAll deletes every equal occurrence, so duplicates of a handled line disappear too.
		source.removeAll(pres);
		
		for(String line : source){
			
			if((line == null) || (line.length() <=1 ) || (line.equalsIgnoreCase(DLConstants.NULL))){
				continue;
			}						
			
			// The checks run in this order. A line starting with "G" never reaches the FG, QG or
			// later tests, and a CTG or SWRL line that Parser types as Func or Fv goes to
			// FuncAnalyzer.
			if(line.startsWith(DLConstants.goal)){
				analyzeGeneralGoals(line);
				continue;
			}
			
			if(line.startsWith(DLConstants.functional_goal)){
				FGAnalyzer.analyze(line, core);
				continue;
			}
			
			if(line.startsWith(DLConstants.quality_goal) || line.startsWith(DLConstants.quality_constraint)){
				QGCAnalyzer.analyze(line, core);
				continue;
			}
						
			// FC lines without the role-chain marker reach FCAnalyzer here.
			if(line.startsWith(DLConstants.functional_constraint)){
				FCAnalyzer.analyze(line, core);
				continue;
			}			
			
			if(parser.getType(line).equalsIgnoreCase(DLConstants.function) || parser.getType(line).equalsIgnoreCase(DLConstants.function_abstract)){
				FuncAnalyzer.analyze(line, core);
				continue;
			}
			
			if (line.startsWith(DLConstants.content_goal)){
				CTGAnalyzer.analyze(line, core);
				continue;
			}
			
			if (line.startsWith(DLConstants.swrl)){
				SWRLAnalyzer.analyze(line, core);
				continue;
			}
			
			/**
			 * other goals processing
			 * */
			GMAnalyzer.analyze(line, core);
			// Lines that fell through every prefix test go to GMAnalyzer and are also echoed.
			System.out.println(line);
									
		}
		// Dynamics.specials is a static collection filled elsewhere. Its axioms are taken out only
		// after every line has been processed.
		for (OWLAxiom ax : Dynamics.specials){
			manager.removeAxiom(this.ontology, ax);
		}		
		
		return ontology;
	}	
	
	/**
	 * Connects to an OWLlink server on localhost port 8080, precomputes the class hierarchy, and
	 * prints the direct named subclasses of "inheresIn some Activity". Any failure is only
	 * printed.
	 */
	public void reasoning(){
		
		try{
			URL url = new URL(DLConstants.url_konclude);
			OWLlinkReasonerConfiguration reasonerConfiguration = new OWLlinkReasonerConfiguration(url);  
		    
			OWLlinkHTTPXMLReasonerFactory linkfactory = new OWLlinkHTTPXMLReasonerFactory();
			OWLlinkReasoner reasoner = linkfactory.createNonBufferingReasoner(ontology, reasonerConfiguration);
         		    
            reasoner.precomputeInferences(InferenceType.CLASS_HIERARCHY);
            factory.getOWLClass(IRI.create(DLConstants.base + "user"));            
            OWLObjectProperty p = factory.getOWLObjectProperty(IRI.create(DLConstants.base + DLConstants.inhere));
            OWLClass filler = factory.getOWLClass(IRI.create(DLConstants.base + "Activity"));
            
            OWLClassExpression owle = factory.getOWLObjectSomeValuesFrom(p, filler);
            
            NodeSet<OWLClass> rs = reasoner.getSubClasses(owle, true);
            
            for(OWLClass cls : rs.getFlattened()){
            	System.out.println(cls.toString());
            }
            reasoner.dispose();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the workbook and builds and saves the ontology. Only the last assignments to XLS_data
	 * and out are used.
	 */
	public static void main(String[] args) throws Exception{
		
		Watch w = new Watch("Processing...");
		w.start();
		
		Translator T = new Translator();		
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
