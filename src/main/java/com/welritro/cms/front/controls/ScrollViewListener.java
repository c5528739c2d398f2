package com.welritro.cms.front.controls;

/**
 * Scrolling of an ObservableScrollView; onLastReached when a scroll ends at the bottom.
 */
public interface ScrollViewListener {
	/**
	 * The offsets after the scroll come first, then the offsets before it.
	 */
	void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

	void onLastReached();
}
