package com.evsalin.sdk.lib.and;

/**
 * What every ad renderer does when the host's screen changes state.
 */
public interface EvsalinLifecycle {
	/**
	 * Drops the renderer's references and resources; EvsalinMraidView also calls it from
	 * onAdmDestroy.
	 */
	void vEvsalinCleanup();

	void onAdmCreate();

	void onAdmStart();

	void onAdmResume();

	void onAdmPause();

	void onAdmStop();

	void onAdmDestroy();

	void onAdmBackPressed();

	/** Shows the renderer's own interstitial; false when it has none. */
	boolean showinterstitial();
}
