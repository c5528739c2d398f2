/*
 * When the ad page in a WebView finishes loading, moves that WebView into the loading view's
 * container, signals its handler if one is set, then adds an "Advertisement" header.
 */
package com.evsalin.sdk.lib.and;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdPageFinishedClient extends WebViewClient{

	final LoadingView view;

	AdPageFinishedClient(LoadingView view){
		this.view = view;
	}

	@Override
	public void onPageFinished(WebView webView, String url){			
		view.view.vAddView(webView);
		if(view.handler!=null)
			view.handler.sendEmptyMessage(0);
		view.view.vAddAdScreenHeader("Advertisement");
	}
}
