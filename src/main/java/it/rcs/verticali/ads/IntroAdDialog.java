/*
 * Shows a full-screen intro dialog with a progress bar that follows the configuration download,
 * then races an interstitial ad against a 7-second timeout and reports the end through
 * Callback.onComplete. A pre-draw listener sizes the bar, with max equal to the measured width and
 * step equal to one sixth of it. Download events for the configuration tag then move the bar, and
 * configuration completion fills it. loadAd asks the DFP manager for the interstitial. A load
 * shows it, while a failure or a null ad calls the callback, and the adAnswered and timedOut flags
 * keep the ad path and the timeout path from both acting. setCallback must precede loadAd, and
 * also precede configuration completion, because callback is used without a null check.
 */
package it.rcs.verticali.ads;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.rcsde.platform.broadcastreceiver.ConfigurationStatusReceiver;
import com.rcsde.platform.cor.result.ChainResult;
import com.rcsde.platform.event.PlatformEvent;
import com.rcsde.platform.fragment.base.BaseDialogFragment;
import com.rcsde.platform.log.PlatformLog;
import com.rcsde.platform.core.LogManager;
import com.rcsde.platform.manager.NavigationItem;
import com.rcsde.platform.manager.NavigationManager;
import com.rcsde.platform.core.PlatformApplication;
import com.rcsde.platform.net.download.DownloadFileReceiver;
import com.rcsde.platform.net.util.NetworkUtils;

import it.rcs.living.R;
import it.rcs.verticali.application.VerticaliDEApplication;
import it.rcs.verticali.analytics.LivingAnalytics;

public class IntroAdDialog extends BaseDialogFragment {

	public static final String TAG = IntroAdDialog.class.getName();
	
	protected LogManager logger;
	
	/**
	 * Bar units per configuration file. It stays 0 until the first pre-draw pass, so earlier
	 * progress events leave the bar at 0.
	 */
	private int step;
	private int width;
	/**
	 * Number of configuration-tagged downloads finished so far. It is the base multiplier for the
	 * bar position.
	 */
	private int finishedCount;

	private ProgressBar progressBar;

	/**
	 * When true, dismissing the dialog ends the whole process.
	 */
	private boolean exitOnDismiss;

	private PublisherInterstitialAd interstitialAd;

	private Callback callback;

	private Handler timeoutHandler;

	/**
	 * Set only by the timeout runnable. Once true, a later ad load or failure is ignored.
	 */
	private boolean timedOut;

	/**
	 * Set by an ad load, an ad failure or a null interstitial. It tells configuration completion
	 * not to start the timeout.
	 */
	private boolean adAnswered;

	public static IntroAdDialog newInstance(){
		return new IntroAdDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.timeoutHandler = new Handler();
		this.timedOut = false;
		// Set in onCreate so the full-screen, title-less theme is in place before the dialog is
		// built.
		setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

		logger = (LogManager) VerticaliDEApplication.getAppInstance().getManagerRegistry().getManager("rcsDePlatformLogManager");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.dfp_dialog_splash_screen, container, false);
		
		rootView.findViewById(R.id.tv_info).setVisibility(View.INVISIBLE);

		progressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading_file_bar);

		progressBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {

				// The bar's scale is in pixels of its own width: with width 605, step is 605 / 6 =
				// 100 by integer division, so six steps reach 600 and configuration completion
				// supplies the rest.
				width = progressBar.getMeasuredWidth();

				progressBar.setMax(width);

				step = width / 6;

				// Removing the listener makes the sizing run once. Returning true lets this frame
				// draw.
				progressBar.getViewTreeObserver().removeOnPreDrawListener(this);
				return true;
			}
		});

		progressBar.setProgress(0);
		progressBar.setSecondaryProgress(0);

		// requestFeature must come before the window content is set, which the dialog does only
		// after this method returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		return rootView;
	}

	@Override
	public void onResume() {
		// Every registerReceiver here is matched by an unregisterReceiver in onPause().
		super.onResume();

		LocalBroadcastManager
		.getInstance(getActivity())
		.registerReceiver(this.downloadReceiver, new IntentFilter("rcsDePlatformDownloadFileFinishedIntentAction"));

		LocalBroadcastManager
		.getInstance(getActivity())
		.registerReceiver(this.downloadReceiver, new IntentFilter("rcsDePlatformDownloadFileProgressIntentAction"));

		LocalBroadcastManager
		.getInstance(getActivity())
		.registerReceiver(this.downloadReceiver, new IntentFilter("rcsDePlatformDownloadFileStartedIntentAction"));

		LocalBroadcastManager
		.getInstance(getActivity())
		.registerReceiver(this.downloadReceiver, new IntentFilter("rcsDePlatformDownloadFileFinishedWithErrorsIntentAction"));

		LocalBroadcastManager
		.getInstance(getActivity())
		.registerReceiver(this.configReceiver, new IntentFilter("rcsDePlatformConfigurationStatusIntentAction"));

		// Paired with stopSync in onPause.
		CookieSyncManager.getInstance().startSync();

	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager
		.getInstance(getActivity())
		.unregisterReceiver(this.downloadReceiver);

		LocalBroadcastManager
		.getInstance(getActivity())
		.unregisterReceiver(this.configReceiver);

		CookieSyncManager.getInstance().stopSync();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// createInstance must have run before the CookieSyncManager.getInstance calls in onResume() and
		// onPause().
		CookieSyncManager.createInstance(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Cookies are accepted only when a network is available at view creation.
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			CookieManager.getInstance().setAcceptCookie(true);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onDismiss(DialogInterface dialog) {

		if (this.exitOnDismiss) {
			// Exits before super.onDismiss, so nothing after this line runs.
			System.exit(0);
		}

		super.onDismiss(dialog);
	}


	public void setExitOnDismiss(boolean exitOnDismiss) {
		this.exitOnDismiss = exitOnDismiss;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	private ConfigurationStatusReceiver configReceiver = new ConfigurationStatusReceiver() {

		@Override
		public void onConfigurationStarted() {
		}

		@Override
		public void onConfigurationError(String errorDescription) {
		}

		@Override
		public void onConfigurationProgress(int progresPercent) {
		}

		@Override
		public void onConfigurationCompleted() {

			// Filling both progress values to width shows the bar complete whatever the download
			// events reached.
			progressBar.setProgress(width);
			progressBar.setSecondaryProgress(width);

			// An ad that has already loaded, failed or is missing ends the intro itself: no timeout.
			if (adAnswered) {
				return;
			}

			PlatformLog.debug(IntroAdDialog.class.getName(), "Warning: configuration completed, but ADV has not yet loaded. Starting timeout handler");
			
			// After 7 s timedOut is set, so a late ad load is not shown nor a late failure handled,
			// and the callback runs. A load or a failure cancels this timer first.
			timeoutHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					PlatformLog.debug(IntroAdDialog.class.getName(), "ADV Intro Page timed out");
					timedOut = true;
					callback.onComplete();
				}
			}, 7 * 1000);		
		}
	};

	private DownloadFileReceiver downloadReceiver = new DownloadFileReceiver() {

		@Override    
		public void onDownloadFileStarted(String tag, String key, int progres) {
			logger.log("DOWNLOAD_TAG_CONFIGURATION", 
					"onDownloadFileStarted " + tag + ", " + key + ", " + progres);
		}

		@Override
		public void onDownloadFileFinished(String tag, String key) {
			logger.log("DOWNLOAD_TAG_CONFIGURATION", 
					"onDownloadFileFinished " + tag + ", " + key);

			// Only configuration downloads count. Calling equalsIgnoreCase on the literal also
			// handles a null tag.
			if ("DOWNLOAD_TAG_CONFIGURATION".equalsIgnoreCase(tag)) {
				finishedCount++;
			}
		}

		@Override
		public void onDownloadFileFinishedWithError(String tag, String key, String errorDescription) {
			logger.log("DOWNLOAD_TAG_CONFIGURATION", 
					"onDownloadFileFinishedWithError " + tag + ", " + key + ", " + errorDescription);
		}

		@Override
		public void onDownloadFileProgress(String tag, String key, int totalSize, float progress) {
			logger.log("DOWNLOAD_TAG_CONFIGURATION", 
					"onDownloadFileProgress " + tag + ", " + key + ", " + totalSize + ", " + progress);

			if ("DOWNLOAD_TAG_CONFIGURATION".equalsIgnoreCase(tag)) {

				// Position is finished files plus the fraction of the current one. For example,
				// with step 100, finishedCount 2 and progress 0.5, this gives 2*100 + 100*0.5 =
				// 250.
				progressBar.setProgress((int) (finishedCount * step + step * progress));
				progressBar.setSecondaryProgress((int) (finishedCount * step + step * progress));								

			}
		}
	};	


	public interface Callback {

		void onComplete();
	}
	
	public void loadAd() {

		// createInterstitial may return null, which the check after this call handles as an
		// answered ad.
		interstitialAd = ((DfpManager) VerticaliDEApplication
				.getAppInstance().getCustomManagerRegistry().getManager(
						"googleDFPManager")).createInterstitial(
								"MAG_LIVING",
								"position1", 
								new AdListener(){

									@Override
									public void onAdLoaded() {
										if (!timedOut) {
											adAnswered = true;
											// Clearing every pending message on the handler
											// cancels the 7-second timeout if it was already
											// posted.
											timeoutHandler.removeCallbacksAndMessages(null);
											super.onAdLoaded();
											PlatformLog.debug(IntroAdDialog.class.getName(), "Intro page loaded. Showing intro page...");
											((LivingAnalytics) VerticaliDEApplication.getAppInstance().getCustomManagerRegistry().getManager("omnitureTracker")).trackAdImpression("position1");
											((NavigationManager) ((PlatformApplication) getActivity().getApplication()).getManagerRegistry().getManager("rcsDePlatformNavigationManager"))
											.setNavigationListener(getActivity(), new NavigationManager.NavigationListener() {

												@Override
												public <T extends NavigationItem> void onItemReady(T item) {}

												@Override
												public void onEventStarted(PlatformEvent event) {}

												@Override
												public void onEventFinished(PlatformEvent event) {}

												@Override
												public void onNavigationFinished() {}

												@Override
												public void onNavigationStarted() {}

												@Override
												public void onChainCompleted(ChainResult result, boolean error) {}

												@Override
												public boolean handleData(String data) {
													return false;
												}
											});	
											interstitialAd.show();
										}
									}

									@Override
									public void onAdFailedToLoad(int errorCode) {
										super.onAdFailedToLoad(errorCode);
										// A failure after the timeout is ignored: the callback has already run.
										if (timedOut) {
											return;
										}
										adAnswered = true;
										timeoutHandler.removeCallbacksAndMessages(null);
										PlatformLog.debug(IntroAdDialog.class.getName(), "Intro page loading failed with error " + errorCode);
										callback.onComplete();
									}

									@Override
									public void onAdClosed() {
										super.onAdClosed();
										PlatformLog.debug(IntroAdDialog.class.getName(), "Intro page closed");
										// After a shown ad is closed, the callback runs, so a
										// loaded ad ends the intro here and not in onAdLoaded.
										callback.onComplete();
									}

								});

		if (interstitialAd == null) {
			// A null interstitial ends the intro at once. Marking it answered also stops a later
			// configuration completion from starting the timeout.
			adAnswered = true;
			timeoutHandler.removeCallbacksAndMessages(null);
			callback.onComplete();
		}

	}

}
