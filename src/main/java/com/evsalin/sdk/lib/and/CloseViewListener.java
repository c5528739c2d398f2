/*
 * On click, cancels the interstitial dialog if it is showing, then always closes the ad through
 * vCloseView, even when there is no dialog.
 */
package com.evsalin.sdk.lib.and;

import android.view.View;

class CloseViewListener implements View.OnClickListener {
	final EvsalinView view;

	CloseViewListener(EvsalinView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.interstitialDialog != null && view.interstitialDialog.isShowing()) {
			view.interstitialDialog.cancel();
		}
		view.vCloseView();
	}
}
