/*
 * Text helpers for a requirement notation: they match nested brackets, find where a connective
 * sits at top level and split expressions there, and pick apart cardinality modifiers, numeric
 * data regions and type prefixes. Most methods scan the string once and keep a Stack of open
 * brackets, so a character counts as top level only while the stack is empty. findBalancePosition
 * is the shared core, used by getBuildingBlocks, clean, analyzeConcept and isMappingFunctionalForm
 * to find where a group closes. The string-pivot isBuildingBlock rewrites its pivot to '$' and
 * hands off to the char variant. The ops array is the only shared state.
 */
package it.unitn.disi.req2dl.old;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

public class Parser {
	/**
	 * Characters allowed besides digits in a data region, and the prefixes getDataValue strips; a
	 * set is rebuilt from it on each call.
	 */
	Character[] ops = new Character[] { '<', '>', '=', '≤', '≥', '%', '/', '.',
			' ' };

	public Parser() {

	}

	/**
	 * Checks that (), [] , {} and <> nest correctly. Because '<' and '>' count as brackets, a lone
	 * comparison such as "x > 3" gives false. Example: "(a<b>)" pushes ( and <, pops < for > and (
	 * for ), leaves an empty stack and returns true.
	 */
	public boolean isBalanced(String src) {
		Stack<Character> stack = new Stack<Character>();
		for (int i = 0; i < src.length(); i++) {
			char chr = src.charAt(i);
			if (chr == '(') {
				stack.push(chr);
			} else if (chr == '[') {
				stack.push(chr);
			} else if (chr == '{') {
				stack.push(chr);
			} else if (chr == '<') {
				stack.push(chr);
			} else if (chr == ')') {
				if (stack.isEmpty())
					return false;
				char lp = stack.pop();
				if (lp != '(')
					return false;
			} else if (chr == ']') {
				if (stack.isEmpty())
					return false;
				char lp = stack.pop();
				if (lp != '[')
					return false;
			} else if (chr == '}') {
				if (stack.isEmpty())
					return false;
				char lp = stack.pop();
				if (lp != '{')
					return false;
			} else if (chr == '>') {
				if (stack.isEmpty())
					return false;
				char lp = stack.pop();
				if (lp != '<')
					return false;
			}
		}

		// Openers still on the stack mean the string is unbalanced.
		return stack.isEmpty();
	}

	/**
	 * Returns the index of the right bracket that closes the first left bracket at or after idx,
	 * or -1. Other bracket kinds are ignored. Example: "(a(b))" from idx 0 pushes at 0 and 2, pops
	 * at 4 with size 2 and goes on, then at 5 finds size 1 and returns 5.
	 */
	public int findBalancePosition(String src, int idx, char left, char right) {
		Stack<Character> st = new Stack<Character>();
		// pivot is the first ':' at or after idx. nonempty counts non-space characters after it,
		// so a right bracket right after the colon is skipped until something other than a space
		// has followed.
		int pivot = src.indexOf(':', idx);
		int nonempty = 0;
		for (int i = idx; i < src.length(); i++) {
			char chr = src.charAt(i);

			if (chr == left) {
				st.push(chr);
			} else if (chr == right) {
				// a closing bracket right after the ':' with nothing in between is skipped
				if (pivot != -1 && i > pivot && nonempty == 0)
					continue;
				if (st.isEmpty())
					return -1;

				// With one opener left, this bracket closes the group that starts at idx. Size
				// zero cannot reach here, because the empty case returned above.
				if (st.size() <= 1) {
					if (st.size() == 1) {
						char lp = st.pop();
						if (lp != left)
							return -1;
						else
							return i;
					}

				} else {
					char lp = st.pop();
					if (lp != left)
						return -1;
					continue;
				}

			}

			// When no ':' exists, pivot is -1, so every non-space character counts.
			if (i > pivot && chr != ' ')
				nonempty++;
		}
		return -1;
	}

	/**
	 * Returns true as soon as pivot appears outside every left/right pair, so it acts as a
	 * top-level separator. A pivot inside brackets is passed over.
	 */
	public boolean isBuildingBlock(String src, char pivot, char left, char right) {
		Stack<Character> st = new Stack<Character>();
		for (int i = 0; i < src.length(); i++) {
			char chr = src.charAt(i);
			if (chr == pivot) {
				if (st.isEmpty())
					return true;
				else
					continue;
			}
			if (chr == left)
				st.push(chr);
			else if (chr == right && !st.isEmpty()) {
				st.pop();
			}
		}
		return false;
	}

