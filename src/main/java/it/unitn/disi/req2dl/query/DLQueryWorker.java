/*
 * Wraps an OWL ontology, a reasoner and a DLQueryEngine so that Manchester-syntax class
 * expressions can be answered, either by other code or at the console. One constructor loads an
 * ontology file. The other builds the ontology in memory from a vector of strings through
 * Translator2. Both then choose a reasoner by name through MyReasoner and pass it, with a
 * SimpleShortFormProvider, to the engine. askQuery returns OWL entities and askExternalQuery
 * returns the same answers as short-form strings, while doQueryLoop reads console lines and prints
 * subclass and instance answers. A constructor must finish without error before any query, because
 * every query goes through dlQueryEngine.
 */
package it.unitn.disi.req2dl.query;

import it.unitn.disi.req2dl.common.DLConstants;
import it.unitn.disi.req2dl.old.Translator;
import it.unitn.disi.req2dl.updated.Translator2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLEntity;
import org.semanticweb.owlapi.model.OWLNamedIndividual;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.reasoner.OWLReasoner;
import org.semanticweb.owlapi.util.ShortFormProvider;
import org.semanticweb.owlapi.util.SimpleShortFormProvider;

public class DLQueryWorker {
    /**
     * These three fields are set only when a constructor finishes without an exception; if loading
     * or building fails, all three stay null.
     */
    OWLReasoner reasoner = null;
    ShortFormProvider shortFormProvider = null;
    DLQueryEngine dlQueryEngine = null;
    /**
     * Wall-clock milliseconds taken at the start of the Vector constructor; it stays 0 when the
     * file constructor is used.
     */
    long established_time;
    Translator translator = new Translator();
    public DLQueryWorker(String inputfile,String reasoner_type) {
        try {

            // Load the ontology from the file
            OWLOntologyManager manager=null;
            OWLOntology ontology=null;

            manager = OWLManager.createOWLOntologyManager();
            // The file name is joined to the ont folder of the working directory, so only files in
            // that folder can be loaded this way.
            ontology = manager.loadOntology(IRI.create(new File("ont/"+inputfile)));
            manager.getOWLDataFactory();


            System.out.println("Loaded ontology: " + ontology.getOntologyID());
            // Create the reasoner.
            reasoner = MyReasoner.createReasoner(ontology,reasoner_type);
            // We'll print out short forms of entity names.
            shortFormProvider = new SimpleShortFormProvider();
            // Now create the DLQueryEngine, which will actually process the user's
            // input.
            dlQueryEngine = new DLQueryEngine(reasoner, shortFormProvider);
        }
        catch (OWLOntologyCreationException e) {
            // When loading fails, only the message is printed, and the worker is left without a
            // reasoner or an engine.
            System.out.println("Could not load ontology: " + e.getMessage());
        }
    }
    /**
     * Builds the ontology in memory from gm instead of reading a file, then sets up the reasoner
     * and engine in the same way. Any exception is caught and printed with this class's name, so a
     * failure leaves the query fields null and does not propagate.
     */
    public DLQueryWorker(Vector<String> gm,String reasoner_type) {
        try {
            // The stamp is taken before translation, so it comes before both building the ontology
            // and creating the reasoner.
            established_time = System.currentTimeMillis();
        	Translator2 trans2 = new Translator2();
        	// getOntology is read only after buildAndSaveOntology has run on gm.
        	trans2.buildAndSaveOntology(gm,null);
        	OWLOntology ontology = trans2.getOntology();
        	
            // An unrecognised reasoner_type makes MyReasoner return null, and that null is passed
            // on to the engine as it is.
            reasoner = MyReasoner.createReasoner(ontology, reasoner_type);
            shortFormProvider = new SimpleShortFormProvider();
            dlQueryEngine = new DLQueryEngine(reasoner, shortFormProvider);
        }
        catch (Exception e) {
            System.out.println("Exceptions when building ontology: "+DLQueryWorker.class+"\t" + e.getMessage());
        }
    }

    /**
     * Allows the user to type in queries for evaluation.
     * @throws IOException 
     */
    private void doQueryLoop() throws IOException {
        // Each pass reads one line and stops on x in either case, or at the end of input. Otherwise
        // it runs the trimmed expression twice, first for subclasses and then for instances, and
        // prints each result.
        while (true) {
            System.out.println("Please type a class expression in Manchester Syntax and press Enter (or press x to exit):");
            System.out.println("");
            String classExpression = readInput();
            if (classExpression == null || classExpression.equalsIgnoreCase("x")) {
                break;
            }
            try {
                Set<? extends OWLEntity> rs=new HashSet<OWLEntity>();
                rs = askQuery(classExpression.trim(), "sub");
                printEntities("sub", rs,classExpression.trim());
                rs = askQuery(classExpression.trim(), "indi");
                printEntities("indi", rs,classExpression.trim());
            }
            catch (Exception e) {
                System.out.println(e.getLocalizedMessage());
            }
        }
    }

    private BufferedReader br = null;

