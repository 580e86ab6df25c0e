/*
 * Extends the platform application. After super.onCreate it registers five app managers in the
 * platform's registry under string keys, which other code uses to fetch and cast them. The static
 * getters all return the same instance, and the instance getters the same registry.
 */
package it.rcs.verticali.application;

import com.hit.core.IssueManager;
import com.rcsde.platform.core.ManagerRegistry;
import com.rcsde.platform.core.PlatformApplication;
import com.rcsde.platform.core.StoreCredentialsManager;

import it.rcs.verticali.ads.DfpManager;
import it.rcs.verticali.analytics.LivingAnalytics;

/**
 * The application: the platform managers, then the app's own managers in the same registry.
 */
public class VerticaliDEApplication extends PlatformApplication {

	public static VerticaliDEApplication getAppInstance() {
		return (VerticaliDEApplication) getInstance();
	}

	public static VerticaliDEApplication getVerticaliInstance() {
		return getAppInstance();
	}

	public ManagerRegistry getCustomManagerRegistry() {
		return getManagerRegistry();
	}

	public ManagerRegistry getVerticaliManagers() {
		return getManagerRegistry();
	}

	@Override
	public void onCreate() {
		// Runs before the registrations, so the credentials manager fetched below can already be
		// in the registry.
		super.onCreate();
		IssueManager.init(this);
		ManagerRegistry registry = getManagerRegistry();
		registry.registerManager("verticaliDeRuna4Manager", new RunaManager(
				(StoreCredentialsManager) registry.getManager("rcsDePlatformStoreCredentialsManager")));
		registry.registerManager("verticaliDeDRMManager", new DrmManager());
		registry.registerManager("verticaliDeBookmarkManager", new BookmarkManager(this));
		registry.registerManager("googleDFPManager", new DfpManager(this));
		registry.registerManager("omnitureTracker", new LivingAnalytics(this));
	}
}
