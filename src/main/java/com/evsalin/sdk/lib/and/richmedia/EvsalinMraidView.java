package com.evsalin.sdk.lib.and.richmedia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsalin.sdk.lib.and.EvsalinAd;
import com.evsalin.sdk.lib.and.EvsalinAdListener;
import com.evsalin.sdk.lib.and.EvsalinLifecycle;
import com.evsalin.sdk.lib.and.EvsalinView;
import com.evsalin.sdk.lib.and.EvsalinViewCallback;

/**
 * Rich-media (MRAID) renderer: a WebView showing the ad markup with a small mraid object.
 * mraid.close() closes the ad, mraid.open(url) is a click that opens url.
 */
@SuppressLint("ViewConstructor")
public class EvsalinMraidView extends WebView implements EvsalinLifecycle {
	/**
	 * getState, isViewable and the listener functions are fixed stubs, so an ad that waits on
	 * MRAID events never receives them.
	 */
	private static final String MRAID_JS = "<script>window.mraid={getVersion:function(){return '2.0';},"
			+ "getState:function(){return 'default';},isViewable:function(){return true;},"
			+ "addEventListener:function(){},removeEventListener:function(){},"
			+ "close:function(){location.href='mraid://close';},"
			+ "open:function(u){location.href='mraid://open?url='+encodeURIComponent(u);}};</script>";

	EvsalinView view;
	EvsalinAd ad;
	Handler handler;
	private EvsalinViewCallback callback;
	private EvsalinAdListener listener;
	private final int adType;

	@SuppressLint("SetJavaScriptEnabled")
	public EvsalinMraidView(Context context, EvsalinViewCallback callback, Handler handler, EvsalinAdListener listener,
			EvsalinView view, int adType, EvsalinAd ad) {
		super(context);
		this.callback = callback;
		this.handler = handler;
		this.listener = listener;
		this.view = view;
		this.adType = adType;
		this.ad = ad;
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new MraidClient());
	}

	public void displayAd(EvsalinAd ad) {
		this.ad = ad;
		loadDataWithBaseURL(null, MRAID_JS + ad.getMarkup(), "text/html", "UTF-8", null);
	}

	private final class MraidClient extends WebViewClient {
		/**
		 * onPageFinished can fire more than once for a single page, and this flag makes the add
		 * and the ready notice happen only once.
		 */
		private boolean announced = false;

		@Override
		public void onPageFinished(WebView webView, String url) {
			if (announced || view == null)
				return;
			announced = true;
			view.vAddView(EvsalinMraidView.this);
			if (handler != null)
				handler.sendEmptyMessage(0);
			// Type 2 skips the impression here, as ImageAdWebViewClient does.
			if (adType != 2)
				view.sendImpressionTrack(ad);
			view.notifyListenerAdReady();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			// Ordinary links load inside this WebView, and after cleanup every URL does.
			if (view == null || !url.startsWith("mraid://"))
				return false;
			if (url.startsWith("mraid://close")) {
				view.vCloseView();
			} else if (url.startsWith("mraid://open")) {
				view.sendClickTrack(ad);
				String target = Uri.parse(url).getQueryParameter("url");
				// The click is tracked and reported even when the url parameter is missing or
				// empty.
				if (target != null && target.length() > 0)
					view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
				if (callback != null)
					callback.onAdmAdClicked(view);
			}
			return true;
		}
	}

	@Override
	public boolean showinterstitial() {
		return false;
	}

	@Override
	public void vEvsalinCleanup() {
		// The references are cleared before destroy, so the view checks in MraidClient stop any
		// callbacks that arrive late.
		view = null;
		callback = null;
		listener = null;
		handler = null;
		destroy();
	}

	@Override
	public void onAdmCreate() {
	}

	@Override
	public void onAdmStart() {
	}

	@Override
	public void onAdmResume() {
		onResume();
	}

	@Override
	public void onAdmPause() {
		onPause();
	}

	@Override
	public void onAdmStop() {
	}

	@Override
	public void onAdmDestroy() {
		vEvsalinCleanup();
	}

	@Override
	public void onAdmBackPressed() {
	}
}
