package com.evsalin.sdk.lib.and;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Announces an image or markup ad once its page has loaded: the WebView goes into the ad view,
 * the view is shown, the zoom is fitted and the host is told the ad is ready. A banner is on
 * screen from then on, so its impression is sent here; an interstitial sends it when shown.
 */
class ImageAdWebViewClient extends WebViewClient {

	final ImageAdView view;
	private boolean announced = false;

	ImageAdWebViewClient(ImageAdView view) {
		this.view = view;
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		EvsalinView adView = view.view;
		// onPageFinished can fire several times for one page; the flag lets only the first
		// announce.
		if (announced || adView == null)
			return;
		announced = true;
		// The WebView is placed in the ad view before the ready notice, so the host finds it
		// there.
		adView.vAddView(webView);
		if (view.handler != null)
			view.handler.sendEmptyMessage(0);
		view.applyZoom();
		// Ad type 2 takes the interstitial path the class comment describes.
		if (adView.getAdType() != 2)
			adView.sendImpressionTrack(view.ad);
		adView.notifyListenerAdReady();
	}
}
