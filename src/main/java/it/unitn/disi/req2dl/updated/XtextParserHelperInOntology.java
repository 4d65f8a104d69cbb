/*
 * Wraps the ReqDSL Xtext parser, which is obtained once from the plugin activator's Guice injector
 * when the class loads. parseXtextModel parses a single requirement line. parseToken recovers the
 * exact source text behind any parsed element, which the analyzers receive as content.
 */
package it.unitn.disi.req2dl.updated;

import com.google.inject.Injector;

import java.io.StringReader;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;
import org.eclipse.xtext.parser.IParseResult;
import org.eclipse.xtext.parser.IParser;
import org.xtext.ontorml.ui.internal.ReqDSLActivator;

public class XtextParserHelperInOntology {

	public static Injector dInjector = ReqDSLActivator.getInstance().getInjector("org.xtext.ontorml.ReqDSL");
	private static IParser xtextParser = dInjector.getInstance(IParser.class);
	
	//parses one ReqDSL line
	public static IParseResult parseXtextModel(String desc){
		return xtextParser.parse(new StringReader(desc));
	}
	
	public static String parseToken(EObject obj){
		// Text is taken from the node model rather than from the element's attributes, so
		// operators such as ":<" and "≡" survive as written.
		ICompositeNode node = NodeModelUtils.findActualNodeFor(obj);
		return NodeModelUtils.getTokenText(node);
	}
}
