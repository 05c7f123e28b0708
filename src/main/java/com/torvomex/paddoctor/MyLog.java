/*
 * Prints formatted messages to standard output only when built with printing on. create keeps one
 * shared instance, whose flag is set by the first call.
 */
package com.torvomex.paddoctor;

public class MyLog {

	private boolean isPrint;
	private static MyLog log;

	public MyLog(boolean isPrint) {
		this.isPrint = isPrint;
	}

	public static MyLog create(boolean isPrint) {
		if (log == null) {
			log = new MyLog(isPrint);
		}

		return log;
	}

	public void p(String format, Object... args) {
		if (isPrint) {
			System.out.println(String.format(format, args));
		}
	}

}
