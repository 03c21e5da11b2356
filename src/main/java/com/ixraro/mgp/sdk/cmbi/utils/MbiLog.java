/*
 * Static logging helper with a tag and a debugLog switch. The string-message methods d, i, e, dd,
 * ii and ee have empty bodies, so they emit nothing; only the exception overloads print stack
 * traces.
 */
package com.ixraro.mgp.sdk.cmbi.utils;

public class MbiLog {
	private static boolean debugLog = false;
	private static final String TAG = "CY_SDK_MBI";
	public static void setDebugLog(boolean debug){
		debugLog = debug;
	}

	public static void d(String tag,String msg)
	{

	}

	public static void d(String msg)
	{

	}

	public static void i(String tag,String msg)
	{

	}

	public static void i(String msg)
	{

	}

	public static void e(String tag,String msg)
	{

	}

	public static void e(String msg)
	{

	}

	public static void dd(String tag,String msg)
	{

	}

	public static void dd(String msg)
	{

	}

	public static void ii(String tag,String msg)
	{

	}

	public static void ii(String msg)
	{

	}

	public static void ee(String tag,String msg)
	{

	}

	public static void ee(String msg)
	{

	}


	/**
	 * These two print only after setDebugLog(true), while the ee exception overloads below print
	 * regardless of the switch.
	 */
	public static void e(Throwable e){
		if(debugLog){
			e.printStackTrace();
		}
	}

	public static void e(Exception e){
		if(debugLog){
			e.printStackTrace();
		}
	}

	public static void ee(Exception e){
		e.printStackTrace();
	}

	public static void ee(Throwable e){
		e.printStackTrace();
	}

}
