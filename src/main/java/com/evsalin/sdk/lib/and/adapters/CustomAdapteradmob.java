/*
 * Serves ads through the Google Mobile Ads SDK. loadAd first checks that the SDK classes are
 * present, then creates a banner for type 1 ads or an interstitial for type 2 ads, and reports any
 * other type as a failed load. The Admob listeners turn SDK callbacks into base-class events.
 * showinterstitial shows a created interstitial, and cleanup destroys the banner.
 */
package com.evsalin.sdk.lib.and.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.evsalin.sdk.lib.and.EvsalinAd;
import com.evsalin.sdk.lib.and.EvsalinUtil;
import com.evsalin.sdk.lib.and.EvsalinView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class CustomAdapteradmob extends CustomAdapterImpl {
	AdView bannerView;
	private InterstitialAd interstitialAd;
	private static String tag = "CustomAdapteradmob";

	public CustomAdapteradmob(Context context){
		super(context);
	}
	
	private void loadBanner(Context context,EvsalinAd ad){
		EvsalinUtil.logMessage(null, Log.DEBUG,"Evsalin Admob Load Banner");
		// mContext must be an Activity here, or the cast throws.
		bannerView = new AdView((Activity) mContext);
		AdSize _admobsize = new AdSize(ad.getUnscaledWidth(),ad.getUnscaledHeight());
		bannerView.setAdSize(_admobsize);
		// The first adapter key holds the ad unit id.
		String _admobadID = ad.getAdapterKey(0);
		// unescape JSON-escaped slashes in the ad unit id
		if(_admobadID.contains("\\/")){
			// For example, a\/b becomes a/b.
			_admobadID = _admobadID.replace("\\/", "/");
		}
		bannerView.setAdUnitId(_admobadID);
		AdListener bannerListener = new AdmobBannerListener(this);
		bannerView.setAdListener(bannerListener);
		AdRequest adRequest = new AdRequest.Builder().build();
		bannerView.loadAd(adRequest);			
	}
	
	private void loadInterstitial(Context context,EvsalinAd ad){
		EvsalinUtil.logMessage(null, Log.DEBUG,"Evsalin Admob Load Interstitial");
		interstitialAd = new InterstitialAd(context);
		String _admobadID = ad.getAdapterKey(0);
		// The same unescaping as for banners, for example a\/b becomes a/b.
		if(_admobadID.contains("\\/")){
			_admobadID = _admobadID.replace("\\/", "/");
		}
		interstitialAd.setAdUnitId(_admobadID);
		AdListener interstitialListener = new AdmobInterstitialListener(this);
		interstitialAd.setAdListener(interstitialListener);
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}
	
	public void loadAd(Handler handler,EvsalinView view ,EvsalinAd ad, String adapterKey){
		super.loadAd(handler, view, ad, adapterKey); 
		// the Google Mobile Ads SDK must be present in the app
		try {
			EvsalinUtil.logMessage(null, Log.DEBUG,"Evsalin Admob checking classes  ");
			// If any of these four classes is missing, the adapter is marked unsupported and a
			// load failure is reported before any SDK object is created.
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
		// This returns true only for a type 2 ad whose interstitial object has been created, and
		// true means show() was called.
		if(getAd().getAdType()==2){
			if(interstitialAd!=null){
				EvsalinUtil.logMessage(null, Log.DEBUG,"Evsalin Admob Ad Show Interstitial");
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
			EvsalinUtil.logMessage(null, Log.DEBUG,"Evsalin Admob Cleanup");
		}
		if(bannerView != null){
			bannerView.destroy();
		}
	}

}
