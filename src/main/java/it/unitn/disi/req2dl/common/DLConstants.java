/*
 * Holds the string and character constants used to translate requirement lines into an OWL
 * ontology. These include the namespace that local names are appended to, the local names of
 * category classes and properties, the operator symbols on which the analyzers split each line,
 * and regular expressions for bracketed text. Every IRI is built as base plus a local name, and
 * every line is split on these symbols. Changing a value therefore changes both the names written
 * to the ontology and the syntax accepted in input lines.
 */
package it.unitn.disi.req2dl.common;

public class DLConstants {

	public static final String file_prefix = "file:///";

	public static final String direct_base = "/Users/demo/Desktop/demo/Developing/workspace.rml/OntoRML.transformation/ont/";
	public static final String output_nursing_scheduler = "3.Nursing.Scheduler.owl";
	public static final String output_meeting_scheduler = "6.Meeting.Scheduler.owl";
	// Input Controller
	public static final String input = output_nursing_scheduler;
	public static final String output_testing = "x.Tesing.owl";

	// Basic Settings
	public static final String iri = "http://www.unitn.it/gmodel.owl";
	/**
	 * Namespace for every generated entity: a local name is appended right after the hash, so
	 * label G1 becomes base + "G1" and the FC category becomes base + "FC".
	 */
	public static final String base = iri + "#";
	public static final String language_en = "en";

	public static final String default_cardinality = "1";

	/**
	 * Local names of category classes; the analyzers make each label a subclass of one of them
	 * (FC, DA, CTG, SWRL), so renaming one renames the superclass those labels get.
	 */
	public static final String functional_goal = "FG";
	public static final String function = "Func";
	public static final String function_abstract = "Fv";
	public static final String functional_constraint = "FC";
	public static final String domain_assumption = "DA";
	public static final String quality_goal = "QG";
	public static final String quality_constraint = "QC";
	public static final String content_goal = "CTG";
	public static final String general_goal = "Goal";
	public static final String state_constraint = "SC";

	public static final String informal_goal = "InformalGoal";
	public static final String goal = "G";
	public static final String swrl = "SWRL";
	/**
	 * Prefix marking an assertion line; AssertionAnalyzer returns at once for any line not
	 * starting with it.
	 */
	public static final String assertion = "ASSERT";

	public static final String assumption = "Assumption";
	public static final String activity = "Function";
	public static final String quality = "Quality";
	public static final String sys_activity = "System_Function";
	public static final String ext_activity = "External_Function";
	public static final String entity = "Entity";
	/**
	 * Parent class passed to analyzeDescription when the class name of an assertion atom is
	 * analysed.
	 */
	public static final String concrete_entity = "Concrete_Entity";
	public static final String abstract_entity = "Abstract_Entity";
	public static final String unit = "Unit";
	public static final String quality_region = "Quality_Region";
	public static final String the_product = "the_product";
	public static final String the_system = "the_system";
	public static final String satisfied_thing = "SatisfiedThing";
	public static final String and_satisfied_thing = "AndSatisfiedThing";

	public static final String Concept_User = "User";
	public static final String concept = "Cpt";
	public static final String querys = "Query-";

	public static final String relation_prefox_and = "And";
	public static final String refine = "RefineTo";
	public static final String and_refine = "AndRefineTo";
	public static final String focus_to = "FocusTo";
	public static final String and_operationalize_to = "AndOperationalizeTo";
	public static final String same_individual = "same_individual";
	public static final String interpret_to = "InterpretTo";
	public static final String relax_to = "RelaxTo";
	public static final String reduce_to = "ReduceTo";
	public static final String operationalize_to = "OperationalizeTo";
	public static final String resolve_to = "ResolveTo";
	public static final String conflicting = "conflicting";
	public static final String deUniversalization = "deUniversalization";
	public static final String grade = "Grade";
	public static final String observe = "Observe";

	public static final String referto = "RefterTo";
	public static final String relateto = "RelateTo";

	public static final String joint_point = "JointPoint";
	public static final String conflict_node = "ConflictNode";
	public static final String resolution_node = "ResolutionNode";
	public static final String joint_connection = "JointConnection";

	public static final String make = "Make";
	public static final String help = "Help";
	public static final String hurt = "Hurt";
	public static final String break_ = "Break";

	public static final String same_as = "same_as";

	public static final String op_composition = " \u20d8";

	public static final String subj = "subject";
	public static final String obj = "object";
	public static final String tgt = "target";
	public static final String obj_filler = "Information_entity";
	public static final String actor = "actor";
	public static final String actor_filler = "Agent";
	public static final String means = "means";

