/*
 * Stand-in for the ad SDK's interstitial (no ad service here): a load answers on the main looper,
 * loaded when a network is up, else failed with the network error code; show() reports opened,
 * then closed.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {

	private static long responseDelayMillis;

	private final Context context;
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public PublisherInterstitialAd(Context context) {
		this.context = context;
	}

	/** How long the ad service takes to answer a load. */
	public static void setResponseDelayMillis(long delayMillis) {
		responseDelayMillis = delayMillis;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}


	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				loaded = network != null && network.isConnected();
				if (loaded) {
					adListener.onAdLoaded();
				} else {
					adListener.onAdFailedToLoad(AdListener.ERROR_CODE_NETWORK_ERROR);
				}
			}
		}, responseDelayMillis);
	}

	public void show() {
		if (loaded) {
			adListener.onAdOpened();
			adListener.onAdClosed();
		}
	}
}
