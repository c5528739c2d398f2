/*
 * Turns Google AdListener interstitial callbacks into adapter events and logs each one. Closing
 * completes the ad by closing the ad view, and leaving the app counts as a click.
 */
package com.evsalin.sdk.lib.and.adapters;

import android.util.Log;

import com.evsalin.sdk.lib.and.EvsalinUtil;
import com.google.android.gms.ads.AdListener;

class AdmobInterstitialListener extends AdListener {
	final CustomAdapteradmob owner;
	AdmobInterstitialListener(CustomAdapteradmob owner){
		this.owner = owner;
	}
	public void onAdClosed() {
		EvsalinUtil.logMessage(null, Log.DEBUG,"Evsalin Admob Ad closed");
		owner.adEventCompleted();
	}
	public void onAdFailedToLoad(int error) {
		EvsalinUtil.logMessage(null, Log.DEBUG,"Evsalin Admob Load Failed "+error);
		owner.adEventLoadFailed();
	}
	public void onAdLeftApplication() {
		EvsalinUtil.logMessage(null, Log.DEBUG,"Evsalin Admob Ad Clicked");
		owner.adEventClicked();
	}
	public void onAdLoaded() {
		EvsalinUtil.logMessage(null, Log.DEBUG,"Evsalin Admob Interstitial Ad Ready");
		// Null is passed because interstitials add no view to the ad view.
		owner.adEventReady(null);
	}
	public void onAdOpened() {
		EvsalinUtil.logMessage(null, Log.DEBUG,"Evsalin Admob Ad Opened");
		owner.adEventImpression();
	}

}
