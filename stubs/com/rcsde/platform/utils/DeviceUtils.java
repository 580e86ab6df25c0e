/* Stand-in for the platform library's device checks: a tablet has a smallest width of 600dp or more. */
package com.rcsde.platform.utils;

import android.content.Context;

public class DeviceUtils {

	public static boolean isTablet(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public static boolean isPhone(Context context) {
		return !isTablet(context);
	}
}
