/* Stand-in for the platform library's network manager: the live cookie store, host or URL -> (name -> raw cookie). */
package com.rcsde.platform.manager;

import java.util.HashMap;
import java.util.Map;

public class NetworkManager {

	private final Map<String, Map<String, String>> cookies = new HashMap<String, Map<String, String>>();

	public Map<String, Map<String, String>> getCookies() {
		return cookies;
	}
}
