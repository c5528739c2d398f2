/*
 * Shows a fixed "Loading..." page with a sliding-bar CSS animation in a WebView while an ad is
 * fetched. The constructor builds the page from EvsalinView.screenWidth and then hands the
 * WebView's user-agent string to the EvsalinView. Presses are consumed so the page cannot be
 * interacted with. vEvsalinCleanup nulls the references and destroys the WebView, while
 * onAdmDestroy leaves it alive.
 */
package com.evsalin.sdk.lib.and;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.evsalin.sdk.lib.and.utils.DeviceFeatures;

/**
 * A WebView that shows a loading animation.
 */
class LoadingView extends WebView implements EvsalinLifecycle {

	Handler handler = null;
	EvsalinView view = null;
	private EvsalinAdListener listener;

	public LoadingView(Context context, Handler handler, EvsalinAdListener listener, EvsalinView view) {
		super(context);
		this.listener = listener;
		this.handler = handler;
		this.view = view;
		this.getSettings().setLoadWithOverviewMode(true);
		this.getSettings().setUseWideViewPort(true);

		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		this.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		// An alpha of 1 out of 255 gives a black that is nearly, but not fully, transparent.
		this.setBackgroundColor(Color.argb(1, 0, 0, 0));
		if (DeviceFeatures.getInstance().isAtLeast(DeviceFeatures.HONEYCOMB)) {
			this.setBackgroundColor(Color.argb(1, 0, 0, 0));
		}

		this.setWebViewClient(new AdPageFinishedClient(this));

		// Screens up to 400 px wide get a bar of full width and no margin; wider ones get a 200 px
		// bar centred by a margin of half the remaining width. For 1080 px, width becomes 880,
		// margin 440 and width 200, so the bar spans 440 to 640.
		int width = EvsalinView.screenWidth;
		int margin = 0;
		if (EvsalinView.screenWidth > 400) {

			width = EvsalinView.screenWidth - 200;
			margin = width / 2;
			width = 200;
		}

		// The .line bar is crossed by three 6 px .break gaps in the body colour #222; each slides
		// from left 0 to the bar width every 2 s, started 0.5 s apart, and keyframes are repeated
		// for the vendor prefixes.
		this.loadDataWithBaseURL(
				null,
				new StringBuilder().append("<html><head>")
						.append("<meta name=\"viewport\" " + "content=\"")
						.append("initial-scale=1.0, width=device-width, height=device-height,")
						.append(" minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\" />")
						.append("<style>")
						.append("body{\n  background:#222;\n  height:100%;\n\n}\n")
						.append("blocky {\n  position:relative;\n}\n")
						.append("h1{\n"
								+ "  position:absolute;\n"
								+ "  color:#4a8df8;\n"
								+ "  font-weight:100; \n"
								+ "  font-size:3em;\n"
								+ "  text-align:center;\n"
								+ "  width:100%;\n" + "  bottom:10px;\n"+" "
								+ " \n" + "}\n")
						.append(".slider{\n"
								+ "  position:absolute;\n"
								+ "  height:2px;\n"
								+ "  display: inline-block;\n"
								+ "  margin-left:" + margin + "px;\n"
								+ "  bottom:50px;\n" + "  left:0;\n"
								+ "  right:0;\n" + "}\n")
						.append(".line{\n" + "  \n"
								+ "  position:absolute;\n"
								+ "  background:#4a8df8;\n" + "  width:"
								+ width + "px;\n" + "  height:2px;\n" + "  \n"
								+ "}\n")
						.append(".break{\n" + "  position:absolute;\n"
								+ "  background:#222;\n" + "  width:6px;\n"
								+ "  height:2px;  \n" + "}\n" + "\n")

						.append(".dot1{\n"
								+ "-webkit-animation: loading 2s infinite;\n"
								+ "-moz-animation: loading 2s infinite;\n"
								+ "-ms-animation: loading 2s infinite;\n"
								+ "-o-animation: loading 2s infinite;\n"
								+ "animation: loading 2s infinite;\n" + "}\n")
						.append(".dot2{\n"
								+ "-webkit-animation: loading 2s 0.5s infinite;\n"
								+ "-moz-animation: loading 2s 0.5s infinite;\n"
								+ "-ms-animation: loading 2s 0.5s infinite;\n"
								+ "-o-animation: loading 2s 0.5s infinite;\n"
								+ "animation: loading 2s 0.5s infinite;\n"
								+ "}\n")
						.append(".dot3{\n"
								+ "-webkit-animation: loading 2s 1s infinite;\n"
								+ "-moz-animation: loading 2s 1s infinite;\n"
								+ "-ms-animation: loading 2s 1s infinite;\n"
								+ "-o-animation: loading 2s 1s infinite;\n"
								+ "animation: loading 2s 1s infinite;\n"
								+ "}\n")
						.append("\n" + "@keyframes \"loading\" {\n"
								+ " from { left: 0; }\n" + " to { left: "
								+ width + "px; }\n" + "}\n"
								+ "@-moz-keyframes loading {\n"
								+ " from { left: 0; }\n" + " to { left: "
								+ width + "px; }\n" + "}\n"
								+ "@-webkit-keyframes \"loading\" {\n"
								+ " from { left: 0; }\n" + " to { left: "
								+ width + "px; }\n" + "}\n"
								+ "@-ms-keyframes \"loading\" {\n"
								+ "\tfrom { left: 0; }\n" + " to { left: "
								+ width + "px; }\n" + "}\n"
								+ " @-o-keyframes \"loading\" {\n"
								+ "\tfrom { left: 0; }\n" + " to { left: "
								+ width + "px; }\n" + "")

						.append("</style>")
						.append("</head>")
						.append("<body>")
						.append("<div class\"blocky\">\n"
								+ "<h1>Loading...</h1>\n"
								+ "<div class=\"slider\"><br>\n"
								+ "\t<div class=\"line\"></div>\n"
								+ "  <div class=\"break dot1\"></div>\n"
								+ "  <div class=\"break dot2\"></div>\n"
								+ "  <div class=\"break dot3\"></div>\n"
								+ "</div>\n" + "</div>")
						.append("</body>").append("</html>").toString(), "text/html", "UTF-8", null);

		// Passes the WebView's user agent to EvsalinView; this needs view to be non-null at
		// construction.
		view.setUserAgent(this.getSettings().getUserAgentString());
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
 

	/**
	 * Consuming every press keeps the loading page from reacting to taps; other actions still go
	 * to the WebView.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Nulls the references and destroys the WebView; any exception is swallowed.
	 */
	@Override
    public void vEvsalinCleanup() {
		 try {
			 listener = null;
			 handler = null;
			 view = null;
				this.destroy();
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

	/**
	 * Unlike ImageAdView, destroy does not clean up here; vEvsalinCleanup must be called directly.
	 */
	@Override
    public void onAdmDestroy() {
	    
    }

	@Override
    public void onAdmBackPressed() {
	    
    }
}
