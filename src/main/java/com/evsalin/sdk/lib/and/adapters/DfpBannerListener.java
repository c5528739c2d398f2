/*
 * Turns Google AdListener callbacks for a publisher banner into adapter events: a load reports the
 * banner view as ready, and leaving the app counts as a click. Opening counts as an impression,
 * and closing is ignored.
 */
package com.evsalin.sdk.lib.and.adapters;

import com.google.android.gms.ads.AdListener;

class DfpBannerListener extends AdListener {
	final CustomAdaptergoogledfp owner;
	DfpBannerListener(CustomAdaptergoogledfp owner){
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
