/*
 * The layout owns a single TabStrip child and rebuilds its TextView tabs on each setViewPager
 * call. From then on an InternalViewPagerListener set on the pager moves the strip's selection,
 * scrolls the selected tab to the left edge and forwards every callback. TabStrip keeps the
 * selected index and paints the indicator from it in onDraw, asking the colorizer held on the
 * strip for the colour. setDistributeEvenly only affects tabs built by a later setViewPager, so it
 * has to be called first.
 */
package com.welritro.cms.front.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Horizontal strip of tabs bound to a ViewPager: one tab per page titled by the adapter's
 * getPageTitle, a bar under the selected tab in the TabColorizer's colour, a tap on a tab moves the
 * pager there. The strip listens to the pager's page changes and hands each one on to the listener
 * set with setOnPageChangeListener.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Gives the indicator colour for a page index. It is asked on every redraw of the strip, so it
	 * may return a different colour for each page.
	 */
	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	/**
	 * Height of the indicator bar in dp. It is converted to pixels at draw time.
	 */
	private static final int INDICATOR_THICKNESS_DP = 3;
	/**
	 * Padding in dp applied to all four sides of each tab.
	 */
	private static final int TAB_PADDING_DP = 16;

	/**
	 * The one child of this scroll view. It holds the tabs and draws the indicator.
	 */
	private final TabStrip mTabStrip;
	private ViewPager mViewPager;
	/**
	 * Hears every page event after the strip has reacted to it. While null, events are not passed
	 * on.
	 */
	private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
	/**
	 * Read only while tabs are built. When true, each tab gets width 0 and weight 1, so all tabs
	 * share the strip's width equally.
	 */
	private boolean mDistributeEvenly = false;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Stretches the strip to at least the viewport width, which equal-weight tabs need in
		// order to spread across it.
		setFillViewport(true);
		mTabStrip = new TabStrip(context);
		// The strip fills this view and is its only child, as a HorizontalScrollView allows.
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		mDistributeEvenly = distributeEvenly;
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		mTabStrip.mColorizer = tabColorizer;
		// Redraws so the new colour shows without waiting for a page change.
		mTabStrip.invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mViewPagerPageChangeListener = listener;
	}

	/** Builds one tab per page of the pager's adapter and follows the pager from now on. */
	public void setViewPager(ViewPager viewPager) {
		// Old tabs are removed first, so a second call or a null pager leaves no stale tabs
		// behind.
		mTabStrip.removeAllViews();
		mViewPager = viewPager;
		if (viewPager == null) {
			return;
		}
		// Replaces whatever listener the pager already had. Outside listeners therefore go through
		// setOnPageChangeListener, which the internal listener forwards to.
		viewPager.setOnPageChangeListener(new InternalViewPagerListener());
		PagerAdapter adapter = viewPager.getAdapter();
		// A pager without an adapter yields zero tabs, and the loop below is skipped.
		int count = adapter != null ? adapter.getCount() : 0;
		int padding = dp(TAB_PADDING_DP);
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTypeface(Typeface.DEFAULT_BOLD);
			tab.setAllCaps(true);
			tab.setPadding(padding, padding, padding, padding);
			LinearLayout.LayoutParams lp = mDistributeEvenly
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			// Copied into a final local so that each click listener keeps its own page index.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			mTabStrip.addView(tab, lp);
		}
		// Marks the pager's current page before any page event arrives. For example, a pager
		// already on page 2 gets its third tab selected and underlined at once.
		mTabStrip.select(viewPager.getCurrentItem());
	}

	private int dp(int value) {
		// Converts dp to pixels with the display density and truncates the result. For example, 16
		// dp at density 2 gives 32 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// The selection and the indicator follow the page before the outside listener hears of
			// it.
			mTabStrip.select(position);
			View tab = mTabStrip.getChildAt(position);
			if (tab != null) {
				// Scrolls so the selected tab's left edge sits at the left of the view. getChildAt
				// returns null for an index that has no tab, and then no scroll happens.
				smoothScrollTo(tab.getLeft(), 0);
			}
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}

	/** The row of tabs; draws the bar under the selected one. */
	private class TabStrip extends LinearLayout {
		private final Paint mIndicatorPaint = new Paint();
		/**
		 * Index of the child that gets the indicator. It starts at the first tab.
		 */
		private int mSelectedPosition = 0;
		/**
		 * Set from the outer class. While it is null, onDraw paints the bar black.
		 */
		TabColorizer mColorizer;

		TabStrip(Context context) {
			super(context);
			// LinearLayout skips onDraw by default. Turning that off lets the indicator be
			// painted.
			setWillNotDraw(false);
		}

		void select(int position) {
			mSelectedPosition = position;
			for (int i = 0; i < getChildCount(); i++) {
				// Only the tab at position keeps the selected state. Every other tab is cleared,
				// so a previous selection never lingers.
				getChildAt(i).setSelected(i == position);
			}
			// Triggers onDraw so the bar moves to the new tab.
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			View tab = getChildAt(mSelectedPosition);
			// With no child at the selected index, as when there are no tabs at all, nothing is
			// drawn.
			if (tab == null) {
				return;
			}
			mIndicatorPaint.setColor(mColorizer != null ? mColorizer.getIndicatorColor(mSelectedPosition)
					: Color.BLACK);
			// The bar runs from the tab's left edge to its right edge across the bottom 3 dp of
			// the strip. At density 2 on a 100 px tall strip, that covers rows 94 to 100.
			canvas.drawRect(tab.getLeft(), getHeight() - dp(INDICATOR_THICKNESS_DP), tab.getRight(),
					getHeight(), mIndicatorPaint);
		}
	}
}
