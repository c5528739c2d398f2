/*
 * Click handler for the browser screen's forward button; it steps the WebView forward only when
 * there is a page to go forward to.
 */
package com.evsalin.sdk.lib.and;

import android.view.View;

class ForwardButtonListener implements View.OnClickListener {
	final EvsalinActivity activity;

	ForwardButtonListener(EvsalinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.webView.canGoForward())
			activity.webView.goForward();
	}
}
