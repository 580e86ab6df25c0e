/* Stand-in for the platform library's navigation item type. */
package com.rcsde.platform.manager;

public interface NavigationItem {
}
