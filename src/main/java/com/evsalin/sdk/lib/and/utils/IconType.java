/*
 * Each call returns a new drawable: BACKGROUND gives a dark vertical gradient, and every other
 * constant gives a stroked path scaled from a 24x24 grid to a 40 dp square.
 */
package com.evsalin.sdk.lib.and.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;

/**
 * The SDK's icons, drawn in code as plain shapes on a 24x24 grid, so no resources are needed.
 */
public enum IconType {
	INTERSTITIAL_CLOSE_BUTTON_NORMAL, INTERSTITIAL_CLOSE_BUTTON_PRESSED, BACKGROUND, LEFT_ARROW, RIGHT_ARROW, REFRESH, CLOSE;

	private static final int ICON_DP = 40;

	public Drawable getDrawable(Context context) {
		return createDrawable(context);
	}

	public Drawable createDrawable(Context context) {
		if (this == BACKGROUND) {
			return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFF4A4A4A, 0xFF1E1E1E });
		}
		Path path = new Path();
		switch (this) {
		case LEFT_ARROW:
			path.moveTo(15, 5);
			path.lineTo(8, 12);
			path.lineTo(15, 19);
			break;
		case RIGHT_ARROW:
			path.moveTo(9, 5);
			path.lineTo(16, 12);
			path.lineTo(9, 19);
			break;
		case REFRESH:
			// The arc starts at -60 degrees, upper right, and sweeps 300 degrees clockwise, which
			// leaves a gap across the top; the arrowhead between (15,3) and (13,7.5) marks where
			// the arc starts.
			path.addArc(new RectF(5, 5, 19, 19), -60, 300);
			path.moveTo(15, 3);
			path.lineTo(16.5f, 6);
			path.lineTo(13, 7.5f);
			break;
		default:
			// the close icons: a cross, in a ring for the interstitial button
			if (this != CLOSE) {
				path.addCircle(12, 12, 10, Path.Direction.CW);
			}
			path.moveTo(8, 8);
			path.lineTo(16, 16);
			path.moveTo(16, 8);
			path.lineTo(8, 16);
			break;
		}
		ShapeDrawable drawable = new ShapeDrawable(new PathShape(path, 24, 24));
		Paint paint = drawable.getPaint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		// The stroke width is in grid units, so it scales with the icon just as the path does.
		paint.setStrokeWidth(2.5f);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// Only the pressed interstitial close button is drawn in grey.
		paint.setColor(this == INTERSTITIAL_CLOSE_BUTTON_PRESSED ? Color.GRAY : Color.WHITE);
		// At density 2.0 this gives 40 times 2 plus 0.5, which is 80.5, truncated to 80 px.
		int size = (int) (ICON_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		drawable.setIntrinsicWidth(size);
		drawable.setIntrinsicHeight(size);
		return drawable;
	}
}
