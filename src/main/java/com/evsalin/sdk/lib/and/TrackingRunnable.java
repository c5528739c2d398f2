/*
 * Sends tracking for one event of the view's current ad. "impression" uses the ad's impression
 * trackers. Any other event uses the URL list stored under that name in trackingUrls, and names
 * with no entry are ignored.
 */
package com.evsalin.sdk.lib.and;

import java.util.ArrayList;

class TrackingRunnable implements Runnable {
	final EvsalinView view;
	private final String event;

	TrackingRunnable(EvsalinView view, String event) {
		this.view = view;
		this.event = event;
	}

	@Override
	public void run() {
		if (this.event.equals("impression")) {
			view.vSendTracking(view.currentAd.impressionTrackers(), "impression");
		} else {
			if (!view.currentAd.trackingUrls.containsKey(this.event))
				return;

			view.vSendTracking((ArrayList) view.currentAd.trackingUrls.get(this.event), this.event);
		}
	}
}
