/*
 * Reads functional-requirement rows from a spreadsheet on the classpath into FRItem beans through
 * a jXLS mapping, then counts semicolon-separated statements in one column or pairs of statements
 * across two columns. load produces the Vector that the analysis methods take. Both analysis
 * methods share the kpiDistr map: each clears it before counting and ends by handing it to
 * Walker.traverse, which prints every count and the total. The map returned to the caller is that
 * shared map, so the next analysis on the same helper clears it.
 */
package it.unitn.disi.data.feed;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import net.sf.jxls.reader.ReaderBuilder;
import net.sf.jxls.reader.XLSReader;

public class FRItemHelper {
	protected String empty = "";
	/**
	 * Resource name looked up with getResourceAsStream, so it is resolved relative to this class's
	 * package unless it starts with "/"; setXLS_data changes which workbook load reads.
	 */
	private String XLS_data = "Encoding.PROMISE.FRs.xlsx";
	private String XML_mapping = "FRItem.xml";
	/**
	 * XML_items and XML_var are the bean names put into the jXLS bean map, so they must match the
	 * names used inside the mapping file.
	 */
	private String XML_items = "frs";
	private String XML_var = "fr";
	private String REQ_TYPE = "reqType";
	private String DESC = "description";
	private String PROJECT_ID = "projectID";
	private String DESCRIPTIVE = "descriptive";
	private String NOTE = "note";

	/**
	 * String.split treats this as a regular expression; ";" has no special meaning there, but a
	 * replacement delimiter containing regex metacharacters would split differently.
	 */
	protected String delimiter = ";";
	protected String tab = "\t";
	protected String conn = "#";
	protected boolean log = false;
	protected String mapto = "-->";

	private CaselessComparator comp = new CaselessComparator();
	/**
	 * Keys are ordered and compared by comp rather than by natural String order.
	 */
	private TreeMap<String, Integer> kpiDistr = new TreeMap<>(comp);
	private TreeMap<String, HashSet<String>> QGNFRMap = new TreeMap<>(comp);
	private TreeMap<String, HashSet<String>> kvMap = new TreeMap<>(comp);

	public String getXLS_data() {
		return XLS_data;
	}

	public void setXLS_data(String xLS_data) {
		XLS_data = xLS_data;
	}

	/**
	 * first step: load items from excel
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public Vector<FRItem> load(String data) throws Exception {
		InputStream inputXML = new BufferedInputStream(getClass().getResourceAsStream(XML_mapping));
		XLSReader mainReader = ReaderBuilder.buildFromXML(inputXML);
		InputStream inputXLS = new BufferedInputStream(getClass().getResourceAsStream(XLS_data));
		FRItem req = new FRItem();
		List reqs = new ArrayList<FRItem>();
		Map items = new HashMap<String, Object>();
		// The reader fills the beans registered here under the mapping's names: req is the per-row
		// bean and reqs receives the collected rows.
		items.put(XML_var, req);
		items.put(XML_items, reqs);

		mainReader.read(inputXLS, items);
		inputXML.close();
		inputXLS.close();

		// The list is fetched again from the map after reading, not reused from the local
		// variable.
		reqs = (List) items.get(XML_items);

		Vector<FRItem> qgItems = new Vector<>(reqs);

		if (log) {
			System.out.println(reqs.size());
		}

		return qgItems;
	}

	/**
	 * helper1: connect two words
	 * 
	 * @param word1
	 * @param word2
	 * @return
	 */
	private String connect(String word1, String word2) {
		// Both words are lowercased before joining, so "Usability" and "Response" give the key
		// "usability#response".
		word1 = word1.toLowerCase();
		word2 = word2.toLowerCase();
		return word1.concat(conn).concat(word2);
	}

	/**
	 * helper2: get the content based on AttributeName
	 * 
	 * @param item
	 * @param key
	 * @return
	 */
	private String getContent(FRItem item, String key) {
		// Any key other than the five known attribute names leaves content null.
		String content = null;
		if (key.equals(DESCRIPTIVE)) {
			content = item.getDescriptive();
		} else if (key.equals(REQ_TYPE)) {
			content = item.getReqType();
		} else if (key.equals(PROJECT_ID)) {
			content = item.getPid();
		} else if (key.equals(DESC)) {
			content = item.getDescription();
		} else if (key.equals(NOTE)) {
			content = item.getNote();
		}
		return content;
	}

