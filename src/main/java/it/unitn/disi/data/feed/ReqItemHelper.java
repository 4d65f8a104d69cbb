/*
 * Reads requirement rows from a workbook file into ReqItem beans through the ReqItem.xml jXLS
 * mapping. It then turns each row's description and refinements into trimmed statement lines, or
 * counts pairs of column values. load catches every exception, prints it and returns null, and
 * loadGoalModelFromExcel builds a fresh helper to call it. analyzeKPIDistributions shares
 * kpiDistr, clearing it first; Walker.traverse then prints it, and the map is returned to the
 * caller.
 */
package it.unitn.disi.data.feed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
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

public class ReqItemHelper {
	
	protected String empty = "";
	private String XLS_data = "3.Nursing.Scheduling.REFSQ2015.xlsx";
	private String XML_mapping = "ReqItem.xml";
	private String XML_items = "reqs";
	private String XML_var = "req";
	private String REQ_TYPE = "reqType";
	private String IDENTIFIER = "identifier";
	private String PROJECT_ID = "projectID";

	protected String delimiter = ";";
	protected String tab = "\t";
	protected String conn = "#";
	protected boolean log = false;
	protected String mapto = "-->";

	private CaselessComparator comp = new CaselessComparator();
	private TreeMap<String, Integer> kpiDistr = new TreeMap<String, Integer>(comp);
	private TreeMap<String, HashSet<String>> QGNFRMap = new TreeMap<String, HashSet<String>>(comp);
	private TreeMap<String, HashSet<String>> kvMap = new TreeMap<String, HashSet<String>>(comp);

	public String getXLS_data() {
		return XLS_data;
	}

	public void setXLS_data(String xLS_data) {
		XLS_data = xLS_data;
	}

	/**
	 * data is a file-system path, so a relative one resolves against the working directory, while
	 * the mapping is a classpath resource. A null path or any read error is caught here and yields
	 * null.
	 */
	public Vector<ReqItem> load(String data) {
		try {
			InputStream inputXML = new BufferedInputStream(getClass().getResourceAsStream(XML_mapping));
			XLSReader mainReader = ReaderBuilder.buildFromXML(inputXML);

			File f = new File(data);
			InputStream in = new FileInputStream(f);
			in.markSupported();

			BufferedInputStream inputXLS = new BufferedInputStream(in);

			ReqItem req = new ReqItem();
			List reqs = new ArrayList<ReqItem>();
			Map items = new HashMap<String, Object>();
			// The reader fills the beans registered here under the names used in ReqItem.xml: req
			// is the per-row bean and reqs receives the rows.
			items.put(XML_var, req);
			items.put(XML_items, reqs);

			mainReader.read(inputXLS, items);
			inputXML.close();
			inputXLS.close();

			reqs = (List) items.get(XML_items);

			Vector<ReqItem> qgItems = new Vector<ReqItem>(reqs);

			return qgItems;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Vector<String> loadGoalModelFromExcel(String datafile) throws Exception {

		// A new helper is used, so this instance's fields have no effect on loading.
		ReqItemHelper loader = new ReqItemHelper();
		Vector<ReqItem> reqs = loader.load(datafile);
		Vector<String> gm = new Vector<String>();

		// If load failed and returned null, this loop throws NullPointerException.
		for (ReqItem item : reqs) {
			String desc = item.getDescription();
			String refinement = item.getRefinements();
			// Refinements are appended after the description with ";", so description "A;B" and
			// refinement "C" give the lines "A", "B" and "C".
			if (refinement != null && refinement.length() > 0) {
				desc = desc + ";" + refinement;
			}
			// to split the description
			String[] tmp = desc.split(";");
			for (int i = 0; i < tmp.length; i++) {
				String line = tmp[i].trim();
				// Pieces of one character or fewer are dropped; unlike NormalExcelReader, no
				// period is stripped and no ";" is appended.
				if (line != null && line.length() > 1) {
					gm.add(line);
				}
			}
		}

		System.out.println("Lines of source: " + gm.size());

		return gm;
	}

	/**
	 * helper1: connect two words
	 * 
	 * @param word1
	 * @param word2
	 * @return
	 */
	private String connect(String word1, String word2) {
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
	private String getContent(ReqItem item, String key) {
		// Only three attribute names are recognized, and reqType reads our_Type. Any other key
		// returns null, which makes analyzeKPIDistributions skip every item.
		String content = null;
		if (key.equals(IDENTIFIER)) {
			content = item.getNid();
		} else if (key.equals(REQ_TYPE)) {
			content = item.getOur_Type();
		} else if (key.equals(PROJECT_ID)) {
			content = item.getProject_Id();
		}
		return content;
	}

	/**
	 * Prints the Nid of each item whose descriptive and description differ in their number of
	 * parts.
	 * 
	 * @param items
	 */
	public void validate(Vector<ReqItem> items) {
		int len1 = 0;
		int len2 = 0;
		for (ReqItem item : items) {
			len1 = item.getDescriptive() == null ? 0 : item.getDescriptive().split(delimiter).length;
			len2 = item.getDescription() == null ? 0 : item.getDescription().split(delimiter).length;
			if (len1 != len2) {
				System.out.println(item.getNid());
			}
		}
	}

	/**
	 * KPI distribution for the whole category
	 * 
	 * @param items
	 * 
	 */
	public Map<String, Integer> analyzeKPIDistributions(Vector<ReqItem> items, String keyColumn, String Keycolumn2) {
		// Pairs every non-blank fragment of the first column with every non-blank fragment of the
		// second. For example, identifier "R1" and reqType "F; NF" add 1 to "r1#f" and 1 to
		// "r1#nf".
		String part1 = "";
		String part2 = "";
		String key = "";
		int freq = -1;
		int init = 1;

		kpiDistr.clear();

		for (ReqItem item : items) {
			part1 = getContent(item, keyColumn);
			part2 = getContent(item, Keycolumn2);

			if (part1 == null || part2 == null) {
				continue;
			}

			// Single quotes are removed so that quoted and unquoted values count under one key.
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

		// traverse prints the counts and total of kpiDistr, the object returned below.
		Walker.traverse(kpiDistr);

		return kpiDistr;

	}

	/**
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		ReqItemHelper pro = new ReqItemHelper();
		pro.log = true;
		Vector<ReqItem> reqs = pro.load(pro.XLS_data);

		System.out.println(reqs.size());

	}

}
