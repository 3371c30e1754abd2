/*
 * A static layer over XLog; init must run before logging. It sets the level to all or none and
 * sends each record both to logcat and to dated files under the given path. Each file line reads
 * time|level|tag|message, and files untouched for five days are cleaned. The tagged methods put
 * the caller label in brackets before the message by prepending it to the format arguments.
 */
package com.zalmevel.teams.common;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.Flattener2;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;
import com.zalmevel.teams.utils.DateTimeUtils;

/**
 * 日志
 *  v  Verbose
 *  d  Debug
 *  i  Info
 *  w  Warn
 *  e  Error
 */
public class WLog {
	
	/**
	 * When logEnabled is false the level is NONE, so neither logcat nor the files receive
	 * anything; every record uses the tag "X".
	 */
	public static void init(boolean logEnabled,String path){
		LogConfiguration config = new LogConfiguration.Builder()
			.logLevel(logEnabled ? LogLevel.ALL : LogLevel.NONE)
		  	.tag("X")
		  	.build();
		Printer androidPrinter = new AndroidPrinter(); 
		Printer filePrinter = new FilePrinter.Builder(path)
			.flattener(new Flattener2() {

				@Override
				public CharSequence flatten(long timeMillis, int level,
						String tag, String message) {
					return DateTimeUtils.getSimpleTimeDisplay(timeMillis) 
							+ "|" + LogLevel.getShortLevelName(level) 
							+ "|" + tag 
							+ "|" + message;
				}
			})
			// five days
			.cleanStrategy(new FileLastModifiedCleanStrategy(432000000L))
			.fileNameGenerator(new DateFileNameGenerator())
			.build();
		XLog.init(config,  androidPrinter, filePrinter);
	}
	
	private static String pad(int c) { 
		return c >= 10 ? String.valueOf(c) : "0" + c;
	}
	
	/**
	 * Puts who first and shifts args right by one so who fills the leading %s. For example, who
	 * "Net" with args [5] gives ["Net", 5] for "[%s] sent %d"; null args give a one-element array.
	 */
	private static Object[] withWho(String who, Object[] args) {
		int n = args == null ? 0 : args.length;
		Object[] all = new Object[n + 1];
		all[0] = who;
		if (n > 0) {
			System.arraycopy(args, 0, all, 1, n);
		}
		return all;
	}
	
	public static void v(String who,String message, Object... args){
		XLog.v("[%s]" + message, withWho(who, args));
	}
	
	public static void d(String who,String message, Object... args){
		XLog.d("[%s] " + message, withWho(who, args));
	}
	
	public static void i(String who,String message, Object... args){
		XLog.i("[%s] " + message, withWho(who, args));
	}
	
	public static void w(String who,String message, Object... args){
		XLog.w("[%s] " + message, withWho(who, args));
	}
	
	public static void e(String who,String message, Object... args){
		XLog.e("[%s] " + message, withWho(who, args));
	}
	
	public static void e(String tag, Throwable throwable) {
		XLog.e(tag, throwable);
	}
	
	/**
	 * The untagged variants pass the message and args to XLog unchanged, with no bracket prefix.
	 */
	public static void d(String message, Object... args){
		XLog.d(message, args);
	}
	
	public static void e(String message, Object... args){
		XLog.e(message, args);
	}
	
	/**
	 * Logs at debug level, so nothing is written when init disabled logging.
	 */
	public static void stackTrace(String who, String message) {
		StringBuilder sb = new StringBuilder("[ " + who + " ] " + message);
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // Appends at most three frames, indexes 3, 4 and 5; a trace of only four frames adds just
        // index 3.
        for (int i = 3; i < Math.min(6, trace.length); i++) {
            StackTraceElement ste = trace[i];
            sb.append("\n\tat " + ste.getClassName() + "." + ste.getMethodName() +
                    "(" + ste.getFileName() + ":" + ste.getLineNumber() + ")");
        }  
        XLog.d(sb.toString());
	}
}
