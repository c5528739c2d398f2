package com.evsalin.sdk.lib.and;

import android.content.DialogInterface;

/**
 * Closes the ad view whenever the interstitial dialog goes away, by whatever route.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {
	final FullscreenAdDialog dialog;

	DialogDismissListener(FullscreenAdDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onDismiss(DialogInterface d) {
		// vCloseView runs once per ad, so the close button's own call after cancel() does nothing.
		dialog.view.vCloseView();
	}
}
