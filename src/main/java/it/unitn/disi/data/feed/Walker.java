/*
 * Static print routines for the TreeMaps built by the item helpers. Each one walks its map in key
 * order and prints the entries while log is true. traverse leaves the counts in place, so callers
 * can hand the same map back; traverse2 and traverse3 then empty the map they were given.
 */
package it.unitn.disi.data.feed;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * function helper
 */
public class Walker {
	private static boolean log = true;

	public static void traverse(TreeMap<String, Integer> tmap) {
		int sum = 0;

		Iterator<Map.Entry<String, Integer>> iter = tmap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Integer> entry = iter.next();
			if (log) {
				System.out.println(entry.getKey().toString() + "\t" + entry.getValue().toString().toUpperCase());
			}

			// The printed total is the sum of all counts; for example, {a#x=2, b#x=1} prints
			// "Total 3".
			sum = sum + entry.getValue().intValue();

		}

		if (log) {
			System.out.println("Total\t" + sum);
		}

	}

	/**
	 * Prints each key on its own line, followed by that key's set members separated by tabs, and
	 * then the total number of members.
	 */
	public static void traverse2(TreeMap<String, HashSet<String>> tmap) {
		int sum = 0;

		Iterator<String> iter = tmap.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			HashSet<String> set = tmap.get(key);
			if (log) {
				System.out.println(key);
			}

			sum = sum + set.size();
			for (Iterator<String> it1 = set.iterator(); it1.hasNext();) {
				if (log) {
					System.out.print(it1.next() + "\t");
				}
			}

			if (log) {
				System.out.println();
			}

		}

		tmap.clear();

		if (log) {
			System.out.println("Total\t" + sum);
		}

	}

	/**
	 * Prints each key followed by its set in HashSet's toString form, then empties the map.
	 */
	public static void traverse3(TreeMap<String, HashSet<String>> tmap) {

		Iterator<Map.Entry<String, HashSet<String>>> iter = tmap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, HashSet<String>> entry = iter.next();
			if (log) {
				System.out.println(entry.getKey() + "\t" + entry.getValue());
			}
		}

		tmap.clear();

	}

}
