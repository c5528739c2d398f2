/*
 * Serves ads through the Google Mobile Ads SDK in the same way as the Admob adapter, without
 * logging. Loads use the Adex listeners. Banners are created for type 1 ads, interstitials for
 * type 2 ads, and any other type is reported as failed.
 */
package com.evsalin.sdk.lib.and.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.evsalin.sdk.lib.and.EvsalinAd;
import com.evsalin.sdk.lib.and.EvsalinView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class CustomAdaptergoogleadex extends CustomAdapterImpl {
	AdView bannerView;
	private InterstitialAd interstitialAd;
	@SuppressWarnings("unused")
	private static String tag = "CustomAdapteradmob";

	public CustomAdaptergoogleadex(Context context){
		super(context);
	}
	
	private void loadBanner(Context context,EvsalinAd ad){
		// mContext must be an Activity here, or the cast throws.
		bannerView = new AdView((Activity) mContext);
		AdSize _admobsize = new AdSize(ad.getUnscaledWidth(),ad.getUnscaledHeight());
		bannerView.setAdSize(_admobsize);
		// The first adapter key holds the ad unit id.
		String _admobadID = ad.getAdapterKey(0);
		// unescape JSON-escaped slashes in the ad unit id
		if(_admobadID.contains("\\/")){
			_admobadID = _admobadID.replace("\\/", "/");
		}
		bannerView.setAdUnitId(_admobadID);
		AdListener bannerListener = new AdexBannerListener(this);
		bannerView.setAdListener(bannerListener);
		AdRequest adRequest = new AdRequest.Builder().build();
		bannerView.loadAd(adRequest);			
	}
	
	private void loadInterstitial(Context context,EvsalinAd ad){
		interstitialAd = new InterstitialAd(context);
		String _admobadID = ad.getAdapterKey(0);
		// The same unescaping as for banners, for example a\/b becomes a/b.
		if(_admobadID.contains("\\/")){
			_admobadID = _admobadID.replace("\\/", "/");
		}
		interstitialAd.setAdUnitId(_admobadID);
		AdListener interstitialListener = new AdexInterstitialListener(this);
		interstitialAd.setAdListener(interstitialListener);
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}
	
	public void loadAd(Handler handler,EvsalinView view ,EvsalinAd ad, String adapterKey){
		super.loadAd(handler, view, ad, adapterKey); 
		// the Google Mobile Ads SDK must be present in the app
		try {
			// If a class is missing, the adapter is marked unsupported and a load failure is
			// reported before any SDK object is created.
			Class.forName("com.google.android.gms.ads.AdView");
			Class.forName("com.google.android.gms.ads.AdListener");
			Class.forName("com.google.android.gms.ads.AdRequest");
			Class.forName("com.google.android.gms.ads.AdSize");
		} catch (ClassNotFoundException e1) {
			super.setSupported(false);
			this.adEventLoadFailed();
			return ;
		}
		super.setSupported(true);
		// Type 1 is a banner and type 2 is an interstitial, matching adEventReady in the base
		// class.
		if (ad.getAdType() == 1){
			this.loadBanner(mContext, ad);
		}
		else if (ad.getAdType() == 2){
			this.loadInterstitial(mContext, ad);
		}
		else{
			this.adEventLoadFailed();
		}
	}
	
	public void onAdmBackPressed() {
		return;
	}

	public void onAdmStart() {
		return;
	}

	public void onAdmStop() {
		return;
	}

	public boolean showinterstitial() {
		// This returns true only for a type 2 ad whose interstitial object exists, and true means
		// show() was called.
		if(getAd().getAdType()==2){
			if(interstitialAd!=null){
				interstitialAd.show();
				return true;
			}
		}
		return false;
	}

	/**
	 * The interstitial reference is dropped and the banner view is destroyed through the SDK.
	 */
	public void vEvsalinCleanup() {
		if (interstitialAd != null) {
			interstitialAd = null;
		}
		if(bannerView != null){
			bannerView.destroy();
		}
	}

}
