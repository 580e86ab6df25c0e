/* Stand-in for the platform library's configuration constants. The cookie domain is this machine. */
package com.rcsde.platform.conf;

public class PlatformConfiguration {

	public static class Cookies {
		public static final String DEFAULT_COOKIE_DOMAIN = "localhost";
	}
}
