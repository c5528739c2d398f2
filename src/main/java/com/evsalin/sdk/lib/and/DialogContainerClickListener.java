package com.evsalin.sdk.lib.and;

import android.view.View;

/**
 * A tap on the interstitial dialog outside a view that handles its own touches is an ad click,
 * as a tap on the EvsalinView is (EvsalinView.onTouchEvent).
 */
class DialogContainerClickListener implements View.OnClickListener {
	final FullscreenAdDialog dialog;

	DialogContainerClickListener(FullscreenAdDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		EvsalinAd ad = dialog.view.currentAd;
		// Third-party ads handle their own clicks, and there may be no ad yet.
		if (ad != null && !ad.isThirdParty())
			ad.handleClick();
	}
}
