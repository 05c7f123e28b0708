/*
 * Read-only access to a finished test: sub-item names, extra texts, per-item results, overall
 * result and tag.
 */
package com.torvonex.paddoctor;

import java.io.Serializable;

public interface TestItemHolder extends Serializable{
	public String[] getTestItemNameArray();
	public String[] getTestItemExtraArray();
	public boolean[] getResultArray();
	public boolean getTestResult();
	public String getTestTag();
}
