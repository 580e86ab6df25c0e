/* Stand-in for the platform library's static debug log. */
package com.rcsde.platform.log;

import android.util.Log;

public class PlatformLog {

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}
}
