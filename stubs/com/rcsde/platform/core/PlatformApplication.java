/* Stand-in for the platform library's application: creates the platform managers and tracks the resumed activity. */
package com.rcsde.platform.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.rcsde.platform.manager.NavigationManager;
import com.rcsde.platform.manager.NetworkManager;
import com.rcsde.platform.managers.UserManager;

public class PlatformApplication extends Application {

	private static PlatformApplication instance;

	private final ManagerRegistry registry = new ManagerRegistry();

	public static PlatformApplication getInstance() {
		return instance;
	}

	public ManagerRegistry getManagers() {
		return registry;
	}

	public ManagerRegistry getManagerRegistry() {
		return registry;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		final NavigationManager navigationManager = new NavigationManager();
		registry.registerManager("rcsDePlatformLogManager", new LogManager());
		registry.registerManager("rcsDePlatformNavigationManager", navigationManager);
		registry.registerManager("rcsDePlatformNetworkManager", new NetworkManager());
		registry.registerManager("rcsDePlatformStoreCredentialsManager", new StoreCredentialsManager(this));
		registry.registerManager("rcsDePlatformUserManager", new UserManager<Object>());
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override public void onActivityResumed(Activity activity) {
				navigationManager.setResumedActivity(activity);
			}
			@Override public void onActivityPaused(Activity activity) {
				navigationManager.setResumedActivity(null);
			}
			@Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
			@Override public void onActivityStarted(Activity activity) {}
			@Override public void onActivityStopped(Activity activity) {}
			@Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
			@Override public void onActivityDestroyed(Activity activity) {}
		});
	}
}
