/*
 * Turns Google AdListener banner callbacks into adapter events: a load reports the adapter's
 * banner view as ready, and leaving the app counts as a click. Opening counts as an impression,
 * and closing is ignored.
 */
package com.evsalin.sdk.lib.and.adapters;

import com.google.android.gms.ads.AdListener;

class AdexBannerListener extends AdListener {
	final CustomAdaptergoogleadex owner;
	AdexBannerListener(CustomAdaptergoogleadex owner){
		this.owner = owner;
	}
	public void onAdClosed() {
	}
	public void onAdFailedToLoad(int error) {
		owner.adEventLoadFailed();
	}
	public void onAdLeftApplication() {
		owner.adEventClicked();
	}
	public void onAdLoaded() {
		owner.adEventReady(owner.bannerView);
	}
	public void onAdOpened() {
		owner.adEventImpression();
	}

}
