/*
 * Forwards each call unchanged to the wrapped ITest, so callers drive any test through one type.
 */
package com.torvomex.paddoctor;

public class EvaluatePhoto {

	private ITest test;

	public EvaluatePhoto(ITest test) {
		this.test = test;
	}

	public void calculate() {
		test.calculate();
	}

	public int[] measure() {
		return test.measure();
	}

	public void setLimits(Limit[] limits) {
		test.setLimits(limits);
	}

	public String[] getExtraResult() {
		return test.getExtraResults();
	}

}
