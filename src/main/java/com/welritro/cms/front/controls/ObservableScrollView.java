package com.welritro.cms.front.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll change to its ScrollViewListener, and onLastReached when
 * the change leaves the bottom of its content in view.
 */
public class ObservableScrollView extends ScrollView {
	private ScrollViewListener scrollViewListener = null;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// Without a listener there is also no last-reached check.
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
			// A missing child gives null here, and the check is skipped.
			View content = getChildAt(getChildCount() - 1);
			// True when the content's bottom is at or above the visible bottom. For example,
			// bottom 2000, height 800 and scrollY 1200 give 0. It fires on every scroll change
			// while there.
			if (content != null && content.getBottom() - (getHeight() + getScrollY()) <= 0) {
				scrollViewListener.onLastReached();
			}
		}
	}
}
