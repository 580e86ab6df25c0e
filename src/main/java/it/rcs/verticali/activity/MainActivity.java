/*
 * Runs the app's one screen. onCreate wires the drawer, a back-stack listener and the intro
 * dialog, and onPostResume starts the configuration load once. The load reports through a local
 * broadcast: on completion the receiver fills the drawer and has the intro load its ad, and the
 * intro's callback opens the first drawer row. Each section is shown as a fragment tagged with its
 * id, so the back-stack listener can map the shown fragment back to its section for the title.
 */
package it.rcs.verticali.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;

import com.rcsde.platform.PlatformConfig;
import com.rcsde.platform.PlatformDataManager;
import com.rcsde.platform.broadcastreceiver.ConfigurationStatusReceiver;
import com.rcsde.platform.core.LogManager;
import com.rcsde.platform.core.ManagerRegistry;
import com.rcsde.platform.core.StoreCredentialsManager;
import com.rcsde.platform.managers.UserManager;
import com.rcsde.platform.model.dto.drawer.IDrawerMenu;
import com.rcsde.platform.model.dto.structure.section.SectionDto;
import com.rcsde.platform.utils.DeviceUtils;

import it.rcs.living.R;
import it.rcs.verticali.ads.IntroAdDialog;
import it.rcs.verticali.analytics.LivingAnalytics;
import it.rcs.verticali.application.VerticaliDEApplication;
import it.rcs.verticali.browser.AccountFragment;
import it.rcs.verticali.browser.ArchiveFragment;
import it.rcs.verticali.browser.BrowserFragment;
import it.rcs.verticali.browser.BrowserFragment2;
import it.rcs.verticali.toolbar.ToolbarHelper;
import it.rcs.verticali.ui.drawer.DrawerController;

/**
 * The launcher: the intro while the configuration loads, then the drawer and the open section.
 */
public class MainActivity extends AppCompatActivity {

	/**
	 * Looked up once per activity. Every manager is fetched from it by string key and cast, so
	 * each key must match the one the application registered.
	 */
	private final ManagerRegistry managers = VerticaliDEApplication.getAppInstance().getManagerRegistry();

	private DrawerController drawerController;

	private IntroAdDialog introAdDialog;

	/**
	 * Set on the first onPostResume and never cleared, so each activity instance starts at most
	 * one load; a recreated activity starts its own.
	 */
	private boolean configurationLoading;

