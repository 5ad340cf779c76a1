/*
 * Reads and writes string values in the app's default SharedPreferences, with named accessors for
 * the SMS-code token.
 */
package com.garrivex.rich.netutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's own values (user info, token, counters) in the default SharedPreferences.
 * Saving null removes the key; a key never saved (or removed) reads back as null.
 */
public class AbSharedUtil {

	private static final String FORGETPWD_YZM_TOKEN = "FORGETPWD_YZM_TOKEN";

	private static SharedPreferences getPreferences(Context context) {
		// Each call fetches the default preferences again; no instance is cached here.
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void putString(Context context, String key, String value) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putString(key, value);
		// commit saves synchronously on the calling thread; its success result is not checked.
		editor.commit();
	}

	public static String getString(Context context, String key) {
		return getPreferences(context).getString(key, null);
	}

	/**
	 * The token of the last SMS code sent (sendSmsYes), sent back as Authorization when the code is checked.
	 */
	public static void setFORGETPWD_YZM_TOKEN(Context context, String token) {
		// Each send overwrites the previous token, so only the last one is kept.
		putString(context, FORGETPWD_YZM_TOKEN, token);
	}

	public static String getFORGETPWD_YZM_TOKEN(Context context) {
		return getString(context, FORGETPWD_YZM_TOKEN);
	}
}
