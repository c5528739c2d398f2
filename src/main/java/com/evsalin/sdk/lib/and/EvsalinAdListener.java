package com.evsalin.sdk.lib.and;

/**
 * Renderer events; ViewReadyCaller handles only onViewReady.
 */
public interface EvsalinAdListener {
	/**
	 * The only event a listener must handle; the other two default to doing nothing.
	 */
	void onViewReady();

	default void onAnimationEnded() {
	}

	default void onAnimationFinished() {
	}
}
