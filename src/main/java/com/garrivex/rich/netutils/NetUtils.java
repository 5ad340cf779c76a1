/*
 * Reports whether the device has a connected active network; the request methods send nothing when
 * it says no.
 */
package com.garrivex.rich.netutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state as the system reports it.
 */
public class NetUtils {

	/**
	 * True when the active network is connected; false with no network or no context.
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		// getActiveNetworkInfo is null when no network is active, which counts as not connected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
