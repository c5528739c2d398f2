package com.evsalin.sdk.lib.and;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps web pages in the browser screen, hands other schemes (market:, tel: ...) to the system,
 * and enables back/forward as the history allows.
 */
class EvsalinWebViewClient extends WebViewClient {
	final EvsalinActivity activity;

	EvsalinWebViewClient(EvsalinActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http:") || url.startsWith("https:"))
			return false;
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
		}
		// true in every other case, even when no app takes the URL, so the WebView never tries to
		// load it.
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Updated after each page, once the history includes it.
		activity.backButton.setEnabled(view.canGoBack());
		activity.forwardButton.setEnabled(view.canGoForward());
	}
}
