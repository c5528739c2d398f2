/*
 * Reads the Google Play advertising id and limit-ad-tracking flag for the view's context. It
 * stores both in static EvsalinConstants fields, which AdRequestTask sends with each request. A
 * null context or null info leaves the old values in place, and any exception is swallowed.
 */
package com.evsalin.sdk.lib.and;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

class AdvertisingIdFetcher implements Runnable {

	final EvsalinView view;

	AdvertisingIdFetcher(EvsalinView view) {
		this.view = view;
	}

	public void run() {
		try {
			if (view.context == null) {
				return;
			}

			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(view.context);
			if (adInfo == null) {
				return;
			}

			if (adInfo != null) {
				EvsalinConstants.GOOGLE_ADVERTISING_ID = adInfo.getId();
				EvsalinConstants.GOOGLE_ADVERTISING_LIMIT_AD_TRACKING = adInfo.isLimitAdTrackingEnabled();
			}
		} catch (Exception e) {
		}
	}

}
