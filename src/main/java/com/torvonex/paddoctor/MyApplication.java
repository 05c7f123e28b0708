package com.torvonex.paddoctor;

import android.app.Application;

/**
 * Hands the TestItemHolder of the finished test from TestActivity to ResultActivity.
 */
public class MyApplication extends Application {
	private TestItemHolder mTestItemHolder;

	public void setTestItemHolder(TestItemHolder holder) {
		mTestItemHolder = holder;
	}

	public TestItemHolder getTestItemHolder() {
		return mTestItemHolder;
	}
}
