/*
 * Chrome client of the in-app browser screen; it passes page load progress to the window.
 */
package com.evsalin.sdk.lib.and;

import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Feeds the page load progress (0-100) to the window's progress bar (0-10000).
 */
class EvsalinWebChromeClient extends WebChromeClient {
	final EvsalinActivity activity;

	EvsalinWebChromeClient(EvsalinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// 45 becomes 4500, and 100 gives 10000, the value at which the window's progress counts as
		// complete.
		activity.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
	}
}
