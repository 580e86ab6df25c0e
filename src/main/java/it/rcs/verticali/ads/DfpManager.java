package it.rcs.verticali.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.rcsde.platform.PlatformConfig;

/**
 * Creates the interstitials of the ad units that the configuration gives, under
 * "dfp_" + magazine + "_" + position.
 */
public class DfpManager {

	private final Context context;

	public DfpManager(Context context) {
		this.context = context;
	}

	/** The interstitial, already loading; null when the configuration has no ad unit for it. */
	public PublisherInterstitialAd createInterstitial(String magazine, String position, AdListener listener) {
		String adUnitId = PlatformConfig.getInstance().getValue("dfp_" + magazine + "_" + position);
		if (adUnitId == null) {
			return null;
		}
		PublisherInterstitialAd interstitial = new PublisherInterstitialAd(context);
		interstitial.setAdUnitId(adUnitId);
		interstitial.setAdListener(listener);
		interstitial.loadAd();
		return interstitial;
	}
}
