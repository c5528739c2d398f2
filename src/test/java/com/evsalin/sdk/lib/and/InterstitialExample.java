/*
 * Runs a minimal host activity against a local ad server and prints each callback as an
 * interstitial goes from fetch to show. HostActivity starts the fetch in onCreate and shows the
 * interstitial from onAdmAdReady. run points the SDK at the server before building the activity,
 * then pumps the main looper until the server records a tracking hit. Finally it closes the dialog
 * and stops the server.
 */
package com.evsalin.sdk.lib.and;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adstandin.AdStandIn;

/**
 * Example host: an activity that fetches an interstitial and shows it when ready, printing every
 * callback. Run with: mvn -B -q test -Dtest=InterstitialExample
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialExample {

	/**
	 * The activity is its own callback, so every SDK event lands in one of the print methods
	 * below.
	 */
	public static class HostActivity extends Activity implements EvsalinViewCallback {
		EvsalinView adView;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			FrameLayout frame = new FrameLayout(this);
			setContentView(frame);
			// Built with this activity as both context and callback, and added to the frame before
			// the fetch starts.
			adView = new EvsalinView(this, "demo", 2, this);
			frame.addView(adView);
			adView.startfetch();
		}

		public void onAdmAdLoaded(EvsalinView v, boolean hasAd) { System.out.println("onAdmAdLoaded hasAd=" + hasAd); }
		/**
		 * The ad is shown only once it reports ready, which is the order a host has to follow.
		 */
		public void onAdmAdReady(EvsalinView v) { System.out.println("onAdmAdReady: showing it"); v.showInterstitial(this); }
		public void onAdmAdClicked(EvsalinView v) { System.out.println("onAdmAdClicked"); }
		public void onAdmCompleted(EvsalinView v) { System.out.println("onAdmCompleted"); }
		public void onAdmNoAd(EvsalinView v) { System.out.println("onAdmNoAd"); }
		public void onAdmErrorNoNetwork(EvsalinView v) { System.out.println("onAdmErrorNoNetwork"); }
		public void onAdmException(EvsalinView v, Exception e) { System.out.println("onAdmException " + e); }
		public void onAdmIllegalHttpStatusCode(EvsalinView v, int code, String h) { System.out.println("onAdmIllegalHttpStatusCode " + code); }
	}

	@Test
	public void run() throws Exception {
		AdStandIn server = AdStandIn.start();
		// A static field read by the fetch. It has to be set before buildActivity runs onCreate,
		// which starts fetching.
		EvsalinConstants.URL_LIVE = server.url("/ad");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
		HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
		boolean pageFinished = false;
		// Runs up to 250 rounds of 20 ms, about 5 s, and ends early at the first tracking hit on
		// the server.
		for (int i = 0; i < 250 && server.hits().isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			// Null until the SDK has parsed an ad, so it is read again on every round.
			EvsalinAd ad = host.adView.getAdInstance();
			// Robolectric's WebView loads nothing: finish the ad page as a device's WebView would.
			if (ad != null && ad.renderer instanceof WebView && !pageFinished) {
				WebView page = (WebView) ad.renderer;
				shadowOf(page).getWebViewClient().onPageFinished(page, null);
				// Set so onPageFinished runs only once across all the loop's rounds.
				pageFinished = true;
			}
		}
		System.out.println("ad server saw: " + server.adRequests().size() + " ad request(s), tracking " + server.hits());
		// Cancelling the dialog stands for the user closing the ad. The idle that follows runs
		// anything the close posts.
		host.adView.interstitialDialog.cancel(); // the user closes the ad
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}
}
