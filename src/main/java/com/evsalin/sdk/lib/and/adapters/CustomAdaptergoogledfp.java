/*
 * Serves ads through the publisher classes of the Google Mobile Ads SDK. A type 1 ad gets a
 * publisher banner limited to one ad size, and a type 2 ad gets a publisher interstitial. The Dfp
 * listeners turn SDK callbacks into base-class events, and any other type or a missing SDK is
 * reported as a failed load.
 */
package com.evsalin.sdk.lib.and.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.evsalin.sdk.lib.and.EvsalinAd;
import com.evsalin.sdk.lib.and.EvsalinView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class CustomAdaptergoogledfp extends CustomAdapterImpl {
	PublisherAdView bannerView;
	private PublisherInterstitialAd interstitialAd;
	@SuppressWarnings("unused")
	private static String tag = "CustomAdaptergoogledfp";

	public CustomAdaptergoogledfp(Context context){
		super(context);
	}
	
	private void loadBanner(Context context,EvsalinAd ad){
		// mContext must be an Activity here, or the cast throws.
		bannerView = new PublisherAdView((Activity) mContext);
		AdSize _admobsize = new AdSize(ad.getUnscaledWidth(),ad.getUnscaledHeight());
		// The banner is given a one-element size array built from the ad's unscaled width and
		// height.
		bannerView.setAdSizes(new AdSize[]{_admobsize});
		// The first adapter key holds the ad unit id.
		String _admobadID = ad.getAdapterKey(0);
		// unescape JSON-escaped slashes in the ad unit id
		if(_admobadID.contains("\\/")){
			_admobadID = _admobadID.replace("\\/", "/");
		}
		bannerView.setAdUnitId(_admobadID);
		AdListener bannerListener = new DfpBannerListener(this);
		bannerView.setAdListener(bannerListener);
		PublisherAdRequest adrequest = new PublisherAdRequest.Builder().build();
		bannerView.loadAd(adrequest);		
	}
	
	private void loadInterstitial(Context context,EvsalinAd ad){
		interstitialAd = new PublisherInterstitialAd(context);
		String _admobadID = ad.getAdapterKey(0);
		// The same unescaping as for banners, for example a\/b becomes a/b.
		if(_admobadID.contains("\\/")){
			_admobadID = _admobadID.replace("\\/", "/");
		}
		interstitialAd.setAdUnitId(_admobadID);
		AdListener interstitialListener = new DfpInterstitialListener(this);
		interstitialAd.setAdListener(interstitialListener);
		PublisherAdRequest adrequest = new PublisherAdRequest.Builder().build();
		interstitialAd.loadAd(adrequest);
	}
	
	public void loadAd(Handler handler,EvsalinView view ,EvsalinAd ad, String adapterKey){
		super.loadAd(handler, view, ad, adapterKey); 
		// the Google Mobile Ads SDK must be present in the app
		try {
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
	 * The interstitial reference is dropped and the publisher banner view is destroyed through the
	 * SDK.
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
