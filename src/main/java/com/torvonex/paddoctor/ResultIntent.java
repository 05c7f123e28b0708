/*
 * Intent that also acts as a TestItemHolder, keeping its own copy of the per-item results while
 * leaving the other holder methods to subclasses.
 */
package com.torvonex.paddoctor;

import android.content.Intent;

/*这个类主要有两个功能：
 * 1.传递测试结果
 * 2.传递测试各个测试子项的标题
 * */
public abstract class ResultIntent extends Intent implements TestItemHolder{
	private boolean[] results=null;
	public void setResultArray(boolean[] result) {
		boolean[] r = new boolean[result.length];
		System.arraycopy(result, 0, r, 0, result.length);
		results=r;
	}

	@Override
	public boolean[] getResultArray() {
		return results;
	}
}
