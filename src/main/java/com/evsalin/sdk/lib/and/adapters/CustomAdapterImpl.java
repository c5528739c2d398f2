/*
 * Serves as the base for third-party ad adapters. loadAd stores the ad, the ad view, the handler
 * and the key, and subclasses call it before starting their own load. The event methods forward
 * SDK callbacks to the ad view as click and impression tracking, closing, failure and readiness.
 * Destroy calls vEvsalinCleanup, which subclasses override to release their SDK objects.
 */
package com.evsalin.sdk.lib.and.adapters;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.evsalin.sdk.lib.and.EvsalinAd;
import com.evsalin.sdk.lib.and.EvsalinLifecycle;
import com.evsalin.sdk.lib.and.EvsalinUtil;
import com.evsalin.sdk.lib.and.EvsalinView;
import com.evsalin.sdk.lib.and.offers.EvsalinReward;

public abstract class CustomAdapterImpl implements EvsalinLifecycle {
	public Context mContext;
	private EvsalinView adView = null;
	private EvsalinAd ad;
	/**
	 * This key is the one reported to the ad view when a load fails.
	 */
	private String adapterKey = "";
	private Handler handler;
	/**
	 * Subclasses set this after checking that the SDK classes exist.
	 */
	private boolean supported = false;

	public CustomAdapterImpl(Context context){
		mContext = context;
	}

	public void adEventClicked() {
		if (this.adView != null) {
			this.adView.sendClickTrack(ad);
		}
	}

	public void adEventCompleted() {
		if (this.adView != null) {
			this.adView.vCloseView();
		}
	}

	public void adEventImpression() {
		if (this.adView != null) {
			this.adView.sendImpressionTrack(ad);
		}
	}

	/**
	 * This uses adapterKey, so a failure reported before loadAd carries the default empty key.
	 */
	public void adEventLoadFailed() {
		if (this.adView != null) {
			this.adView.vThirdPartyAdFailed(adapterKey);
		}
	}

	/**
	 * Type 1 is a banner, whose view is added to the ad view. Type 2 is an interstitial, which
	 * adds no view. A banner with a null view is reported as a failed load only.
	 */
	public void adEventReady(View v) {
		// ad and adView are dereferenced directly, so loadAd must have run first.
		if (ad.getAdType() == 2) {
			if(adView.externalVideo){
			}
		}
		else if (ad.getAdType() == 1) {
			if(v == null){
				adEventLoadFailed();
				return;
			}
			else{
				adView.vAddView(v);
				if(handler != null)
					handler.sendEmptyMessage(0);
			}
		}
		// This is reached for type 2, for a type 1 ad after its view has been added, and for any
		// other type. Only a type 1 ad with a null view returns early.
		adView.notifyListenerAdReady();
	}

	public void adEventRewardFailed(EvsalinReward reward) {
		if ((adView != null) && (adView.getWalletInstance() != null)) {
			adView.getWalletInstance().notifyListenerRewardFailed(reward);
		}
	}

	public void adEventRewardSuccess(EvsalinReward reward) {
		if ((adView != null) && (adView.getWalletInstance() != null))
			adView.getWalletInstance().notifyListenerRewardSuccess(reward);
	}

	public EvsalinAd getAd() {
		return ad;
	}

	public boolean isSupported(){
		return supported;
	}

	/**
	 * Subclasses call this first so that failures they report during their own load reach the ad
	 * view.
	 */
	public void loadAd(Handler handler,EvsalinView view ,EvsalinAd ad, String adapterKey){
		this.adView = view;
		this.ad = ad;
		this.adapterKey = adapterKey;
		EvsalinUtil.logMessage(null, Log.DEBUG,"init:EvsalinAdapters " + this.adapterKey);
		this.handler = handler;
		this.adView = view;
	}

	public void setSupported(boolean supported){
		this.supported = supported;
	}

	public void onAdmBackPressed() {
		return;
	}

	public void onAdmCreate() {
		return;
	}

	/**
	 * Subclasses release their SDK objects by overriding vEvsalinCleanup.
	 */
	public void onAdmDestroy() {
		vEvsalinCleanup();		
	}

	public void onAdmPause() {
		return;
	}

	public void onAdmResume() {
		return;
	}

	public void onAdmStart() {
		return;
	}

	public void onAdmStop() {
		return;
	}

	public boolean showinterstitial() {
		return false;
	}

	public void vEvsalinCleanup() {
	}
}