	/**
	 * Collects every index of pivot at depth zero, in ascending order. Example: "a ∧ b <x ∧ y>"
	 * with '<' '>' gives [2], since the second '∧' is nested.
	 */
	public Vector<Integer> findConnectingPosition(String src, char pivot,
			char left, char right) {
		Stack<Character> st = new Stack<Character>();
		Vector<Integer> mark = new Vector<Integer>();
		for (int i = 0; i < src.length(); i++) {
			char chr = src.charAt(i);

			if (chr == pivot) {
				if (st.isEmpty())
					mark.add(i);
			} else if (chr == left) {
				st.push(chr);
			} else if (chr == right && !st.isEmpty()) {
				st.pop();
			}
		}
		return mark;
	}

	/**
	 * Treats both <> and () as grouping. A closer on an empty stack is ignored rather than popped.
	 */
	public boolean isBuildingBlock(String src, char pivot) {
		Stack<Character> st = new Stack<Character>();
		for (int i = 0; i < src.length(); i++) {
			char chr = src.charAt(i);
			if (chr == pivot) {
				if (st.isEmpty())
					return true;
			} else if (chr == '<' || chr == '(') {
				st.push(chr);
			} else if (chr == '>') {
				if (st.isEmpty())
					continue;
				st.pop();
			} else if (chr == ')') {
				if (st.isEmpty())
					continue;
				st.pop();
			}
		}
		return false;
	}

	/**
	 * Returns all top-level pivot indices, with <> and () both counting as nesting. A closer on an
	 * empty stack is ignored.
	 */
	public Vector<Integer> findConnectingPosition(String src, char pivot) {
		Stack<Character> st = new Stack<Character>();
		Vector<Integer> mark = new Vector<Integer>();
		for (int i = 0; i < src.length(); i++) {
			char chr = src.charAt(i);

			if (chr == pivot) {
				if (st.isEmpty())
					mark.add(i);
			} else if (chr == '<' || chr == '(') {
				st.push(chr);
			} else if (chr == '>' && !st.isEmpty()) {
				st.pop();
			} else if (chr == ')' && !st.isEmpty()) {
				st.pop();
			}

		}
		return mark;
	}

	/**
	 * True when the first character is a comparison sign or digit and every later character is a
	 * digit or '='. Example: "≥10" passes, while "≥ 10" fails on the space and "3.5" on the dot.
	 * value must be non-empty.
	 */
	public boolean isDigitals(String value) {
		char ch = value.charAt(0);
		boolean flag = (ch == '≥') || (ch == '≤') || (ch == '>') || (ch == '<')
				|| (ch == '=') || Character.isDigit(ch);
		if (!flag)
			return false;

		int i = 1;
		while (i < value.length()) {
			if (value.charAt(i) == '=' || Character.isDigit(value.charAt(i))) {
				i++;
				continue;
			} else
				return false;
		}
		return true;
	}

	/**
	 * Splits on each top-level <...> group. Non-blank text before a group is added as a modifier,
	 * then the group's inner text. Example: "some <a: b> only <c>" gives [some, a: b, only, c].
	 * Text after the last group is not added.
	 */
	public Vector<String> getBuildingBlocks(String value) {
		Vector<String> blocks = new Vector<String>();
		int start = 0;
		int idx = -1;
		int pre = 0;
		while ((idx = value.indexOf("<", start)) != -1) {
			int idx2 = findBalancePosition(value, idx, '<', '>');
			String content = value.substring(idx + 1, idx2);
			String modifier = value.substring(pre, idx).trim();
			if (modifier != null && modifier.length() > 0)
				blocks.add(modifier);
			blocks.add(content);
			start = idx2 + 1;
			pre = idx2 + 1;
		}
		return blocks;
	}

	/**
	 * Collects the name before the first ':' of each pattern. When a pattern contains '#', only
	 * the part between the first and second '#' is used, so "x#color: red" gives "color". Patterns
	 * without ':' add nothing, and duplicates collapse in the set.
	 */
	public HashSet<String> retrieveAttrs(Vector<String> patterns) {
		HashSet<String> keys = new HashSet<String>();
		String attr = null;
		for (String str : patterns) {

			if (str.contains("#")) {
				String[] tmp = str.split("#");
				str = tmp[1].trim();
			}

			int start = 0;
			int endx = str.indexOf(":");
			if (endx == -1)
				continue;
			attr = str.substring(start, endx).trim();
			keys.add(attr.trim());
		}
		return keys;
	}

