package com.welritro.cms.front.controls;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that moves to the next page (after the last, back to the first) every
 * INTERVAL_MS between startAutoScroll and stopAutoScroll. The timer rests while the pager is off
 * the window.
 */
public class AutoScrollViewPager extends ViewPager {
	private static final long INTERVAL_MS = 5000;

	private boolean mAutoScroll = false;

	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			int count = adapter != null ? adapter.getCount() : 0;
			// With 0 or 1 page nothing moves, but the task keeps rescheduling itself. With 3
			// pages, page 2 goes to page 0.
			if (count > 1) {
				setCurrentItem((getCurrentItem() + 1) % count, true);
			}
			postDelayed(this, INTERVAL_MS);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		mAutoScroll = true;
		// The earlier post is removed first, so repeated starts keep only one pending task.
		removeCallbacks(mScrollTask);
		postDelayed(mScrollTask, INTERVAL_MS);
	}

	public void stopAutoScroll() {
		mAutoScroll = false;
		removeCallbacks(mScrollTask);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// mAutoScroll outlives a detach, so a started pager resumes when it is attached again.
		if (mAutoScroll) {
			removeCallbacks(mScrollTask);
			postDelayed(mScrollTask, INTERVAL_MS);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Pending posts are dropped so a detached pager is not advanced.
		removeCallbacks(mScrollTask);
		super.onDetachedFromWindow();
	}
}
