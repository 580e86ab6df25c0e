/* Stand-in for the platform library's checked exception. */
package com.rcsde.platform.exception;

public class PlatformException extends Exception {

	public PlatformException(String message, Throwable cause) {
		super(message, cause);
	}
}
