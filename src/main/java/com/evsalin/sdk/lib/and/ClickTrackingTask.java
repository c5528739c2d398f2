/*
 * Sends the given ad's click tracker URLs through the view's vSendTracking, tagged with the event
 * name "click".
 */
package com.evsalin.sdk.lib.and;

class ClickTrackingTask implements Runnable {

	private final EvsalinAd ad;
	final EvsalinView view;

	ClickTrackingTask(EvsalinView view, EvsalinAd ad) {
		this.view = view;
		this.ad = ad;
	}

	@Override
	public void run() {
		view.vSendTracking(ad.clickTrackers(), "click");
	}

}
