/*
 * Logs messages at error level under one tag; String.valueOf lets a null message log as "null".
 */
package com.garrivex.rich.netutils;

import android.util.Log;

/**
 * Error-level log lines under one tag.
 */
public class MyLogger {

	private static final String TAG = "rich";

	public static void showloge(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
