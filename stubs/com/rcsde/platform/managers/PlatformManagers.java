/* Stand-in for the platform library's access point to the manager registry. */
package com.rcsde.platform.managers;

import com.rcsde.platform.core.ManagerRegistry;
import com.rcsde.platform.core.PlatformApplication;

public class PlatformManagers {

	private static final PlatformManagers INSTANCE = new PlatformManagers();

	public static PlatformManagers getInstance() {
		return INSTANCE;
	}

	public ManagerRegistry getManagers() {
		return PlatformApplication.getInstance().getManagers();
	}
}
