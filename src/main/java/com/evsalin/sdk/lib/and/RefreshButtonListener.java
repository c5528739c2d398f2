/*
 * Click handler that reloads the current page in the browser screen's WebView.
 */
package com.evsalin.sdk.lib.and;

import android.view.View;

class RefreshButtonListener implements View.OnClickListener {
	final EvsalinActivity activity;

	RefreshButtonListener(EvsalinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.webView.reload();
	}
}
