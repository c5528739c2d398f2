package com.evsalin.sdk.lib.and;

/**
 * Holds only the view; the fetched ad is read from the view, not passed in.
 */
class ViewUpdateRunnable implements Runnable {
	final EvsalinView view;

	ViewUpdateRunnable(EvsalinView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// Runs on the view's handler once AdRequestTask has stored the fetched ad in nextAd.
		view.handleFetchedAd();
	}
}
