package com.evsalin.sdk.lib.and;

import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * Shrinks the banner text one point per layout pass until it fits the banner box, then stops
 * listening.
 */
class TextFitLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * In sp, the default unit of setTextSize(float); long text may still overflow at this size.
	 */
	private static final int MIN_FONT_SIZE = 8;

	final EvsalinTextBanner banner;
	private final TextView textView;
	private final int maxHeight;
	private final int maxWidth;
	private int fontSize;

	TextFitLayoutListener(EvsalinTextBanner banner, TextView textView, int maxHeight, int fontSize, int maxWidth) {
		this.banner = banner;
		this.textView = textView;
		this.maxHeight = maxHeight;
		this.fontSize = fontSize;
		this.maxWidth = maxWidth;
	}

	@Override
	public void onGlobalLayout() {
		// Stops at MIN_FONT_SIZE even if the text still does not fit, so the loop always ends.
		// Starting from 14, it takes at most six passes.
		if ((textView.getHeight() > maxHeight || textView.getWidth() > maxWidth) && fontSize > MIN_FONT_SIZE) {
			// the new size triggers another layout pass, which calls this again
			fontSize--;
			textView.setTextSize(fontSize);
		} else {
			// This must be the observer the listener was added to, or it keeps firing.
			banner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
	}
}
