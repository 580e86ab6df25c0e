/* Stand-in for the platform library's preferences: the default SharedPreferences. */
package com.rcsde.platform.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesManager {

	private final SharedPreferences preferences;

	private PreferencesManager(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static PreferencesManager getInstance(Context context) {
		return new PreferencesManager(context);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}
}
