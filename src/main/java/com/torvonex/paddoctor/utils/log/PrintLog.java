/*
 * Wraps android.util.Log with one fixed tag and formats each message through String.format, so the
 * log argument is a format pattern. When the debug flag is false, nothing is formatted or logged.
 * The one-argument constructor leaves logging on.
 */
package com.torvonex.paddoctor.utils.log;

import android.util.Log;

public class PrintLog {
	private String tag = "PrintLog";
	private boolean debug = true;
	
	public PrintLog(String tag){
		this.tag = tag;
	}
	
	public PrintLog(String tag, boolean enableTestingLog) {
		this(tag);
		this.debug = enableTestingLog;
	}

	public void d(String log,Object... args){
		if (debug) Log.d(tag,String.format(log, args));
	}
	
	public void v(String log,Object... args){
		if (debug) Log.v(tag,String.format(log, args));
	}
	
	public void e(String log,Object... args){
		if (debug) Log.e(tag,String.format(log, args));
	}
	
	public void i(String log,Object... args){
		if (debug) Log.i(tag,String.format(log, args));
	}
}