	/**
	 * Splits src into trimmed pieces at top-level pivot positions. When the pivot never occurs at
	 * depth zero, the result is empty rather than holding src as a single piece.
	 */
	public Vector<String> getBuildingBlocks(String src, char pivot) {
		Vector<Integer> mark = findConnectingPosition(src, pivot);
		Vector<String> vstr = new Vector<String>();

		if (mark == null || mark.size() <= 0)
			return vstr;

		int start = 0;
		for (int i = 0; i < mark.size(); i++) {
			int end = mark.get(i);

			String str = src.substring(start, end).trim();
			vstr.add(str);
			start = end + 1;
		}

		// The text after the last mark is the final piece, so n marks give n+1 pieces.
		String str = src.substring(mark.get(mark.size() - 1) + 1).trim();
		vstr.add(str);
		return vstr;
	}

	/**
	 * Lowercases the input and requires pivot to appear as a whole word, so pivot must already be
	 * lowercase. pivot also goes into a regex unescaped. The method then replaces the whole-word
	 * pivot with '$' and checks whether '$' lies outside all <> and () groups.
	 */
	public boolean isBuildingBlock(String in, String pivot) {

		String src = in.toLowerCase();
		if (!src.matches(".*\\b" + pivot + "\\b.*"))
			return false;
		String nstr = src;

		char chr = '$';
		String tstr = "$";
		// Replacing "(pivot)" as a unit removes its own parentheses, so they cannot hide it from
		// the depth check.
		String npivot = "(" + pivot + ")";
		if (nstr.contains(npivot))
			nstr = nstr.replace(npivot, tstr);
		else
			nstr = nstr.replaceAll("\\b" + pivot + "\\b", "\\" + tstr);

		return isBuildingBlock(nstr, chr);

	}

	/**
	 * True only when a '{' occurs before the first lpivot. A missing lpivot makes idx -1, so the
	 * result is false.
	 */
	public boolean isNotBuildingBlock(String src, String lpivot, String rpivot) {
		int start = src.indexOf("{");
		int idx = src.indexOf(lpivot);
		if (start > -1 && start < idx) {
			return true;
		}
		return false;
	}

	/**
	 * Strips parentheses only when the trimmed value's first '(' is closed by its last character,
	 * and then removes every '(' and ')', inner ones included. Example: "(a or b)" becomes "a or
	 * b", while "(a) or (b)" stays unchanged.
	 */
	public String clean(String value) {
		if (value.startsWith("(")) {
			value = value.trim();
			int id = findBalancePosition(value, 0, '(', ')');
			if (id == value.length() - 1) {
				value = value.replace("(", "");
				value = value.replace(")", "");
			}

		}
		return value;
	}

	/**
	 * Returns the text inside the first parenthesised group after key, so "only some(A and B)"
	 * with key "some" gives "A and B". If no '(' follows key but one precedes it, the result is
	 * the trimmed text after that group closes. Otherwise start is -1, and substring(0) returns
	 * the whole string trimmed.
	 */
	public String analyzeConcept(String src, String key) {
		int idx = src.indexOf(key);
		int start = src.indexOf("(", idx + key.length());
		if (start != -1) {
			int end = findBalancePosition(src, start, '(', ')');
			src = src.substring(start + 1, end);
		} else {
			int index = src.indexOf("(");
			if (index != -1 && index < idx) {
				int end = findBalancePosition(src, index, '(', ')');
				src = src.substring(end + 1).trim();}
			else {
				src = src.substring(start + 1).trim();
			}
		}

		return src;
	}

	/**
	 * True when splitor is followed by a non-digit, so the '.' in a decimal such as 2.5 does not
	 * count.
	 */
	public boolean hasSymbol(String value, char splitor) {

		for (int i = 0; i < value.length(); i++) {

			if (value.charAt(i) == splitor
					&& (i + 1 == value.length() || !Character.isDigit(value.charAt(i + 1))))
				return true;
		}

		return false;
	}

	/**
	 * Records every index of splitor. Returns null when there is none; otherwise the first two
	 * slots hold the text before and after the first occurrence.
	 */
	public String[] split(String value, char splitor) {
		Vector<Integer> vc = new Vector<Integer>();
		for (int i = 0; i < value.length(); i++) {
			if (value.charAt(i) == splitor)
				vc.add(i);
		}

		if (vc.size() == 0)
			return null;

		int legs = vc.size() + 1;
		String[] tmp = new String[legs];
		tmp[0] = value.substring(0, vc.get(0));
		tmp[1] = value.substring(vc.get(0) + 1);

		return tmp;
	}

	/**
	 * True for a name followed by one parenthesised group that ends the string, such as "f(x)",
	 * unless the name is "both" in any case. "f(a) and b" is false because the group closes before
	 * the end.
	 */
	public boolean isMappingFunctionalForm(String value) {
		value = value.trim();
		boolean flag = false;
		int start = value.indexOf("(");
		if (start == -1)
			return flag;
		String f = value.substring(0, start).trim();
		int end = findBalancePosition(value, start, '(', ')');
		if (end == value.length() - 1 && !f.equalsIgnoreCase("both"))
			flag = true;

		return flag;
	}

