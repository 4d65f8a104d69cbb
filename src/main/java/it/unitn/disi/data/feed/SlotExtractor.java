/*
 * Collects, for each function named in goal-model lines of the form "id := Func<attr: value>...",
 * the set of slot attribute names it uses, keyed by function name in the static map mps. mps is
 * never cleared, so results accumulate across every extract call in the process. main reads lines
 * through Translator, passes only those starting with "FG" to extract, and prints each function
 * with its attributes.
 */
package it.unitn.disi.data.feed;

import it.unitn.disi.req2dl.old.Translator;
import it.unitn.disi.req2dl.old.Watch;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class SlotExtractor {
	public static Map<String, HashSet<String>> mps = new HashMap<>();

	/**
	 * helper1: detect whether the line has slot
	 */
	private static boolean hasSlots(String line) {
		if (line.contains("<")) {
			return true;
		}
		return false;
	}

	/**
	 * Collects the slot attribute names ("<attr: ...") found on the right of
	 * ":=" and stores them under the function name that precedes the first
	 * "<".
	 */
	public static void extract(String line) {
		int langle = -1;
		int colon = -1;

		String attr = "";
		String func = "";

		// only lines with ":=" and without ":<" are considered
		if (line.contains(":=") && !line.contains(":<")) {
			// split at ":=", keeping an empty right part when nothing follows it
			String[] tmp = line.split(":=", -1);

			// keep the right part
			line = tmp[1].trim();

			// seek <
			langle = line.indexOf("<");

			// get the function name
			if (langle != -1) {
				// For "FG1 := Schedule<who: person><when: time>", func becomes "Schedule" and line
				// becomes "<who: person><when: time>".
				func = line.substring(0, langle).trim();
				line = line.substring(langle);
			} else {
				// With no "<", the whole right side becomes the function name, and the loop below
				// adds nothing for it.
				func = line;
			}
			
		} else {
			return;
		}

		// get the slot attribute, iterly
		// pivot is :
		while (hasSlots(line)) {
			langle = line.indexOf("<");
			// This finds the first ":" after the next "<", so a colon inside a slot value is
			// passed over. In the example, the first pass takes "who" from "<who:", and the second
			// pass takes "when" from the text left after that colon.
			colon = line.indexOf(":", langle);
			
			// A "<" with no ":" after it ends extraction for this line.
			if (colon == -1){
				return;
			}
			
			attr = line.substring(langle + 1, colon).trim();
			line = line.substring(colon + 1);
			
			// A function seen in several lines keeps a single set, so repeated attributes are
			// stored once.
			if(mps.keySet().contains(func)){
				mps.get(func).add(attr);				
			}else{
				HashSet<String> st = new HashSet<>();
				st.add(attr);
				mps.put(func, st);
			}
			
		}

	}

	public static void main(String[] args) throws Exception {
		Watch w = new Watch("Processing...");
		w.start();

		Translator T = new Translator();
		String XLS_data = "Encoding.PROMISE.Requirements.xlsx";
		Vector<String> gm = T.loadGoalModelFromExcel(XLS_data);

		for (String line : gm) {
			if (line.startsWith("FG")) {
				extract(line);
			}
		}

		HashSet<String> attrs = null;
		for (String func : mps.keySet()) {
			attrs = mps.get(func);
			System.out.print(func + "\t");
			for (Iterator<String> it1 = attrs.iterator(); it1.hasNext();) {
				System.out.print(it1.next() + ";");
			}
			System.out.println();
		}

		System.out.println(gm.size());

		System.out.println("ending...");
		w.stop();
		Watch.printAll();

	}
}
