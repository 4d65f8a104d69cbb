/*
 * Stand-in for the gadberry expression library, which no registry serves. It hands the arithmetic
 * on to exp4j, so "1/2" gives 0.5 and "89%5" gives 4.0.
 */
package com.gadberry.utility.expression;

import net.objecthunter.exp4j.ExpressionBuilder;

public class Expression {

	private final double value;

	private Expression(double value) {
		this.value = value;
	}

	public static Expression evaluate(String text) {
		return new Expression(new ExpressionBuilder(text).build().evaluate());
	}

	public double toDouble() {
		return value;
	}

}
