/*
 * A Runnable that sends an ad's impression trackers through the view's vSendTracking under the
 * event name "impression".
 */
package com.evsalin.sdk.lib.and;

class ImpressionTrackingTask implements Runnable {

	private final EvsalinAd ad;
	final EvsalinView view;

	ImpressionTrackingTask(EvsalinView view, EvsalinAd ad) {
		this.view = view;
		this.ad = ad;
	}

	@Override
	public void run() {
		view.vSendTracking(ad.impressionTrackers(), "impression");
	}

}
