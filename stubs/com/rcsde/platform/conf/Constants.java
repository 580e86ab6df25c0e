/* Stand-in for the platform library's constants. The cookie host is this machine. */
package com.rcsde.platform.conf;

public class Constants {

	public static class Broadcast {
		public static final String RECEIVER_PERMISSION = "com.rcsde.platform.permission.RECEIVER";
	}

	public static class Network {
		public static final String PLATFORM_COOKIE_HOST = PlatformConfiguration.Cookies.DEFAULT_COOKIE_DOMAIN;
	}
}
