package com.evsalin.sdk.lib.and;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Reads the WebView user agent into EvsalinUtil.userAgent; builds a WebView, so it must run on the
 * UI thread.
 */
class UserAgentLoader implements Runnable {
    private final Activity activity;
       
    UserAgentLoader(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    	try {
    		 EvsalinUtil.userAgent = new WebView(this.activity).getSettings()
                     .getUserAgentString();
             // A user agent containing "UNAVAILABLE" is stored as an empty string instead.
             if (EvsalinUtil.userAgent.contains("UNAVAILABLE"))
             {
            	 EvsalinUtil.userAgent = "";
             }
		} catch (Exception e) {
		}
       

    }
}
