/* Stand-in for the platform library's manager registry: managers kept by name. */
package com.rcsde.platform.core;

import java.util.HashMap;
import java.util.Map;

public class ManagerRegistry {

	private final Map<String, Object> managers = new HashMap<String, Object>();

	public void registerManager(String name, Object manager) {
		managers.put(name, manager);
	}

	public Object getManager(String name) {
		return managers.get(name);
	}

	@SuppressWarnings("unchecked")
	public <T> T findManager(String name) {
		return (T) managers.get(name);
	}
}
