/*
 * Contract for a photo test that computes items and grades them against limits.
 */
package com.torvomex.paddoctor;

public interface ITest {
	public void calculate();

	public int[] measure();

	public void setLimits(Limit[] limits);

	public String[] getExtraResults();

	public String[] getItemNames();
}
