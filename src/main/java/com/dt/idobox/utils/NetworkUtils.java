/*
 * Checks the active network through ConnectivityManager: first whether any network is connected,
 * then whether the connected one is of Wi-Fi type.
 */
package com.dt.idobox.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	/** Whether a network is connected. */
	public static boolean isNetworkAvaialble(Context context) {
		// getActiveNetworkInfo gives null when there is no default network, and both methods treat
		// that as not available.
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Whether the connected network is Wi-Fi. */
	public static boolean isWifiNetworkAvaialble(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
