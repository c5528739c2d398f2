/*
 * Shows a loading screen inside a WebView. The constructor builds an HTML page with a "Loading..."
 * heading and a CSS-animated bar whose width depends on the screen width taken from EvsalinView,
 * loads that page, and schedules a timeout. If the ad view's timeout passes with no ad present,
 * the ad view is told there is no ad, which triggers the caller's fallback handling.
 */
package com.evsalin.sdk.lib.and;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evsalin.sdk.lib.and.utils.DeviceFeatures;

public class EvsalinLoadingViewB extends WebView {


	/**
	 * Created in the constructor, so it is bound to that thread's looper and the timeout runs on
	 * that thread.
	 */
	private Handler handler;

	public EvsalinLoadingViewB(Context context,EvsalinView adView ) {
		super(context);
		this.adView = adView;
		handler = new Handler();
		WebSettings settings = getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);			
		
		int lineWidth = 0;
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		setBackgroundColor(0x00000000);
	    // The background is fully transparent by default; on Honeycomb and later, an alpha of 1 is
	    // used instead of 0.
	    if (DeviceFeatures.getInstance().isSupported(DeviceFeatures.HONEYCOMB)) {
	        setBackgroundColor(Color.argb(1, 0, 0, 0));
	    }		
	    

	    setWebViewClient(new ScaleWebViewClient(this));
	    
	    int loaderWidth = EvsalinView.screenWidth;
	    lineWidth = loaderWidth;
	    int offset = 0;
	    StringBuilder html = new StringBuilder();
		// Screens wider than 400px get a fixed 200px bar centred by a left margin. For a 720px
		// screen, lineWidth becomes 200 and offset is (720 - 200) / 2 = 260. Narrower screens keep
		// a full-width bar with no offset.
		if(loaderWidth > 400 ){
			lineWidth = loaderWidth - 200;
			offset = lineWidth;
			lineWidth = 200;
			offset = offset /2;
		}
		
		String loadingMessage = "Loading...";
		
	    
	    html.append("<html><head>");
	    html.append("<meta name=\"viewport\" content=\"initial-scale=1.0, width=device-width, height=device-height, minimum-scale=1.0, maximum-scale=1.0, user-scalable=no\" />");
	    
	    html.append("<style>");
	    // lineWidth and offset are spliced into the CSS. The three 6px break gaps in the
	    // background colour slide from left 0 to lineWidth over 2s, starting 0.5s apart, so they
	    // travel along the bar one after another.
	    html.append("body{\n  background:#222;\n  height:100%;\n\n}\nblocky {\n  position:relative;\n}\nh1{\n  position:absolute;\n  color:#4a8df8;\n  font-weight:100; \n  font-size:3em;\n  text-align:center;\n  width:100%;\n  bottom:10px;\n  \n}\n.slider{\n  position:absolute;\n  height:2px;\n  display: inline-block;\n  margin-left:" + offset + "px;\n  bottom:50px;\n  left:0;\n  right:0;\n}\n.line{\n  \n  position:absolute;\n  background:#4a8df8;\n  width:" + lineWidth + "px;\n  height:2px;\n  \n}\n.break{\n  position:absolute;\n  background:#222;\n  width:6px;\n  height:2px;  \n}\n\n.dot1{\n-webkit-animation: loading 2s infinite;\n-moz-animation: loading 2s infinite;\n-ms-animation: loading 2s infinite;\n-o-animation: loading 2s infinite;\nanimation: loading 2s infinite;\n}\n.dot2{\n-webkit-animation: loading 2s 0.5s infinite;\n-moz-animation: loading 2s 0.5s infinite;\n-ms-animation: loading 2s 0.5s infinite;\n-o-animation: loading 2s 0.5s infinite;\nanimation: loading 2s 0.5s infinite;\n}\n.dot3{\n-webkit-animation: loading 2s 1s infinite;\n-moz-animation: loading 2s 1s infinite;\n-ms-animation: loading 2s 1s infinite;\n-o-animation: loading 2s 1s infinite;\nanimation: loading 2s 1s infinite;\n}\n\n@keyframes \"loading\" {\n from { left: 0; }\n to { left: " + lineWidth + "px; }\n}\n@-moz-keyframes loading {\n from { left: 0; }\n to { left: " + lineWidth + "px; }\n}\n@-webkit-keyframes \"loading\" {\n from { left: 0; }\n to { left: " + lineWidth + "px; }\n}\n@-ms-keyframes \"loading\" {\n\tfrom { left: 0; }\n to { left: " + lineWidth + "px; }\n}\n @-o-keyframes \"loading\" {\n\tfrom { left: 0; }\n to { left: " + lineWidth + "px; }\n");
	    html.append("</style>");
	    html.append("</head>");
	    html.append("<body>");
	    html.append("<div class\"blocky\">\n<h1>" + loadingMessage + "</h1>\n<div class=\"slider\"><br>\n\t<div class=\"line\"></div>\n  <div class=\"break dot1\"></div>\n  <div class=\"break dot2\"></div>\n  <div class=\"break dot3\"></div>\n</div>\n</div>");
	    html.append("</body>");
	    html.append("</html>");

	    
	    // With a null base URL, the generated page is loaded as about:blank.
	    loadDataWithBaseURL(null, html.toString(), "text/html", "UTF-8", null);
	    
	    // getTimeOut is multiplied by 1000 to give postDelayed milliseconds, and the long literal
	    // keeps the product out of int range: 10 gives 10000 ms.
	    handler.postDelayed(timeoutRunnable, 1000L * adView.getTimeOut()); 
	}
	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			// an ad that has arrived (or a no-fill answer, already reported) ends the wait
			if (adView.currentAd == null)
				adView.notifyListenerNoAd();   
			
		}
	};
	/**
	 * Its initialiser runs before the constructor body, which then assigns the real view before
	 * the timeout can read it.
	 */
	EvsalinView adView = null;
}
