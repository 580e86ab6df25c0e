/* Stand-in for the platform library's network checks: the active network from ConnectivityManager. */
package com.rcsde.platform.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	public static boolean isOnline(Context context) {
		return isNetworkAvailable(context);
	}
}
