/*
 * Shows one ad inside a WebView: either the ad's own markup or a generated HTML page that centres
 * its banner image. The constructor sizes the view, enables JavaScript, installs the touch
 * listener and WebView client, and loads the content. Touch handling sends a click track once per
 * view and, for image ads, routes presses to the ad rather than the page. All lifecycle hooks are
 * empty except onAdmDestroy, which nulls the ad, view, listener and handler fields and destroys
 * the WebView.
 */
package com.evsalin.sdk.lib.and;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.evsalin.sdk.lib.and.utils.DeviceFeatures;

import java.util.ArrayList;

/**
 * A WebView that shows an image ad or an ad's markup.
 */
@SuppressLint("ViewConstructor")
class ImageAdView extends WebView  implements EvsalinLifecycle{ 

    private static String logTag = "EvsalinImageView";
	EvsalinView view;
	EvsalinAd ad;
	Handler handler;
	private EvsalinAdListener listener;
	Object jsBridge = new JsBridge(this);
	
	
	

	/**
	 * Makes sendClickTrack fire on the first ACTION_DOWN only; later presses still reach
	 * handleClick.
	 */
	private boolean clickTracked = false;
	boolean visible = true;   

	@SuppressLint("SetJavaScriptEnabled")
    public ImageAdView(Context context, EvsalinAd ad, Handler handler, EvsalinAdListener listener, EvsalinView view) {
		super(context);

	 
		this.listener = listener;
		this.ad = ad;
		this.view = view;
		this.handler = handler;

		this.setVerticalScrollBarEnabled(false);
		this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		 

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER);
			// For view ad type 1 the view takes the ad's size plus 2 pixels each way, so a 320x50
			// ad gets 322x52; other types fill the parent, centred.
			if (this.view.getAdType() == 1) {

				params = new FrameLayout.LayoutParams(ad.getWidth() + 2, ad.getHeight() + 2);
			} 

		
			setLayoutParams(params);
		this.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		// enable javascript
		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setPluginState(WebSettings.PluginState.ON);

		this.getSettings().setUseWideViewPort(false);

		this.getSettings().setLoadWithOverviewMode(true);

		this.setBackgroundColor(Color.TRANSPARENT);
		this.setOnTouchListener(new MoveTouchListener(this));
		this.setPadding(0, 0, 0, 0);

                
                             
		// On Honeycomb and later the background becomes black, replacing the transparent colour
		// set above.
		if (DeviceFeatures.getInstance().isAtLeast(
				DeviceFeatures.HONEYCOMB)) {
			setBackgroundColor(Color.BLACK);
		}

 
		this.setWebViewClient(new ImageAdWebViewClient(this));
		 

		// The img is placed at 50%/50% and shifted back by half its own size, so it sits centred
		// and scales down to fit without cropping.
		String meta = "<style>img {margin:0;padding:0;position: absolute;top: 50%;left: 50%;max-height: 100%;max-width:100%;"
				+ "object-fit:contain;"
				+ "-webkit-transform: translate(-50%, -50%);"
				+ "-o-transform: translate(-50%, -50%);"
				+ "transform: translate(-50%, -50%);"
				+ "display:block;}   </style>";

		// For ad type 1 the rule is written for body, but the replaceAll below renames it to img,
		// so the only lasting difference is padding:1.
		if (this.ad.getAdType() == 1)
			meta = "<style>body {margin:0;padding:1;position: absolute;top: 50%;left: 50%;max-width: 100%;max-height: 100%;"
					+ "object-fit:contain;"
					+ "-webkit-transform: translate(-50%, -50%);"
					+ "-o-transform: translate(-50%, -50%);"
					+ "transform: translate(-50%, -50%);"
					+ "display:block;}</style>";

		// Markup ads load as given; otherwise the banner URL is HTML-encoded into the src
		// attribute so quotes in it cannot end the attribute early.
		this.loadDataWithBaseURL(
				null,
				(ad.isLoaddableViaMarkup() ? ad.getMarkup()
						: "<html><head><meta name=\"viewport\" content=\"initial-scale=1.0, width=device-width, height=device-height \" />"
								+ meta.replaceAll("body", "img")
							 
								+ "</head>"
								+ "<body>"
								+ "<img src=\""
								+ TextUtils.htmlEncode(String.valueOf(this.ad.getBannerUrl()))
								+ "\" style='max-width: 100%; width:auto; height: auto;'  />"

								+ "</body>" + "</html>"), "text/html",
				"UTF-8", null);
	}
 

	/**
	 * Builds one 1x1 img tag per impression URL, each HTML-encoded; two URLs give two concatenated
	 * tags, and a null ad or an empty list gives "".
	 */
	private String buildTrackingImages() {
		String str = "";
		if (ad == null || ad.getImpressionUrls().size() == 0)
			return "";

		ArrayList<String> url = ad.getImpressionUrls();
		for (int i = 0; i < url.size(); i++) {
			str += "<img src=\"" + TextUtils.htmlEncode(String.valueOf(url.get(i))) + "\" width='1px' height='1px'/>";
		}

		return str;
	}

	/**
	 * Only type 2 ads are zoomed, and only down: with view height 250 and content height 500,
	 * scale is 50 and the body zoom becomes 0.5. Content that fits gives 100 or more and is left
	 * alone; a zero content height with a non-zero view height gives infinity, which casts to
	 * Integer.MAX_VALUE and skips the zoom.
	 */
	public void applyZoom() {
		if (this.ad.getAdType() != 2) {
			return;
		}
		int contentHeight = this.getContentHeight();
		float scale = (float) this.getHeight() / (float) contentHeight * 100;
		int zoom = (int) scale;
		if (zoom < 100) {

			float finalScale = zoom / 100f;
			this.loadUrl("javascript:document.body.style.zoom = " + finalScale
					+ ";");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The view height changes with orientation, so the zoom is recomputed.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
				|| newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			applyZoom();
		}
	}

	@Override
    public boolean showinterstitial() {
            return false;
    }

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();

		if (listener != null)
			listener.onAnimationEnded();
	}

	@Override
	public void destroy() {
		// The client is cleared first so that ImageAdWebViewClient receives no callbacks while the
		// WebView is torn down.
		this.setWebViewClient(null);
		super.destroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A press is tracked once; for non-markup ads it is passed to handleClick and consumed, so
		// the page never sees it, while markup ads get the event passed on to the WebView so their
		// own links work. Other actions always pass through.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			if (!clickTracked) {
				view.sendClickTrack(ad);
				clickTracked = true;
			}

			if (!ad.isLoaddableViaMarkup()) {

				ad.handleClick();

				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	
	@Override
    public void vEvsalinCleanup() {
		try {
			// These fields are nulled here, so no call that reads ad or view may follow cleanup;
			// any exception during teardown is swallowed.
			ad=null;
			view=null;
			this.listener = null;
			this.handler=null;
			destroy();

		} catch (Exception e) {
			 
		}
    }

	@Override
    public void onAdmCreate() {
	    
    }

	@Override
    public void onAdmStart() {
	    
    }

	@Override
    public void onAdmResume() {
	    
    }

	@Override
    public void onAdmPause() {
	    
    }

	@Override
    public void onAdmStop() {
	    
    }

	@Override
    public void onAdmDestroy() {
		// Destroying the ad's lifecycle runs the full cleanup.
		vEvsalinCleanup();
	    
    }

	@Override
    public void onAdmBackPressed() {
	    
    }
	
	
	
	
}
