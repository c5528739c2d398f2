/*
 * Turns Google AdListener interstitial callbacks into adapter events. A load reports ready with no
 * view, as interstitials add none, and closing completes the ad by closing the ad view.
 */
package com.evsalin.sdk.lib.and.adapters;

import com.google.android.gms.ads.AdListener;

class AdexInterstitialListener extends AdListener {
	final CustomAdaptergoogleadex owner;
	AdexInterstitialListener(CustomAdaptergoogleadex owner){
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
