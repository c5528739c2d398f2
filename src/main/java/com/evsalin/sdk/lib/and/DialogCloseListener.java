/*
 * Same as CloseViewListener: on click, cancels the interstitial dialog if it is showing, then
 * calls vCloseView in every case.
 */
package com.evsalin.sdk.lib.and;

import android.view.View;

class DialogCloseListener implements View.OnClickListener {
	final EvsalinView view;

	DialogCloseListener(EvsalinView view) {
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
