/*
 * Turns Google AdListener banner callbacks into adapter events and logs each one. Load failures
 * include the error code, leaving the app counts as a click, and opening counts as an impression.
 */
package com.evsalin.sdk.lib.and.adapters;

import android.util.Log;

import com.evsalin.sdk.lib.and.EvsalinUtil;
import com.google.android.gms.ads.AdListener;

class AdmobBannerListener extends AdListener {
	final CustomAdapteradmob owner;
	AdmobBannerListener(CustomAdapteradmob owner){
		this.owner = owner;
	}
	public void onAdClosed() {
	}
	public void onAdFailedToLoad(int error) {
		EvsalinUtil.logMessage(null, Log.DEBUG,"Evsalin Admob banner Load Failed "+error);
		owner.adEventLoadFailed();
	}
	public void onAdLeftApplication() {
		EvsalinUtil.logMessage(null, Log.DEBUG,"Evsalin Admob banner clicked");
		owner.adEventClicked();
	}
	public void onAdLoaded() {
		EvsalinUtil.logMessage(null, Log.DEBUG,"Evsalin Admob banner ready ");
		// The banner view is passed on, because a type 1 ad with a null view is treated as a
		// failed load.
		owner.adEventReady(owner.bannerView);
	}
	public void onAdOpened() {
		EvsalinUtil.logMessage(null, Log.DEBUG,"Evsalin Admob banner impression");
		owner.adEventImpression();
	}

}
