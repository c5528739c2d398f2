/*
 * Turns Google AdListener callbacks for a publisher interstitial into adapter events. A load
 * reports ready with no view, as interstitials add none, and closing completes the ad by closing
 * the ad view.
 */
package com.evsalin.sdk.lib.and.adapters;

import com.google.android.gms.ads.AdListener;

class DfpInterstitialListener extends AdListener {
	final CustomAdaptergoogledfp owner;
	DfpInterstitialListener(CustomAdaptergoogledfp owner){
		this.owner = owner;
	}
	public void onAdClosed() {
		owner.adEventCompleted();
	}
	public void onAdFailedToLoad(int error) {
		owner.adEventLoadFailed();
	}
	public void onAdLeftApplication() {
		owner.adEventClicked();
	}
	public void onAdLoaded() {
		owner.adEventReady(null);
	}
	public void onAdOpened() {
		owner.adEventImpression();
	}

}
