/*
 * Helpers shared by the tests: console capture, workbooks written with POI, a fresh analyzer core
 * and entities in the generated namespace.
 */
package it.unitn.disi;

import it.unitn.disi.req2dl.common.DLConstants;
import it.unitn.disi.req2dl.common.NDescriptionAnalyzer;
import it.unitn.disi.req2dl.old.Parser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLOntologyManager;

public final class TestSupport {

	/**
	 * Like Runnable but allowed to throw any Exception, so a test lambda can call methods with
	 * checked exceptions and captureOut passes the failure straight on to JUnit.
	 */
	public interface Job {
		void run() throws Exception;
	}

	/**
	 * One data factory shared by every test; OWL API entities and expressions compare equal when
	 * their IRIs and structure match, so what is built here can be checked with assertEquals
	 * against what the code under test makes in its own ontologies.
	 */
	public static final OWLDataFactory F = OWLManager.getOWLDataFactory();

	/**
	 * Swaps System.out for a UTF-8 stream over an in-memory buffer, runs the job, and puts the old
	 * stream back in the finally block, so a job that throws still leaves the console as it was.
	 * println ends lines with the platform separator; turning "\r\n" into "\n" lets the expected
	 * strings use "\n" on every platform.
	 */
	public static String captureOut(Job job) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			job.run();
		} finally {
			System.setOut(old);
		}
		return buf.toString("UTF-8").replace("\r\n", "\n");
	}

	/**
	 * Writes the rows into the first sheet; a null cell is left out.
	 */
	public static File workbook(File file, String[]... rows) throws Exception {
		// Builds an XSSF (.xlsx) workbook in memory, with row i of the sheet holding rows[i] and
		// cell j holding rows[i][j]. Every value goes in as a string cell, so a value such as "1"
		// is stored as text, not as a number.
		XSSFWorkbook wb = new XSSFWorkbook();
		XSSFSheet sheet = wb.createSheet("Sheet1");
		for (int i = 0; i < rows.length; i++) {
			Row row = sheet.createRow(i);
			for (int j = 0; j < rows[i].length; j++) {
				if (rows[i][j] != null) {
					row.createCell(j).setCellValue(rows[i][j]);
				}
			}
		}
		// FileOutputStream replaces any file already at that path; the same File is returned so a
		// caller can hand it on to getPath() at once.
		FileOutputStream out = new FileOutputStream(file);
		wb.write(out);
		out.close();
		return file;
	}

	/**
	 * Each call makes its own manager and an empty ontology at DLConstants.iri, so two tests never
	 * share axioms, and createOntology never meets an ontology with that IRI already made in its
	 * manager, which it would refuse.
	 */
	public static NDescriptionAnalyzer newCore() throws Exception {
		OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		return new NDescriptionAnalyzer(manager, manager.createOntology(IRI.create(DLConstants.iri)),
				manager.getOWLDataFactory(), new Parser());
	}

	/**
	 * The name is appended to DLConstants.base unchanged, so callers pass the underscored form the
	 * analyzer produces, for example cls("Meeting_room") for the text "Meeting room".
	 */
	public static OWLClass cls(String name) {
		return F.getOWLClass(IRI.create(DLConstants.base + name));
	}

	public static OWLObjectProperty prop(String name) {
		return F.getOWLObjectProperty(IRI.create(DLConstants.base + name));
	}
}
