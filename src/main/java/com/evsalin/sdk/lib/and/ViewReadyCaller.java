/*
 * When an ad reports that its view is ready, sends an empty message with what = 2 to the view's
 * handler.
 */
package com.evsalin.sdk.lib.and;

class ViewReadyCaller implements EvsalinAdListener {
	final EvsalinView view;

	ViewReadyCaller(EvsalinView view) {
		this.view=view;
	}

	// Loading ad content in admview.
	@Override
	public void onViewReady() {
		view.handler.sendEmptyMessage(2);
	}
}
