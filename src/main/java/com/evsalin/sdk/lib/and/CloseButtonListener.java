/*
 * Click handler that finishes the browser screen activity, which closes the in-app browser.
 */
package com.evsalin.sdk.lib.and;

import android.view.View;

class CloseButtonListener implements View.OnClickListener {
	final EvsalinActivity activity;

	CloseButtonListener(EvsalinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
