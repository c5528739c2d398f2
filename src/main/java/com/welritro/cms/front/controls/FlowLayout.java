/*
 * Measuring places every child in one pass and stores its left and top in mPositions; onLayout
 * only puts children at those stored points, so it relies on a measure pass over the same
 * children. Spacing comes from each child's FlowLayout.LayoutParams and is 0 for any other params
 * type.
 */
package com.welritro.cms.front.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Lays its children out left to right, each at its own size, and wraps onto a new line when the
 * next one does not fit. A child's FlowLayout.LayoutParams give the space kept after it on its line
 * and below its line.
 */
public class FlowLayout extends ViewGroup {

	/**
	 * Both spacings are pixels; they take effect only when the child is added with these params.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		final int horizontalSpacing;
		final int verticalSpacing;

		public LayoutParams(int horizontalSpacing, int verticalSpacing) {
			super(WRAP_CONTENT, WRAP_CONTENT);
			this.horizontalSpacing = horizontalSpacing;
			this.verticalSpacing = verticalSpacing;
		}
	}

	/** Each child's left and top, found while measuring. */
	private final ArrayList<int[]> mPositions = new ArrayList<int[]>();

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an unspecified width nothing ever wraps, and all children share one line.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth),
				widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int x = 0;
		int y = 0;
		int lineHeight = 0;
		int widest = 0;
		// Entries line up with child indices; a gone child gets a placeholder so later indices
		// still match.
		mPositions.clear();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				mPositions.add(new int[] { 0, 0 });
				continue;
			}
			child.measure(childWidthSpec, childHeightSpec);
			// The x > 0 test lets a child wider than the line start a line alone instead of
			// wrapping forever. With maxWidth 100, widths 60 and 50 and spacing 10: x becomes 70,
			// 70+50 > 100, so the second child starts at x 0, one line height down.
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += lineHeight;
				lineHeight = 0;
			}
			mPositions.add(new int[] { getPaddingLeft() + x, getPaddingTop() + y });
			// widest leaves out the spacing after a line's last child.
			widest = Math.max(widest, x + child.getMeasuredWidth());
			x += child.getMeasuredWidth() + horizontalSpacing(child);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + verticalSpacing(child));
		}
		int width = widest + getPaddingLeft() + getPaddingRight();
		// lineHeight counts the tallest child plus its vertical spacing, so the last line's
		// spacing adds to the height.
		int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Bounded by both sizes in case children changed since the last measure.
		for (int i = 0; i < getChildCount() && i < mPositions.size(); i++) {
			View child = getChildAt(i);
			int[] pos = mPositions.get(i);
			if (child.getVisibility() != GONE) {
				child.layout(pos[0], pos[1], pos[0] + child.getMeasuredWidth(), pos[1] + child.getMeasuredHeight());
			}
		}
	}

	private static int horizontalSpacing(View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		return lp instanceof LayoutParams ? ((LayoutParams) lp).horizontalSpacing : 0;
	}

	private static int verticalSpacing(View child) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		return lp instanceof LayoutParams ? ((LayoutParams) lp).verticalSpacing : 0;
	}
}
