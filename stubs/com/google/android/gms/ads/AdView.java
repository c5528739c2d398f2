// Stand-in for Google Play services ads (pre-20.0): AdView, a banner view. No ad service is
// rebuilt, so loadAd reports no fill to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdListener listener;
	private AdSize adSize;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		// Settable twice here; the SDK then throws.
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		NoFill.report(listener);
	}

	public void destroy() {
		listener = null;
		removeAllViews();
	}
}
