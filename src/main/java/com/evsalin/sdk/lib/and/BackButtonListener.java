/*
 * Click handler for the browser screen's back button; it steps the WebView back only when there is
 * history to go back to.
 */
package com.evsalin.sdk.lib.and;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
	final EvsalinActivity activity;

	BackButtonListener(EvsalinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.webView.canGoBack())
			activity.webView.goBack();
	}
}
