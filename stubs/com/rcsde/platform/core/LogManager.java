/* Stand-in for the platform library's log manager: writes to android.util.Log. */
package com.rcsde.platform.core;

import android.util.Log;

public class LogManager {

	public void log(String tag, String message) {
		Log.d(tag, message);
	}

	public void logError(String tag, Exception exception) {
		Log.e(tag, String.valueOf(exception.getMessage()), exception);
	}
}
