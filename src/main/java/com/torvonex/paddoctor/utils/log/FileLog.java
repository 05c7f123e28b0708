/*
 * Writes text logs to a file through one BufferedWriter opened in the constructor, and also keeps
 * two in-memory buffers. Lines passed to add collect in one buffer and reach the file only on
 * writeLog, which writes, flushes and empties it. Lines passed to addShort collect in a second
 * buffer that is never written to the file; getShortLog reads it back and cleanShort empties it.
 * writeCurrentTime and writeException write straight to the file, so their output lands before any
 * add lines not yet passed to writeLog. If the file can't be opened, every write call does
 * nothing.
 */
package com.torvonex.paddoctor.utils.log;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLog {
	private StringBuilder sb;
	private StringBuilder sb_short;
	
	private BufferedWriter logBufferWriter;
	private boolean fileAppendMode;
	
	private String logFilePath;
	private Context mContext;
	
	public FileLog(){
		
	}
	
	/**
	 * Without append mode, when storage is mounted the path gets a leading slash if it lacks one
	 * and is placed under the canonical external storage root, so "logs/a.txt" becomes that root
	 * plus "/logs/a.txt". With append mode, with unmounted storage, or when the root can't be
	 * resolved, the path is used as given. Missing parent folders are created before the file is
	 * opened.
	 */
	public FileLog(String filePath, boolean appendMode){
		this();
		fileAppendMode = appendMode;
		if(appendMode == false){
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				try{
					if(!filePath.startsWith("/")){
						filePath = "/" + filePath;
					}
					logFilePath = Environment.getExternalStorageDirectory().getCanonicalPath() + filePath;
				}
				catch(Exception e){
					logFilePath = filePath;
				}
			}
			else {
				logFilePath = filePath;
			}
		}
		else{
			// append to the given path as is
			logFilePath = filePath;
		}
		
		String logPathName = new File(logFilePath).getParent();
		if(logPathName != null){
			File logDir = new File(logPathName);
			if(!logDir.exists()){
				logDir.mkdirs();
			}
		}
		initVars();
	}
	
	public FileLog(Context context, String filePath, boolean appendMode){
		this(filePath, appendMode);
		mContext = context;
	}
	
	/**
	 * A failure to open the stream is swallowed and leaves logBufferWriter null, which the write
	 * methods check. In append mode the buffer starts with a newline, so the first writeLog begins
	 * on a fresh line after the existing content.
	 */
	private void initVars(){
		sb = new StringBuilder();
		sb_short = new StringBuilder();
		try{
			logBufferWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFilePath, fileAppendMode)));
		}
		catch(Exception e){
		}
		if(fileAppendMode){
			sb.append("\n");
		}
	}
	
	public void add(String s){
		sb.append(s + "\n");
	}
	
	public void addShort(String s){
		sb_short.append(s + "\n");
	}
	
	public void writeLog(){
		if(logBufferWriter != null){
			try{
				logBufferWriter.write(sb.toString());
				logBufferWriter.flush();
			}
			catch(Exception e){
				e.printStackTrace();				
			}
			// The buffer is cleared only when a writer exists, so with no writer the added lines
			// keep accumulating.
			sb.delete(0, sb.length());
		}
	}
	
	public void writeCurrentTime(){
		if(logBufferWriter != null){
			try{
				logBufferWriter.write("\n");
				logBufferWriter.write("Current time:  " + FileLog.getCurrentTime() + "\n");
				logBufferWriter.flush();
			}
			catch(Exception e){
				e.printStackTrace();				
			}
		}
	}
	
	public void writeException(Exception exception){
		if(logBufferWriter != null){
			try{
				logBufferWriter.write("\n");
				logBufferWriter.write(exception.toString());
				logBufferWriter.flush();
			}
			catch(Exception e){
				e.printStackTrace();				
			}
		}		
	}
	
	public void close(){
		try{
			logBufferWriter.close();
		}
		catch(Exception e){
			e.printStackTrace();				
		}
		// Nulling the writer turns later write and flush calls into no-ops.
		logBufferWriter = null;
	}
	
	public void flush(){
		if(logBufferWriter != null){
			try{
				logBufferWriter.flush();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}		
	}
	
	public String getShortLog(){
		return sb_short.toString();
	}
	
	public void cleanShort(){
		sb_short.delete(0, sb_short.length());
	}
	
	public String getPath(){
		return logFilePath;
	}
	
	public static String getCurrentTime(){
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
	
	@Override
	public void finalize(){
		close();
	}
}
