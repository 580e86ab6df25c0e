/* Stand-in for the platform library's user manager: holds the signed-in user, null when signed out. */
package com.rcsde.platform.managers;

public class UserManager<T> {

	private T user;

	public boolean isLoggedIn() {
		return user != null;
	}

	public T getUser() {
		return user;
	}

	public void setUser(T user) {
		this.user = user;
	}
}
