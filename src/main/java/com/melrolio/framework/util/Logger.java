/*
 * Static logging front end over android.util.Log, gated by the shared logMask: each level checks
 * its own bit before writing. The format variants build the text with String.format and forward to
 * the tag-and-message methods. The variants without a tag use logTag. Exceptions and throwables
 * are always logged at error level with their stack trace.
 */
package com.melrolio.framework.util;

import android.util.Log;

public class Logger {

	// bit 0x1 enables errors, 0x4 debug and 0x8 info output
	public static int logMask = 0x1F;
	public static String logTag = "gamekit.framework";
	
	public static void logError(Exception ex) 
	{
		if ((logMask & 0x1) != 0) Log.e(logTag, ex.getMessage(), ex);		
	}
	
	public static void logInfo(String msg)
	{
		logInfo(logTag, msg);
	}
	
	public static void logInfo(String tag, String msg)
	{
		if ((logMask & 0x8) != 0) Log.i(tag, msg);
	}
	
	/**
	 * String.format runs before logInfo checks the mask, so the formatting cost is paid even when
	 * info output is off; a bad format string throws here either way.
	 */
	public static void logInfoFormat(String tag, String fmt, Object...args) {
		logInfo(tag, String.format(fmt, args));
	}
	
	public static void logInfoFormat(String fmt, Object...args) {
		logInfoFormat(logTag, fmt, args);
	}

	public static void logException(Exception ex) {
		logError(ex);
	}

	public static void logDebugFormat(String fmt, Object...args) {
		logDebugFormat(logTag, fmt, args);
	}
	
	public static void logError(Throwable t) {
		if ((logMask & 0x1) != 0) Log.e(logTag, t.getMessage(), t);
	}
	
	/**
	 * Does nothing unless Java assertions are enabled in the runtime; then a false condition
	 * throws AssertionError.
	 */
	public static void assertTrue(boolean condition) {
		assert(condition);
	}
	
	public static void logDebug(String msg)
	{
		logDebug(logTag, msg);
	}
	
	public static void logDebug(String tag, String msg)
	{
		if ((logMask & 0x4) != 0) Log.d(tag, msg);
	}

	/**
	 * As with info, the text is formatted before the debug bit is checked.
	 */
	public static void logDebugFormat(String tag, String fmt, Object...args) {
		Logger.logDebug(tag, String.format(fmt, args));
	}
	
	public static void logErrorFormat(String fmt, Object...args) {
		Logger.logErrorFormat(logTag, fmt, args);
	}
	
	/**
	 * The parameter named tag is written as the message, under logTag.
	 */
	public static void logError(String tag)
	{
		logError(logTag, tag);
	}
	
	public static void logError(String tag, String msg)
	{
		if((logMask&0x1)!=0) Log.e(tag, msg);
	}

	public static void logErrorFormat(String tag, String fmt, Object... args) {
		Logger.logError(tag, String.format(fmt, args));
	}

}