	public static final String hasQGValueIn = "hasQGValueIn";
	public static final String hasQCValueIn = "hasQCValueIn";
	public static final String hasPct = "hasPercentage";
	public static final String hasUnit = "hasUnit";

	public static final String inhere = "inheresIn";
	public static final String hasqlt = "hasQuality";
	public static final String subjectOf = "subjectOf";
	public static final String valueOfQuality = "valueOf";

	public static final String reasoner_hermit = "hermit";
	public static final String reasoner_factplusplus = "fact++";
	public static final String reasoner_konclude = "konclude";
	public static final String url_konclude = "http://localhost:8080";

	/**
	 * Wrapped around a word these give a whole-word pattern: with negation it becomes .*\bnot\b.*,
	 * which String.matches accepts for "is not done" but rejects for "nothing".
	 */
	public static final String regrex_negation_prefix = ".*\\b";
	public static final String regrex_negation_postfix = "\\b.*";

	public static final String enriched_left_angle = "> ∧ <";
	public static final String inference = "→";

	public static final String empty = "";
	public static final String connector = "#";
	public static final String comma = ",";
	/**
	 * Separates label from body, as in "G1 := A :< B"; String.split reads it as a regular
	 * expression, and it holds no metacharacters.
	 */
	public static final String assignment = ":=";
	public static final String colon = ":";
	public static final String semicolon = ";";
	public static final String left_angle = "<";
	public static final String right_angle = ">";
	public static final String left_round = "(";
	public static final String right_round = ")";
	public static final String left_brace = "{";
	public static final String right_brace = "}";
	/**
	 * The analyzers treat a body containing this as subsumption and otherwise split it on the
	 * definition symbol below for equivalence.
	 */
	public static final String sub_sumption = ":<";
	/**
	 * Separates body and head of an assertion line; only the body before it becomes axioms.
	 */
	public static final String replace_symbol = "→";
	/**
	 * Assertion bodies are split on this symbol into single atoms.
	 */
	public static final String intersection = "∧";
	public static final String union = "∨";
	public static final String tab = "	";
	public static final String definition = "≡";
	public static final String point = ".";
	public static final String pinpoint = ".";
	/**
	 * Character forms come from charAt(0) of the string constants, so changing a symbol's string
	 * also changes its char.
	 */
	public static final char char_pinpoint = pinpoint.charAt(0);
	public static final char char_colon = colon.charAt(0);
	public static final String reverse_role = "inverse_";

	public static final String equal = "=";
	public static final String equalOrLargerThan = "≥";
	public static final String equalOrSmallerThan = "≤";
	public static final char char_equal = equal.charAt(0);
	public static final char char_largerThan = right_angle.charAt(0);
	public static final char char_smallerThan = left_angle.charAt(0);
	public static final char char_equalOrLargerThan = equalOrLargerThan.charAt(0);
	public static final char char_equalOrSmallerThan = equalOrSmallerThan.charAt(0);

	public static final char char_left_angle = left_angle.charAt(0);
	public static final char char_right_angle = right_angle.charAt(0);
	public static final char char_intersection = intersection.charAt(0);
	public static final char char_union = union.charAt(0);
	public static final char char_left_round = left_round.charAt(0);
	public static final char char_right_round = right_round.charAt(0);
	public static final char char_left_brace = left_brace.charAt(0);
	public static final char char_right_brace = right_brace.charAt(0);
	public static final char char_left_bracket = '[';
	public static final char char_right_bracket = ']';
	public static final char char_connector = '@';
	public static final char char_space = ' ';
	public static final String space = " ";
	public static final String under_score = "_";
	public static final String negation = "not";
	public static final String card_universality = "only";
	public static final String card_some = "some";

	/**
	 * The lazy group captures the shortest text up to the next closing angle, so "<a> and <b>"
	 * yields a and b separately rather than one span.
	 */
	public static final String angle_brackets = left_angle + "(.*?)" + right_angle;
	public static final String brace_brackets = "\\" // braces are escaped for the regular expression
			+ left_brace + "(.*?)\\"
			+ right_brace;
	/**
	 * Lookbehind and lookahead keep the parentheses out of the match, and .+? needs at least one
	 * character: "f(x) g(y)" yields x and y, while "()" yields nothing.
	 */
	public static final String round_brackets = "(?<=\\()(.+?)(?=\\))";

	public static final String sub_class = "sub";
	public static final String sup_class = "sup";
	public static final String equivalent_class = "equ";
	public static final String individuals = "indi";
	public static final String NULL = "null";

}
