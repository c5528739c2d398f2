package com.welritro.cms.front.controls;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.ui.ActiLoading;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.and.ui.ActiWidHeader;
import com.welritro.cms.front.and.ui.ActiWidNoItem;
import com.welritro.cms.front.and.ui.ActiWidProgress;

import java.util.ArrayList;

/**
 * Scrolling grid of the adapter's tiles. The grid has VCmsSDK.quiltViewcol columns (the server's
 * qcol); tiles fill the rows in order, each as wide as its iColSpan columns, and a tile that does
 * not fit in what is left of a row starts the next one. A row is as high as its highest tile. The
 * grid is rebuilt whenever the adapter's data changes. removeAllViews removes the tiles only.
 */
public class QuiltView extends ObservableScrollView {
	private final Grid mGrid;
	private AptifunAdapter mAdapter = null;
	private QuiltViewClickListner mClickListener = null;
	private int mChildPadding = 0;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public QuiltView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The grid is the scroll view's only child, and all tiles live in it.
		mGrid = new Grid(context);
		addView(mGrid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setAdapter(AptifunAdapter adapter) {
		// The old adapter is unregistered so its changes no longer rebuild this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Also runs for a null adapter, which leaves the grid empty.
		rebuild();
	}

	public void setOnClickListener(QuiltViewClickListner listener) {
		mClickListener = listener;
	}

	/** Space in pixels kept around each tile. */
	public void setChildPadding(int padding) {
		mChildPadding = padding;
		// Asks for a new measure, since the padding is read in Grid.onMeasure.
		mGrid.requestLayout();
	}

	/** Whether the last tile shows in the visible part of the grid. */
	public boolean isItemLastVisible() {
		int count = mGrid.getChildCount();
		if (count == 0) {
			return false;
		}
		View last = mGrid.getChildAt(count - 1);
		// A tile that is only partly in view also counts as visible.
		return last.getTop() < getScrollY() + getHeight() && last.getBottom() > getScrollY();
	}

	@Override
	public void removeAllViews() {
		// Only the tiles are removed. The grid stays as the child that later rebuilds add to.
		mGrid.removeAllViews();
	}

	private void rebuild() {
		mGrid.removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final ActiWid wid = mAdapter.getViewn(i, null, mGrid);
			// A skipped item takes no cell in the grid.
			if (wid == null || wid.mView == null) {
				continue;
			}
			View tile = wid.mView;
			// Adapters may keep a tile's view from an earlier build.
			if (tile.getParent() instanceof ViewGroup) {
				((ViewGroup) tile.getParent()).removeView(tile);
			}
			// Progress, no-item, loading and header tiles get no click listener and report no
			// taps.
			if (!(wid instanceof ActiWidProgress || wid instanceof ActiWidNoItem
					|| wid instanceof ActiLoading || wid instanceof ActiWidHeader)) {
				tile.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mClickListener != null) {
							mClickListener.onQItemClick(wid);
						}
					}
				});
			}
			mGrid.addView(tile, new TileParams(wid.iColSpan));
		}
	}

	private static class TileParams extends ViewGroup.LayoutParams {
		final int span;

		TileParams(int span) {
			super(MATCH_PARENT, WRAP_CONTENT);
			this.span = span;
		}
	}

	/** The tiles in rows: fills the rows in order, each tile as wide as its column span. */
	private class Grid extends ViewGroup {
		private final ArrayList<int[]> mFrames = new ArrayList<int[]>();

		Grid(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// At least one column, so a quiltViewcol of 0 cannot divide by zero.
			int columns = Math.max(1, VCmsSDK.quiltViewcol);
			// Integer division leaves the remainder unused on the right. For example, 1000 px over
			// 3 columns gives 333 px cells, with 1 px left over.
			int cellWidth = width / columns;
			int pad = mChildPadding;
			mFrames.clear();
			int top = 0;
			int col = 0;
			int rowStart = 0;
			int rowHeight = 0;
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				int span = lp instanceof TileParams ? ((TileParams) lp).span : 1;
				// The span is clamped to 1..columns, so a tile wider than the grid takes a whole
				// row instead of never fitting.
				span = Math.max(1, Math.min(span, columns));
				// A tile that does not fit closes the current row and starts the next one.
				if (col + span > columns) {
					top += fitRow(rowStart, i, rowHeight);
					col = 0;
					rowStart = i;
					rowHeight = 0;
				}
				// For example, span 2, cellWidth 333 and pad 8 give a tile 650 wide at x = col *
				// 333 + 8.
				int tileWidth = Math.max(0, span * cellWidth - 2 * pad);
				child.measure(MeasureSpec.makeMeasureSpec(tileWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + 2 * pad);
				// The height slot stays 0 until fitRow fills it.
				mFrames.add(new int[] { col * cellWidth + pad, top + pad, tileWidth, 0 });
				col += span;
			}
			// The last row is closed after the loop. With no tiles the height is 0.
			if (count > 0) {
				top += fitRow(rowStart, count, rowHeight);
			}
			// The width is taken from the spec's size whatever its mode.
			setMeasuredDimension(width, resolveSize(top, heightMeasureSpec));
		}

		/** Gives the tiles rowStart..rowEnd-1 the row's height; returns that height. */
		private int fitRow(int rowStart, int rowEnd, int rowHeight) {
			// Every tile in a row gets the same height. For example, tiles 200 and 260 high with
			// pad 8 give a row of 276, and both tiles become 260.
			int tileHeight = Math.max(0, rowHeight - 2 * mChildPadding);
			for (int i = rowStart; i < rowEnd; i++) {
				View child = getChildAt(i);
				int[] frame = mFrames.get(i);
				frame[3] = tileHeight;
				child.measure(MeasureSpec.makeMeasureSpec(frame[2], MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(tileHeight, MeasureSpec.EXACTLY));
			}
			return rowHeight;
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// Bounded by mFrames in case a layout comes before the next measure.
			int count = Math.min(getChildCount(), mFrames.size());
			for (int i = 0; i < count; i++) {
				int[] frame = mFrames.get(i);
				getChildAt(i).layout(frame[0], frame[1], frame[0] + frame[2], frame[1] + frame[3]);
			}
		}
	}
}