    /**
     * Wraps System.in in a UTF-8 reader on the first call, keeps it for the later lines, and
     * returns one line, or null at the end of input.
     */
    private String readInput() throws IOException {
        if (br == null) {
            InputStream is= System.in;
            InputStreamReader reader = new InputStreamReader(is,"UTF-8");
            br=new BufferedReader(reader);
        }

        return br.readLine();
    }
    /**
     * Uses the same dispatch as askQuery but turns the entities into short-form names through
     * casToString. kind must be sup, sub, equ or indi. An empty expression, any other kind, or an
     * engine exception gives null, with the error printed.
     */
    public Set<String> askExternalQuery(String classExpression,String kind) {
    	if (classExpression.length() == 0) {
            System.out.println("No class expression specified");
            return null;
        }
        
        Set<String> rs = new HashSet<String>();
        try {
        	if (kind.equals("sup")) {
        	    Set<OWLClass> superClasses = dlQueryEngine.getSuperClasses(classExpression, true);
            	rs = casToString(superClasses);
            	return rs;
        	}
        	else if (kind.equals("sub")) {
                // Ask for the subclasses
                Set<OWLClass> subClasses = dlQueryEngine.getSubClasses(classExpression, true,this);
                rs = casToString(subClasses);
                return rs;
        	}
        	else if (kind.equals("equ")) {
                // Ask for the equivalent classes
                Set<OWLClass> equivalentClasses = dlQueryEngine.getEquivalentClasses(classExpression);
                rs = casToString(equivalentClasses);
                return rs;
        	}
        	else if (kind.equals("indi")) {
                // Ask for the individuals

                Set<OWLNamedIndividual> individuals = dlQueryEngine.getInstances(classExpression, true,this);
                rs = casToString(individuals);
                return rs;
        	}
        	else {
        		return null;
        	}

        }
        catch (Exception e) {
            System.out.println(e.getMessage());
            return null;
        }
		
	}
	/**
	 * Each entity becomes its short form. Because the result is a set, entities that share a short
	 * form collapse into one string.
	 */
	private Set<String> casToString(Set<? extends OWLEntity> src) {
		Set<String> rs = new HashSet<String>();
		
		for (OWLEntity entity: src) {
        	String str = shortFormProvider.getShortForm(entity);
        	rs.add(str);
        }
		return rs;
	}
	/**
	 * Dispatches on kind to the engine. It returns null for an empty expression, an unknown kind
	 * or an engine exception (the message is printed), so callers must check for null.
	 */
	public Set<? extends OWLEntity> askQuery(String classExpression,String kind) {
        if (classExpression.length() == 0) {
            System.out.println("No class expression specified");
            return null;
        }
        try {
        	if (kind.equals("sup")) {
                // Ask for the superclasses
                Set<OWLClass> superClasses = dlQueryEngine.getSuperClasses(classExpression, true);

                return superClasses;
        	}
        	else if (kind.equals("sub")) {
                // Ask for the subclasses
                Set<OWLClass> subClasses = dlQueryEngine.getSubClasses(classExpression, true,this);

                return subClasses;
        	}
        	else if (kind.equals("equ")) {
                // Ask for the equivalent classes
                Set<OWLClass> equivalentClasses = dlQueryEngine.getEquivalentClasses(classExpression);

                return equivalentClasses;
        	}
        	else if (kind.equals("indi")) {
                // Ask for the individuals

                Set<OWLNamedIndividual> individuals = dlQueryEngine.getInstances(classExpression, true,this);

                return individuals;
        	}
        	else {
        		return null;
        	}

        }
        catch (Exception e) {
            System.out.println(e.getMessage());
            return null;
        }
    }


    /**
     * Prints a banner that holds the query, then the name padded with dots, then one tab-indented
     * short form per entity, or [NONE] when the set is empty or null.
     */
    private void printEntities(String name, Set<? extends OWLEntity> entities,String query) {
        StringBuilder sb =new StringBuilder();
        sb.append("\n--------------------------------------------------------------------------------\n");
        sb.append("QUERY:   ");sb.append(query);sb.append("\n");
        sb.append("--------------------------------------------------------------------------------\n\n");

        sb.append(name);
        // For example, the name sub gives 47 dots. A name of 50 or more characters gets none,
        // because length is then zero or negative.
        int length = 50 - name.length();
        for (int i = 0; i < length; i++) {
            sb.append(".");
        }
        sb.append("\n\n");
        if (entities != null && !entities.isEmpty()) {
            for (OWLEntity entity : entities) {
            	entity.getReferencingAxioms(reasoner.getRootOntology());
            	
                sb.append("\t");sb.append(shortFormProvider.getShortForm(entity));sb.append("\n");
            }
        }
        else {
            sb.append("\t[NONE]\n");
        }
        sb.append("\n");
        System.out.println(sb.toString());
    }
	/**
	 * Returns 0 unless the Vector constructor ran.
	 */
	public long getEstablished_time() {
		return established_time;
	}
    /**
     * Runs the interactive loop on MS.owl with HermiT, using the file constructor.
     */
    public static void main(String[] args) throws Exception {
        // Create the query worker, passing it the location of the
        // ontology.

        String file = "MS.owl";

        DLQueryWorker worker = new DLQueryWorker(file,DLConstants.reasoner_hermit);
        worker.doQueryLoop();

    }
}
