/*
 * Orders and matches String keys ignoring case, so the TreeMaps of the item helpers count "FG" and
 * "fg" under one key.
 */
package it.unitn.disi.data.feed;

import java.util.Comparator;

public class CaselessComparator implements Comparator<String> {

	@Override
	public int compare(String o1, String o2) {
		return o1.compareToIgnoreCase(o2);
	}

}