	/**
	 * Returns "only" or "some" for values starting with those words. Otherwise it returns the
	 * leading comparison sign or digit with the digits, '=' and spaces after it, trimmed. Example:
	 * "≥ 2 hasPart" stops at 'h' and gives "≥ 2". A value starting with a letter gives null.
	 */
	public String findModifiers(String value) {
		value = value.trim();
		if (value.toLowerCase().startsWith("only"))
			return "only";
		else if (value.toLowerCase().startsWith("some"))
			return "some";

		char ch = value.charAt(0);

		boolean flag = (ch == '≥') || (ch == '≤') || (ch == '>') || (ch == '<')
				|| (ch == '=') || Character.isDigit(ch);

		if (!flag)
			return null;

		int idx = -1;
		for (int i = 1; i < value.length(); i++) {
			ch = value.charAt(i);
			if (!Character.isDigit(ch) && ch != '=' && ch != ' ') {
				idx = i;
				break;
			}
		}
		// the whole value is the modifier
		if (idx == -1)
			idx = value.length();

		return value.substring(0, idx).trim();
	}

	/**
	 * "≥" always gives false. For "≤n" and "=n", n is parsed after the sign; a bare number is
	 * parsed whole. The result is n ≤ 1, so "≤1" and "=0" give true and "=2" false. Any other
	 * first character leaves cnt at -1 and gives true.
	 */
	public boolean isFunctionlCardinality(String cardExpr) {
		char ch = cardExpr.charAt(0);
		Integer cnt = -1;
		if (ch == '≥') {
			return false;
		} else if (ch == '≤' || ch == '=') {
			cardExpr = cardExpr.substring(1).trim();
			cnt = Integer.parseInt(cardExpr);
		} else if (Character.isDigit(ch)) {
			cnt = Integer.parseInt(cardExpr);
		}

		if (cnt <= 1)
			return true;
		else
			return false;
	}

	/**
	 * True when every character is a digit or in ops, e.g. "≥ 3.5". An empty string also gives
	 * true.
	 */
	public boolean isDataRegion(String value) {

		Set<Character> opers = new HashSet<Character>();
		opers.addAll(Arrays.asList(ops));
		for (int i = 0; i < value.length(); i++) {
			Character ch = value.charAt(i);
			if (!opers.contains(ch) && !Character.isDigit(ch))
				return false;
		}

		return true;
	}

	/**
	 * Parses the number after a leading ops character after trimming, so " > 12.5" and ">= 12.5"
	 * yield 12.5.
	 * Input without such a prefix yields 0. The input is echoed to standard output.
	 */
	public double getDataValue(String in) {
		String value = in;
		Set<Character> opers = new HashSet<Character>();
		opers.addAll(Arrays.asList(ops));
		value = value.trim();
		double v = 0;

		System.out.println("INPUT:\t" + in);

		if (opers.contains(value.charAt(0))) {
			value = value.substring(1).trim();
			// the '=' of a two-character prefix such as ">=" goes too
			if (value.startsWith("="))
				value = value.substring(1).trim();
			v = Double.parseDouble(value);
		}

		return v;
	}

	/**
	 * Rounds half up through the exact BigDecimal value of the double, so 2.675, stored slightly
	 * below that value, becomes 2.67. Negative places throw.
	 */
	public double round(double value, int places) {
		if (places < 0)
			throw new IllegalArgumentException();
		BigDecimal bd = new BigDecimal(value);
		bd = bd.setScale(places, RoundingMode.HALF_UP);
		return bd.doubleValue();
	}

	/**
	 * Returns the leading run of letters in upper case, e.g. "int32" gives "INT". A non-letter
	 * first character gives an empty string.
	 */
	public String getType(String value) {

		int idx = -1;
		for (int i = 0; i < value.length(); i++) {
			if (!Character.isAlphabetic(value.charAt(i))) {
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
	 * Splits a sample on top-level '∧' and keeps the '∧' inside <...>. It prints a, b and c, then
	 * the untrimmed tail " d <attr: v ∧ u>".
	 */
	public static void main(String[] args) {
		Parser p = new Parser();
		String t = "a ∧ b ∧ c ∧ d <attr: v ∧ u>";
		Vector<Integer> mark = p.findConnectingPosition(t, '∧', '<', '>');
		int start = 0;
		for (int i = 0; i < mark.size(); i++) {
			int end = mark.get(i);

			System.out.println(t.substring(start, end).trim());
			start = end + 1;
		}
		String str = t.substring(mark.get(mark.size() - 1) + 1);
		System.out.println(str);
	}
}
