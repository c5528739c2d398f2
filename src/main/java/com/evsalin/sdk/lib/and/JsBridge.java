package com.evsalin.sdk.lib.and;

/**
 * The script bridge object of an ImageAdView.
 */
class JsBridge {
	/**
	 * Holds only the view; it has no methods for scripts to call.
	 */
	final ImageAdView view;

	JsBridge(ImageAdView view) {
		this.view = view;
	}
}
