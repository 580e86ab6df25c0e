/* Stand-in for the platform library's sign-in store: credentials and user values in SharedPreferences. */
package com.rcsde.platform.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.rcsde.platform.auth.Credentials;
import com.rcsde.platform.exception.PlatformException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class StoreCredentialsManager {

	private static final String CREDENTIALS = "credentials";

	private final SharedPreferences preferences;

	public StoreCredentialsManager(Context context) {
		preferences = context.getSharedPreferences("rcsDePlatformCredentials", Context.MODE_PRIVATE);
	}

	/** Null when nobody is signed in. */
	public Credentials getCredentials() throws PlatformException {
		String stored = preferences.getString(CREDENTIALS, null);
		if (stored == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(stored);
			return new Credentials(json.getString("username"), json.getString("password"));
		} catch (JSONException e) {
			throw new PlatformException("Unreadable credentials", e);
		}
	}

	public boolean isLoggedIn() {
		try {
			return getCredentials() != null;
		} catch (PlatformException e) {
			return false;
		}
	}

	public String getValue(String key) {
		return preferences.getString("value." + key, null);
	}

	/** Signs in: replaces whatever was stored with these credentials and user values. */
	public void storeCredentials(Credentials credentials, Map<String, String> values) throws JSONException {
		SharedPreferences.Editor editor = preferences.edit().clear();
		editor.putString(CREDENTIALS, new JSONObject().put("username", credentials.getUsername())
				.put("password", credentials.getPassword()).toString());
		for (Map.Entry<String, String> value : values.entrySet()) {
			editor.putString("value." + value.getKey(), value.getValue());
		}
		editor.commit();
	}

	/** Signs out. */
	public void clear() {
		preferences.edit().clear().commit();
	}
}
