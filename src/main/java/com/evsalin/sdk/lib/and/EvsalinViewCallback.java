/*
 * Host listener for the lifecycle of an ad view: load results, readiness, clicks, completion and
 * errors.
 */
package com.evsalin.sdk.lib.and;

/**
 * Ad events reported by an EvsalinView to its host.
 */
public interface EvsalinViewCallback {
	/**
	 * EvsalinAd.handleClick fires this only after the target activity has started.
	 */
	void onAdmAdClicked(EvsalinView view);

	void onAdmAdLoaded(EvsalinView view, boolean hasAd);

	void onAdmAdReady(EvsalinView view);

	void onAdmCompleted(EvsalinView view);

	void onAdmErrorNoNetwork(EvsalinView view);

	void onAdmException(EvsalinView view, Exception e);

	void onAdmIllegalHttpStatusCode(EvsalinView view, int statusCode, String headers);

	void onAdmNoAd(EvsalinView view);
}
