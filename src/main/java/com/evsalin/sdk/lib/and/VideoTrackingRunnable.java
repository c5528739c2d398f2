/*
 * Works like TrackingRunnable, but for a video view's own ad. "impression" sends its impression
 * trackers through the owning EvsalinView, and other events send the trackingUrls list under that
 * name. Events with no entry are skipped.
 */
package com.evsalin.sdk.lib.and;

import java.util.ArrayList;

class VideoTrackingRunnable implements Runnable {

	private final String event;
	final EvsalinVideoView view;

	VideoTrackingRunnable(EvsalinVideoView view, String event) {
		this.view = view;
		this.event = event;
	}

	@Override
	public void run() {
		if (this.event.equals("impression")) {
			view.evsalinView.vSendTracking(view.evsalinAd.impressionTrackers(), "impression");
		} else {
			if (!view.evsalinAd.trackingUrls.containsKey(this.event))
				return;

			view.evsalinView.vSendTracking((ArrayList) view.evsalinAd.trackingUrls.get(this.event), this.event);
		}
	}

}
