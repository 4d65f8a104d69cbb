/*
 * Counts how often requirement type prefixes, single column values and pairs of column values
 * occur across a vector of ReqItem records, and rewrites requirement IDs into a text file. Each
 * public analysis first clears the shared kpiDistr map. It then fills the map by splitting a
 * ReqItem field on semicolons and passes the map to Walker.traverse. getContent maps a column key
 * to a ReqItem getter, and connect, getType and getExistingID shape the keys that get counted. The
 * maps returned by the analyses are the shared field itself, so the next analysis on the same
 * instance clears a map the caller still holds.
 */
package it.unitn.disi.req2dl.old;

import it.unitn.disi.data.feed.CaselessComparator;
import it.unitn.disi.data.feed.ReqItem;
import it.unitn.disi.data.feed.ReqItemHelper;
import it.unitn.disi.data.feed.Walker;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpecificationAnalyzer {

	
	/**
	 * These are the column keys that getContent accepts. Any other string makes getContent return
	 * null, and the analyses then skip that item.
	 */
	private String REQ_ORIGINAL_TYPE = "reqType";
	private String REQ_NEW_TYPE = "newReqType";
	private String DESC = "description";
	private String PROJECT_ID = "projectID";
	private String DESCRIPTIVE = "descriptive";
	private String NOTE = "note";
		
	/**
	 * empty is compared against cell values, delimiter splits multi-valued cells, and conn joins
	 * the two halves of a pair key in connect.
	 */
	protected String empty = "";
	protected String delimiter = ";";
	protected String tab = "\t";
	protected String conn = "#";
	protected boolean log = false;
	protected String mapto = "-->";
	
	/**
	 * Keys in these maps are ordered and matched through CaselessComparator rather than
	 * String.equals.
	 */
	private CaselessComparator comp = new CaselessComparator();
	/**
	 * Every analysis method shares this map and clears it at the start.
	 */
	private TreeMap<String, Integer> kpiDistr = new TreeMap<String, Integer>(comp);
	private TreeMap<String, HashSet<String>> QGNFRMap = new TreeMap<String, HashSet<String>>(comp);
	private TreeMap<String, HashSet<String>> kvMap = new TreeMap<String, HashSet<String>>(comp);
	
	/**
	 * pre # post
	 * */
	private String connect(String word1, String word2){
		
		// Lower-casing both parts makes values that differ only in case produce one pair key; for
		// example, connect("A", "b") gives "a#b".
		word1 = word1.toLowerCase();
		word2 = word2.toLowerCase();
		
		String str = word1.concat(conn).concat(word2);
		return str;
	}

	/**
	 * Get the content of a {@link ReqItem} by the attribute's name
	 * @param item Requirement Item
	 * @param key column key: descriptive, reqType, newReqType, projectID, description or note
	 * @return the data corresponding to the field, or null for an unknown key
	 * */
	private String getContent(ReqItem item, String key){
		
		String content = null;
		
		// Keys are matched with exact equals, so "Description" with a capital letter falls through
		// and returns null.
		if (key.equals(DESCRIPTIVE)){
			content = item.getDescriptive();
		}else if (key.equals(REQ_ORIGINAL_TYPE)){
			content = item.getOrig_Type();
		}else if (key.equals(REQ_NEW_TYPE)){
			content = item.getOur_Type();
		}else if (key.equals(PROJECT_ID)){
			content = item.getProject_Id();
		}else if (key.equals(DESC)){
			content = item.getDescription();
		}else if (key.equals(NOTE)){
			content = item.getNotes();
		}		
		return content;
	}
	
	/**
	 * The leading alphabetic prefix, upper-cased
	 * */
	private String getType(String value){
		
		// idx becomes the index of the first character that is not a letter, so "FG12:= book"
		// gives idx 2 and the type "FG".
		int idx = -1;		
		for(int i=0; i<value.length(); i++){
    		char pattern = value.charAt(i);
    		if(!Character.isAlphabetic(pattern)){
    			idx = i;
    			break;
    		}
    	}	    	
		// the whole value is alphabetic
		if (idx == -1)
			idx = value.length();
		String str = value.substring(0, idx);		
		return str.toUpperCase();
	}
	
	/**
	 * Splits an ID into its alphabetic prefix, the following digits and the rest
	 * */
	private String[] getExistingID(String value){
		
		// For "fg12a:= x", idx1 is 2 and the digit scan starts at index 3, stopping at 'a' (idx2 =
		// 4). The result is {"fg", "12", "a:= x"}. The character at idx1 always goes into the
		// middle part, even if it is not a digit.
		int idx1 = -1;
		int idx2 = -1;
		
		String[] temp = new String[3];
		
		for(int i=0; i<value.length(); i++){
    		char pattern = value.charAt(i);
    		if(!Character.isAlphabetic(pattern)){
    			idx1 = i;
    			break;
    		}
    	}		   		
		temp[0] = value.substring(0, idx1);
		
		for (int i=idx1+1; i<value.length(); i++){
			char ch = value.charAt(i);
			if (!Character.isDigit(ch)){
				idx2 = i;
				break;
			}
		}
		
		temp[1] = value.substring(idx1, idx2);
		temp[2] = value.substring(idx2);
		
		return temp;
	}
	
	/**
	 * Counts each semicolon-separated statement in an item's description and refinements under its
	 * upper-cased letter prefix.
	 */
	public void analyzeRequirementsTypes(Vector<ReqItem> reqs) throws Exception{
		
		int init = 1;
		int freq = -1;
		
		kpiDistr.clear();
				
		for(ReqItem item : reqs){
			
			String desc = item.getDescription();
			String refinement = item.getRefinements();
			
			if(refinement != null && refinement.length() > 0){
				// Joining the refinements with ";" lets the split below break refinement
				// statements apart exactly like description statements.
				desc = desc + ";" + refinement;
			}			
			// An item with neither description nor refinements has nothing to count.
			if (desc == null){
				continue;
			}
			String[] tmp = desc.split(";");			
			
			for (int i=0; i<tmp.length; i++){
				
				String line = tmp[i].trim();
				// Fragments of at most one character, and the word "null" in any case, are not
				// counted.
				if (line == null || line.length() <=1 || line.equalsIgnoreCase("null")){
					continue;
				}			
				
				// For example, "FG1:=a; FG2:=b" plus the refinement "QG1:=c" yields FG=2 and QG=1.
				String type = getType(line);				
				if (kpiDistr.containsKey(type)){
					freq = kpiDistr.get(type);
					freq ++;
					kpiDistr.put(type, freq);
				}else{
					kpiDistr.put(type, init);
				}		
			}
		}
		Walker.traverse(kpiDistr);
	}
	
	/**
	 * Prints the Nid of every item whose description does not mention all of the '+'-separated
	 * names in its newReqType. For example, the type "FG+QG" with the description "FG1:=x; QC2:=y"
	 * is reported because "QG" is not found.
	 */
	public void validate(Vector<ReqItem> items){
		
		String type = "";
		String desc = "";
		
		kpiDistr.clear();
						
		for(ReqItem item : items){
			
			type = getContent(item, REQ_NEW_TYPE);
			desc = getContent(item, DESC);
			// An empty description contains none of the types.
			if (desc == null){
				desc = empty;
			}
			
			String[] tmp = null;
			if (type != null && !type.equals(empty)){
				// The pattern collects runs of characters other than '+', so "A++B" gives ["A",
				// "B"] with no empty entries.
				Pattern pattern = Pattern.compile("[^\\+]+");
				Matcher matcher = pattern.matcher(type);
				
				List<String> list = new ArrayList<String>();
				while(matcher.find()){
					list.add(matcher.group());
				}		
				
				tmp = new String[list.size()];
				tmp = list.toArray(tmp);				
			}
						
			// An item whose new type is null or empty is never reported.
			if (tmp != null && tmp.length > 0){
				if (!isContained(tmp, desc)){
					System.out.println(item.getNid());
				}	
			}			
		}
	}
	
	/**
	 * Counts every pairing of a value from keyColumn with a value from Keycolumn2 within the same
	 * item. For example, "a;b" against "x" adds one each to "a#x" and "b#x".
	 */
	public Map<String, Integer> analyzeKPIDistributions(Vector<ReqItem> items, String keyColumn, String Keycolumn2){
		
		String part1 = "";
		String part2 = "";
		String key = "";
		
		int freq = -1;
		int init = 1;
		
		kpiDistr.clear();
						
		for(ReqItem item : items){
			
			part1 = getContent(item, keyColumn);
			part2 = getContent(item, Keycolumn2);
			
			if (part1 == null || part2 == null){
				continue;
			}
			
			// Single quotes are stripped before splitting, so 'a' and a count under the same key.
			part1 = part1.replaceAll("'", "");
			part2 = part2.replaceAll("'", "");
			
			String[] tmp = null;
			String[] tmp2 = null;
			
			if(part1 != null && !part1.equals(empty)){
				tmp = part1.split(delimiter);
			}
			if (part2 != null && !part2.equals(empty)){
				tmp2 = part2.split(delimiter);
			}
			
			// An empty cell in either column leaves its array null, and the item then adds no
			// pairs.
			if (tmp == null || tmp2 == null){
				continue;
			}
	
			for (int i=0;i< tmp.length; i++){
				String pre = tmp[i];
				for (int j=0; j<tmp2.length; j++){
					String post = tmp2[j];
					// Blank or whitespace-only values are skipped. pre is trimmed in place, so
					// later passes of the inner loop see the already-trimmed value.
					if (!pre.equals(empty) && !pre.trim().equals(empty) && !post.equals(empty) && !post.trim().equals(empty)){
						pre = pre.trim();
						post = post.trim();
						key = connect(pre, post);
						
						// Everything from the first "(" onward is dropped, so "a#x(1)" is counted
						// as "a#x".
						int idx = key.indexOf("(");
						if (idx != -1){
							key = key.substring(0, idx);
						}
						
						if (!kpiDistr.keySet().contains(key)){
							kpiDistr.put(key, init);
						}else{
							freq = kpiDistr.get(key);
							freq = freq +1;
							kpiDistr.put(key, freq);
						}
					}					
				}
			}
		}
		Walker.traverse(kpiDistr);		
		return kpiDistr;
	}
	
	/**
	 * Counts single values of one column per item. Unlike the pair version, keys are only trimmed:
	 * no lower-casing and no quote stripping. The same "(" truncation applies, so "Time(ms)"
	 * counts as "Time".
	 */
	public Map<String, Integer> analyzeStatictics(Vector<ReqItem> items, String keyColumn){
		
		String part1 = "";
		String key = "";
		
		int freq = -1;
		int init = 1;
		
		kpiDistr.clear();
						
		for(ReqItem item : items){
			
			part1 = getContent(item, keyColumn);
			
			String[] tmp = null;
			
			if(part1 != null && !part1.equals(empty)){
				tmp = part1.split(delimiter);
			}
						
			if (tmp != null && tmp.length > 0){
							
				for(int i=0; i<tmp.length; i++){
					
					key = tmp[i].trim();
					
					int idx = key.indexOf("(");
					if (idx != -1){
						key = key.substring(0, idx);
					}
					
					if (!kpiDistr.keySet().contains(key)){
						kpiDistr.put(key, init);
					}else{
						freq = kpiDistr.get(key);
						freq = freq +1;
						kpiDistr.put(key, freq);
					}					
				}
			}
		}
		Walker.traverse(kpiDistr);		
		return kpiDistr;
	}
	
	/**
	 * Rewrites each description so that every "ID:= text" statement carries the item's Nid as its
	 * number, then writes one line per item to Desc.txt in the working directory. For example, Nid
	 * 7 with "FG12:= book room; note" becomes "FG7:= book room; note " and adds one to the FG
	 * count.
	 */
	public void generateUniqueID(Vector<ReqItem> reqs) throws Exception{
		
		int init = 1;
		int freq = -1;
		kpiDistr.clear();
		
		Vector<String> vstrs = new Vector<String>(reqs.size());
		
		
		for(ReqItem item : reqs){
			
			String desc = item.getDescription();
			
			StringBuilder stb = new StringBuilder();
			
			// An item with no description still adds an empty line, so the output lines stay
			// one-to-one with the input items.
			if (desc == null || desc.equals("")){
				vstrs.add(stb.toString());
				continue;
			}
			
			String[] tmp = desc.split(";");
			
			for (int i=0; i<tmp.length; i++){
				
				String line = tmp[i].trim();
				if (line == null || line.length() <=1 ){
					continue;
				}			
				
				// A statement without ":=" is printed and copied unchanged, followed by a space
				// instead of a semicolon.
				if (!line.contains(":=")){
					System.out.println(line);
					stb.append(line).append(" ");
				}else{					
					String[] content = getExistingID(line);
					String type = content[0];
					// The original digits in content[1] are replaced by the item's Nid, and the
					// rest of the statement is kept.
					stb.append(type).append(item.getNid()).append(content[2]);
					
					// The "; " separator goes only between statements, not after the last one.
					if(i < tmp.length - 1){
						stb.append(";").append(" ");
					}
					
					if (kpiDistr.containsKey(type)){
						freq = kpiDistr.get(type);
						freq ++;
						kpiDistr.put(type, freq);
					}else{
						kpiDistr.put(type, init);
					}
				}
			}
			vstrs.add(stb.toString());
		}	
		Walker.traverse(kpiDistr);	
		
		File file = new File("Desc.txt");
		if(!file.exists()){
			file.createNewFile();
		}
		
		// FileWriter opened without the append flag replaces any earlier content of Desc.txt.
		FileWriter fw = new FileWriter(file.getAbsoluteFile());
		BufferedWriter bw = new BufferedWriter(fw);
		for(String str : vstrs){			
			bw.write(str);			
			bw.write("\r\n");
			bw.flush();
		}		
		bw.close();		
	}
	
	/**
	 * Cuts the pattern at its first "(" and reports whether any semicolon part of template
	 * contains it, ignoring case. For example, "QG(x)" matches the template "qg1:= fast".
	 */
	private boolean isContained(String ptn, String template){
		
		String[] tmp = template.split(";");
		for(String str : tmp){
			
			int idx = ptn.indexOf("(");
			if(idx != -1){
				ptn = ptn.substring(0, idx);
			}
			
			if(str.toLowerCase().contains(ptn.toLowerCase())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns true only when every pattern matches. An empty array therefore yields true.
	 */
	private boolean isContained(String[] ptns, String template){
		
		for(String ptn : ptns){
			if(!isContained(ptn, template)){
				return false;
			}
		}				
		return true;
	}
	
	/**
	 * Loads one requirements workbook through ReqItemHelper, counts its statement types, and
	 * prints the timing table.
	 */
	public static void main(String[] args) throws Exception{
		
		Watch w = new Watch("Processing...");
		w.start();
		
		// Only the last assignment to XLS_data is used.
		String XLS_data = "Encoding.PROMISE.Requirements.xlsx";
		XLS_data = "Case.Study.6.Meeting.Scheduler.REFSQ2014.xlsx";
		
		ReqItemHelper loader = new ReqItemHelper();
		Vector<ReqItem> reqs = loader.load(XLS_data);
		
		SpecificationAnalyzer S = new SpecificationAnalyzer();
		S.analyzeRequirementsTypes(reqs);
		System.out.println();
		w.stop();
		Watch.printAll();		
	}		
}