	/**
	 * Prints the items whose descriptive and description parts differ in count
	 * 
	 * @param items
	 */
	public void validate(Vector<FRItem> items) {
		int len1 = 0;
		int len2 = 0;
		String ctr = "";
		for (FRItem item : items) {
			// An empty cell counts as no parts. split drops trailing empty fragments, so "a;b;"
			// counts as 2 parts, the same as "a;b".
			String descriptive = getContent(item, DESCRIPTIVE);
			String description = getContent(item, DESC);
			len1 = descriptive == null ? 0 : descriptive.split(delimiter).length;
			len2 = description == null ? 0 : description.split(delimiter).length;
			ctr = getContent(item, NOTE);
			if (len1 != len2) {
				System.out.println(item.getId() + tab + ctr);
			}
		}
	}

	/**
	 * KPI distribution for the whole category
	 * 
	 * @param items
	 * 
	 */
	public Map<String, Integer> analyzeKPIDistributions(Vector<FRItem> items, String keyColumn, String Keycolumn2) {
		// Each non-blank fragment of the first column is paired with each non-blank fragment of
		// the second. For example, "A; B" against "x" adds 1 to "a#x" and 1 to "b#x", and a later
		// item with "a" and "X" raises "a#x" to 2.
		String part1 = "";
		String part2 = "";
		String key = "";
		int freq = -1;
		int init = 1;

		kpiDistr.clear();

		for (FRItem item : items) {
			part1 = getContent(item, keyColumn);
			part2 = getContent(item, Keycolumn2);

			if (part1 == null || part2 == null) {
				continue;
			}

			// Single quotes are stripped before splitting, so "'A'" and "A" count under the same
			// key.
			part1 = part1.replaceAll("'", "");
			part2 = part2.replaceAll("'", "");

			String[] tmp2 = null;
			String[] tmp = null;
			if (part1 != null && !part1.equals(empty)) {
				tmp = part1.split(delimiter);
			}

			if (part2 != null && !part2.equals(empty)) {
				tmp2 = part2.split(delimiter);
			}

			if (tmp == null || tmp2 == null) {
				continue;
			}

			for (int i = 0; i < tmp.length; i++) {
				String pre = tmp[i];
				for (int j = 0; j < tmp2.length; j++) {
					String post = tmp2[j];
					// Empty or whitespace-only fragments, such as the middle one in "a;;b", are
					// skipped.
					if (!pre.equals(empty) && !pre.trim().equals(empty) && !post.equals(empty)
							&& !post.trim().equals(empty)) {
						pre = pre.trim();
						post = post.trim();
						key = connect(pre, post);
						if (!kpiDistr.keySet().contains(key)) {
							kpiDistr.put(key, init);
						} else {
							freq = kpiDistr.get(key).intValue() + 1;
							kpiDistr.put(key, freq);
						}
					}

				}

			}

		}

		// traverse prints the counts of kpiDistr, the same object returned below.
		Walker.traverse(kpiDistr);

		return kpiDistr;

	}

	/**
	 * Frequency of each statement in one column
	 * 
	 * @param items
	 * 
	 */
	public Map<String, Integer> analyzeStatictics(Vector<FRItem> items, String keyColumn) {
		// Unlike the pair count, keys are only trimmed, not lowercased, and blank fragments are
		// not skipped. For example, "a;;b" adds 1 each to "a", "" and "b".
		String part1 = "";
		String key = "";
		int freq = -1;
		int init = 1;

		kpiDistr.clear();

		for (FRItem item : items) {
			part1 = getContent(item, keyColumn);

			String[] tmp = null;
			if (part1 != null && !part1.equals(empty)) {
				tmp = part1.split(delimiter);
			}

			// Items whose column is null or empty contribute nothing.
			if (tmp == null || tmp.length <= 0) {
				continue;
			}

			for (int i = 0; i < tmp.length; i++) {
				// get the statement
				key = tmp[i].trim();
				if (!kpiDistr.keySet().contains(key)) {
					kpiDistr.put(key, init);
				} else {
					freq = kpiDistr.get(key).intValue() + 1;
					kpiDistr.put(key, freq);
				}
			}
		}

		Walker.traverse(kpiDistr);

		return kpiDistr;

	}

	public static void main(String[] args) throws Exception {
		FRItemHelper helper = new FRItemHelper();
		helper.log = true;
		// load never reads its argument, so passing null still reads the XLS_data resource.
		Vector<FRItem> reqs = helper.load(null);

		// KPI stats
		helper.analyzeStatictics(reqs, helper.DESCRIPTIVE);

		System.exit(0);
	}

}
