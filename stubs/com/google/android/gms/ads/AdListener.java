/* Stand-in for the ad SDK's listener: empty callbacks that a caller overrides. */
package com.google.android.gms.ads;

public abstract class AdListener {

	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}
