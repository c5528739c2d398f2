// Stand-in for Google Play services ads (pre-20.0): doubleclick.PublisherAdView, a banner view.
// No ad service is rebuilt, so loadAd reports no fill to the listener.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NoFill;

public class PublisherAdView extends FrameLayout {
	private AdListener listener;
	private AdSize[] adSizes;
	private String adUnitId;

	public PublisherAdView(Context context) {
		super(context);
	}

	public void setAdSizes(AdSize... adSizes) {
		// Empty sizes pass here; the SDK throws on them.
		this.adSizes = adSizes;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(PublisherAdRequest request) {
		NoFill.report(listener);
	}

	public void destroy() {
		listener = null;
		removeAllViews();
	}
}
