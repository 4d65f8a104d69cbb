/*
 * Parses percent and decimal strings with java.text formats, then prints one parsed value and the
 * value of an arithmetic string evaluated by the gadberry Expression library.
 */
package it.unitn.disi.req2dl.old;

import com.gadberry.utility.expression.Expression;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Test {
	
	public static void main(String[] args) throws Exception{
		
		NumberFormat pf = NumberFormat.getPercentInstance();
		String s = "98%";
		float number = pf.parse(s).floatValue();
		NumberFormat df = DecimalFormat.getNumberInstance();
		s = "9.87%";
		number = df.parse(s).floatValue();
		DecimalFormat dfdf = new DecimalFormat("0.0#%");
		
		System.out.println(dfdf.parse("9.8%"));
		
		System.out.println(Expression.evaluate("89%5").toDouble());
	}
}
