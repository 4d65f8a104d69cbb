/*
 * Tests DLQueryWorker against an ontology that Translator2 builds from two FG lines and saves
 * under ont/ once for the whole class. The worker is opened by file name alone, yet finds the file
 * there. Answers are checked for each query kind (sub, sup, equ, indi), and the private console
 * loop is run through reflection with typed input.
 */
package it.unitn.disi.req2dl.query;

import static it.unitn.disi.TestSupport.captureOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.unitn.disi.req2dl.updated.Translator2;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DLQueryWorkerTest {

	/**
	 * A relative path, so the file lands under ont/ in the working directory.
	 */
	private static final File SAVED = new File("ont", "dlquery-worker-test.owl");

	private static DLQueryWorker worker;

	@BeforeClass
	public static void saveOntology() throws Exception {
		new Translator2().buildAndSaveOntology(new Vector<String>(Arrays.asList(
				"FG1 := Meeting :< <scheduled_by: the_system>", "FG2 := The system shall notify participants")),
				SAVED.getPath());
		// One worker is shared by every test of the class.
		worker = new DLQueryWorker(SAVED.getName(), "hermit");
	}

	@AfterClass
	public static void removeOntology() {
		SAVED.delete();
		// File.delete only removes an empty directory, so ont/ goes only if nothing else is left
		// in it.
		SAVED.getParentFile().delete();
	}

	@Test
	public void askQueryAndAskExternalQueryByKind() {
		// askQuery returns the answer objects, while askExternalQuery returns their short names.
		assertEquals(2, worker.askQuery("FG", "sub").size());
		assertEquals(new HashSet<String>(Arrays.asList("FG1", "FG2")), worker.askExternalQuery("FG", "sub"));
		assertTrue(worker.askExternalQuery("FG1", "sup").contains("FG"));
		assertEquals(new HashSet<String>(Arrays.asList("FG")), worker.askExternalQuery("FG", "equ"));
		// The indi answer is expected to include the_product, which neither line names.
		assertEquals(new HashSet<String>(Arrays.asList("the_system", "the_product")),
				worker.askExternalQuery("{the_system}", "indi"));
		// An empty query and an unknown kind such as "all" both give null.
		assertNull(worker.askQuery("", "sub"));
		assertNull(worker.askExternalQuery("FG", "all"));
		// a name the ontology lacks is reported by the parser and gives null
		assertNull(worker.askQuery("Nowhere", "sub"));
	}

	/** Hands the loop one typed line per read, as a console does. */
	private static InputStream typed(String... lines) {
		// Each read returns at most one whole typed line and -1 once the lines run out, so a
		// reader that fills its buffer still sees the input one line at a time. The single-byte
		// read throws, which makes the loop use the array read; each line is copied whole into b.
		final Deque<byte[]> queue = new ArrayDeque<byte[]>();
		for (String line : lines) {
			queue.add((line + "\n").getBytes(StandardCharsets.UTF_8));
		}
		return new InputStream() {
			@Override
			public int read() {
				throw new UnsupportedOperationException();
			}

			@Override
			public int read(byte[] b, int off, int len) {
				if (queue.isEmpty()) {
					return -1;
				}
				byte[] line = queue.poll();
				System.arraycopy(line, 0, b, off, line.length);
				return line.length;
			}
		};
	}

	@Test
	public void queryLoopAnswersUntilX() throws Exception {
		InputStream in = System.in;
		// The loop is expected to stop at "x", so the FG1 typed after it is never queried.
		System.setIn(typed("FG", "x", "FG1"));
		try {
			// doQueryLoop is private, so it is reached by reflection; an exception it throws
			// arrives wrapped in an InvocationTargetException.
			final Method loop = DLQueryWorker.class.getDeclaredMethod("doQueryLoop");
			loop.setAccessible(true);
			String out = captureOut(() -> loop.invoke(worker));
			assertTrue(out, out.contains("QUERY:   FG\n"));
			assertTrue(out, out.contains("\tFG1\n") && out.contains("\tFG2\n"));
			// FG has no instances
			assertTrue(out, out.matches("(?s).*indi\\.+\n\n\t\\[NONE\\].*"));
			assertTrue(out, !out.contains("QUERY:   FG1"));
		} finally {
			System.setIn(in);
		}
	}
}
