// Stand-in for Google Play services ads (pre-20.0): InterstitialAd. No ad service is rebuilt, so
// loadAd reports no fill and show has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener listener;
	private String adUnitId;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		// Without a unit id, the SDK throws.
		NoFill.report(listener);
	}

	public void show() {
	}
}
