// Stand-in for Google Play services ads (pre-20.0): doubleclick.PublisherInterstitialAd. No ad
// service is rebuilt, so loadAd reports no fill and show has nothing to show.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NoFill;

public class PublisherInterstitialAd {
	private AdListener listener;
	private String adUnitId;

	public PublisherInterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(PublisherAdRequest request) {
		// Without a unit id, the SDK throws.
		NoFill.report(listener);
	}

	public void show() {
	}
}