	private final ConfigurationStatusReceiver configurationReceiver = new ConfigurationStatusReceiver() {

		@Override
		public void onConfigurationStarted() {
		}

		// Only logs. populate and loadAd run only on completion, so after an error neither
		// happens.
		@Override
		public void onConfigurationError(String errorDescription) {
			((LogManager) managers.getManager("rcsDePlatformLogManager")).log("DOWNLOAD_TAG_CONFIGURATION", "Configuration error: " + errorDescription);
		}

		@Override
		public void onConfigurationProgress(int progresPercent) {
		}

		@Override
		public void onConfigurationCompleted() {
			// The intro ends once: later configuration broadcasts are not for it.
			LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(this);
			// Runs before loadAd because the intro's onComplete reads getMenuItem(0), which needs
			// the drawer rows.
			drawerController.populate(MainActivity.this);
			drawerController.refreshHeader();
			introAdDialog.loadAd();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		drawerController = new DrawerController();
		drawerController.attach(this);
		drawerController.setFooterClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSection(drawerController.isLoggedIn() ? "idAccountSection" : "idLoginSection");
				closeDrawer();
			}
		});
		drawerController.setup(this, true);
		drawerController.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof IDrawerMenu) {
					// The row is looked up by the item's id in the drawer's list rather than taken
					// from position, so the selection follows the item itself.
					int row = drawerController.getPositionOf(((IDrawerMenu) item).getId());
					drawerController.selectItem(row);
					drawerController.setSelectedPosition(row);
					openSection(((IDrawerMenu) item).getId());
					closeDrawer();
				}
			}
		});

		// The top bar comes back when the account, which hides it on phones, is left; the title is
		// the shown section's.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				// Runs after any push or pop. The default style brings the bar back unless the
				// account is on top. The fragment's tag is its section id and gives the title; a
				// fragment with no matching section leaves the title as it is.
				Fragment shown = getSupportFragmentManager().findFragmentById(R.id.content_frame);
				if (!(shown instanceof AccountFragment)) {
					ToolbarHelper.applyStyle(MainActivity.this, getSupportActionBar(), "topbar.default");
				}
				SectionDto section = shown == null ? null : findSection(shown.getTag());
				if (section != null) {
					setTitle(section.getTitle());
				}
			}
		});

		introAdDialog = IntroAdDialog.newInstance();
		introAdDialog.setCallback(new IntroAdDialog.Callback() {
			@Override
			public void onComplete() {
				introAdDialog.dismiss();
				// Row 0 of the populated drawer is shown first. The content frame is still empty
				// then, so openSection adds no back stack entry for it.
				openSection(drawerController.getMenuItem(0).getId());
			}
		});
		introAdDialog.show(getSupportFragmentManager(), IntroAdDialog.TAG);
	}

	@Override
	protected void onResume() {
		super.onResume();
		((LivingAnalytics) managers.getManager("omnitureTracker")).resumeTracking();
		// Refreshed on every resume, so a sign-in or sign-out made elsewhere shows in the header
		// on return.
		drawerController.refreshHeader();
	}

	@Override
	protected void onPause() {
		((LivingAnalytics) managers.getManager("omnitureTracker")).pauseTracking();
		super.onPause();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// The intro is showing and has registered its receivers: the load starts now, once, so
		// that they get every broadcast.
		if (!configurationLoading) {
			configurationLoading = true;
			LocalBroadcastManager.getInstance(this).registerReceiver(configurationReceiver,
					new IntentFilter(ConfigurationStatusReceiver.ACTION));
			PlatformConfig.getInstance().load(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Also runs when completion has already unregistered the receiver; LocalBroadcastManager
		// ignores a receiver it does not hold.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(configurationReceiver);
		drawerController.detach();
		super.onDestroy();
	}

	/**
	 * Opens the structure's section with that id by its type, into the content frame; the account
	 * is a dialog on tablets.
	 */
	public void openSection(String id) {
		// An id absent from the structure opens nothing and leaves the title unchanged.
		SectionDto section = findSection(id);
		if (section == null) {
			return;
		}
		Fragment fragment;
		// The type picks the fragment: archive, account or web. Any other type, null included,
		// falls through to BrowserFragment with the section's url.
		if ("archive".equals(section.getType())) {
			fragment = ArchiveFragment.newInstance();
		} else if ("account".equals(section.getType())) {
			AccountFragment account = AccountFragment.newInstance();
			if (DeviceUtils.isTablet(this)) {
				// One step back: navigateBack pops it once and the section under the dialog shows.
				getSupportFragmentManager().beginTransaction().add(account, AccountFragment.TAG).addToBackStack(id).commit();
				// Returns before setTitle, so the title stays that of the section under the
				// dialog.
				return;
			}
			fragment = account;
		} else if ("web".equals(section.getType())) {
			fragment = BrowserFragment2.newInstance(section.getUrl());
		} else {
			fragment = BrowserFragment.newInstance(section.getUrl());
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction().replace(R.id.content_frame, fragment, id);
		// Only a replace over an existing fragment is stacked. The first section opened has no
		// entry, so back from it leaves the activity instead of showing an empty frame.
		if (fragmentManager.findFragmentById(R.id.content_frame) != null) {
			transaction.addToBackStack(id);
		}
		transaction.commit();
		setTitle(section.getTitle());
	}

	private SectionDto findSection(String id) {
		// Returns the first section, in structure order, whose id equals the given one; a null id
		// matches none.
		for (SectionDto candidate : PlatformDataManager.getInstance().getStructure().getSections()) {
			if (candidate.getId().equals(id)) {
				return candidate;
			}
		}
		return null;
	}

	/** Signs out: credentials and user are cleared and the drawer shows the guest header. */
	public void logout() {
		((StoreCredentialsManager) managers.getManager("rcsDePlatformStoreCredentialsManager")).clear();
		((UserManager) managers.getManager("rcsDePlatformUserManager")).setUser(null);
		drawerController.refreshHeader();
	}

	private void closeDrawer() {
		((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(findViewById(R.id.drawer_container));
	}
}
