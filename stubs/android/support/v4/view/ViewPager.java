// Stand-in for android.support.v4.view.ViewPager (support library; no platform twin): a plain pager
// without animation. It asks its PagerAdapter for the current page and for up to
// setOffscreenPageLimit pages on each side (default 1), keeps those pages and destroys the others,
// lays the current page over its whole area and the kept ones beside it (outside, clipped),
// moves on setCurrentItem or a horizontal swipe, and reads the adapter again on
// notifyDataSetChanged: as in the real pager, the pages it has keep their records (their positions
// are unchanged) and only a pager short of pages builds the missing ones at once; pages past the
// new count go at the next measure or setAdapter.
// The listener set with setOnPageChangeListener hears onPageSelected and onPageScrolled for each
// page change, and onPageScrollStateChanged DRAGGING (1) / IDLE (0) around a swipe.
// As in the real pager, pages are first built at the first measure after setAdapter. A PagerTabStrip
// child is a decor view: it sits above the pages and follows the adapter and the current page.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;

public class ViewPager extends ViewGroup {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	public interface PageTransformer {
		void transformPage(View page, float position);
	}

	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;

	private static class ItemInfo {
		Object object;
		int position;
	}

	private final ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
	private PagerAdapter mAdapter;
	private int mCurItem = 0;
	private int mOffscreenPageLimit = 1;
	private OnPageChangeListener mOnPageChangeListener;
	private PageTransformer mPageTransformer;
	private boolean mFirstLayout = true;
	private boolean mInPopulate = false;
	private int mDecorHeight = 0;

	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mDragging = false;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataSetChanged();
		}
	};

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
			for (ItemInfo ii : mItems) {
				mAdapter.destroyItem(this, ii.position, ii.object);
			}
			mAdapter.finishUpdate(this);
			mItems.clear();
			for (int i = getChildCount() - 1; i >= 0; i--) {
				if (!(getChildAt(i) instanceof PagerTabStrip)) {
					removeViewAt(i);
				}
			}
		}
		mAdapter = adapter;
		mCurItem = 0;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
			if (!mFirstLayout) {
				populate();
			}
		}
		requestLayout();
	}

	public PagerAdapter getAdapter() {
		return mAdapter;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
		// reverseDrawingOrder is ignored here, while the support library then draws pages in
		// reverse order; transformPage gets only whole offsets, at layout.
		mPageTransformer = transformer;
		requestLayout();
	}

	public void setOffscreenPageLimit(int limit) {
		mOffscreenPageLimit = Math.max(1, limit);
		if (!mFirstLayout) {
			populate();
		}
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	public void setCurrentItem(int item) {
		setCurrentItemInternal(item);
	}

	/** Without animation either way. */
	public void setCurrentItem(int item, boolean smoothScroll) {
		setCurrentItemInternal(item);
	}

	private void setCurrentItemInternal(int item) {
		if (mAdapter == null || mAdapter.getCount() <= 0) {
			return;
		}
		item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
		if (item == mCurItem) {
			return;
		}
		mCurItem = item;
		if (!mFirstLayout) {
			populate();
		}
		requestLayout();
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageSelected(item);
			// Sent once with a zero offset; the support library sends it repeatedly with
			// fractional offsets while pages scroll.
			mOnPageChangeListener.onPageScrolled(item, 0f, 0);
		}
	}

	private void dataSetChanged() {
		int count = mAdapter.getCount();
		int newCurItem = Math.max(0, Math.min(mCurItem, count - 1));
		boolean changed = newCurItem != mCurItem;
		mCurItem = newCurItem;
		if (!mFirstLayout && mItems.size() < Math.min(count, mOffscreenPageLimit * 2 + 1)) {
			populate();
		}
		requestLayout();
		if (changed && mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageSelected(mCurItem);
		}
	}

	/** Destroys the pages out of reach of the current one and builds the missing ones. */
	private void populate() {
		if (mAdapter == null || mInPopulate) {
			return;
		}
		mInPopulate = true;
		try {
			int count = mAdapter.getCount();
			int start = Math.max(0, mCurItem - mOffscreenPageLimit);
			int end = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
			for (int i = mItems.size() - 1; i >= 0; i--) {
				ItemInfo ii = mItems.get(i);
				if (ii.position < start || ii.position > end) {
					mItems.remove(i);
					mAdapter.destroyItem(this, ii.position, ii.object);
				}
			}
			for (int pos = start; pos <= end; pos++) {
				if (infoForPosition(pos) == null) {
					ItemInfo ii = new ItemInfo();
					ii.position = pos;
					ii.object = mAdapter.instantiateItem(this, pos);
					mItems.add(ii);
				}
			}
			mAdapter.finishUpdate(this);
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) instanceof PagerTabStrip) {
					((PagerTabStrip) getChildAt(i)).update(this);
				}
			}
		} finally {
			mInPopulate = false;
		}
	}

	private ItemInfo infoForPosition(int position) {
		for (ItemInfo ii : mItems) {
			if (ii.position == position) {
				return ii;
			}
		}
		return null;
	}

	private ItemInfo infoForChild(View child) {
		for (ItemInfo ii : mItems) {
			if (mAdapter.isViewFromObject(child, ii.object)) {
				return ii;
			}
		}
		return null;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mFirstLayout = true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		populate();
		int childWidth = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
		int childHeight = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
		int widthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
		mDecorHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof PagerTabStrip && child.getVisibility() != GONE) {
				child.measure(widthSpec, MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));
				mDecorHeight = child.getMeasuredHeight();
			}
		}
		int heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, childHeight - mDecorHeight), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE && !(child instanceof PagerTabStrip)) {
				child.measure(widthSpec, heightSpec);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			if (child instanceof PagerTabStrip) {
				child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
						getPaddingTop() + child.getMeasuredHeight());
				continue;
			}
			ItemInfo ii = mAdapter != null ? infoForChild(child) : null;
			int offset = ii != null ? ii.position - mCurItem : 0;
			// Pages sit relative to the current one and nothing scrolls, so getScrollX() stays 0;
			// the support library places pages at fixed positions and scrolls to the current one.
			int left = getPaddingLeft() + offset * width;
			int top = getPaddingTop() + mDecorHeight;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			if (mPageTransformer != null && ii != null) {
				mPageTransformer.transformPage(child, offset);
			}
		}
		mFirstLayout = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return trackSwipe(ev) && mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return false;
		}
		trackSwipe(ev);
		return true;
	}

	/**
	 * Follows one gesture: a horizontal move past the touch slop starts a drag; lifting the finger
	 * moves one page against the drag's direction. Returns false once the gesture is over.
	 */
	private boolean trackSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				if (mOnPageChangeListener != null) {
					mOnPageChangeListener.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
					setCurrentItemInternal(ev.getX() < mDownX ? mCurItem + 1 : mCurItem - 1);
				}
				if (mOnPageChangeListener != null) {
					// Goes straight to IDLE; the support library first reports SETTLING (2) while
					// the page scrolls into place.
					mOnPageChangeListener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
				}
				return true;
			}
			return false;
		default:
			return true;
		}
	}
}
