/*
 * Consumes move events on ImageAdView so dragging does not scroll the ad page, while presses and
 * lifts still reach it.
 */
package com.evsalin.sdk.lib.and;

import android.view.MotionEvent;
import android.view.View;

class MoveTouchListener implements View.OnTouchListener  {

	final ImageAdView webView;

	MoveTouchListener(ImageAdView trackingImageView) {
		this.webView = trackingImageView;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return (event.getAction() == MotionEvent.ACTION_MOVE);
	}

}
