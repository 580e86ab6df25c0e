/* Stand-in for the platform library's event type. */
package com.rcsde.platform.event;

public interface PlatformEvent {
}
