/*
 * After a page finishes loading, runs JavaScript in the loading view that zooms the page body by
 * the screen width in dp divided by the body's scroll width. Any failure is ignored.
 */
package com.evsalin.sdk.lib.and;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ScaleWebViewClient extends WebViewClient {
	final EvsalinLoadingViewB view;
	ScaleWebViewClient(EvsalinLoadingViewB loadingView){
		this.view = loadingView;
	}
	@Override
	public void onPageFinished(WebView webView, String url) {
		try{
			WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			int width = metrics.widthPixels;

			float density = metrics.density;
			// The cast to int truncates. For example, 1080 pixels at density 3 gives 360, and a
			// body 720 wide is then zoomed to 0.5.
			width = (int) (width/density);
			// zoom the page so its content fits the screen width in dp
			view.loadUrl("javascript:var scale = " + width +" / document.body.scrollWidth; document.body.style.zoom = scale;");
		}catch(Exception e){

		}
	}
}
