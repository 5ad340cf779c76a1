/*
 * Stores and reads strings in a named, app-private SharedPreferences file, separate from the
 * default file that AbSharedUtil uses.
 */
package com.garrivex.rich.netutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in a named SharedPreferences file (e.g. "userInfo": phones, passw).
 */
public class SharedPrefsUtil {

	public static void putValue(Context context, String name, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getValue(Context context, String name, String key, String defValue) {
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// Returns defValue when the key was never saved in that file.
		return preferences.getString(key, defValue);
	}
}
