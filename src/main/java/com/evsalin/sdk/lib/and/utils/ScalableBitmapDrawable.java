package com.evsalin.sdk.lib.and.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap background that fills its bounds keeping the bitmap's aspect ratio: it is scaled up
 * to cover the bounds and the overflow is cut off equally on both sides.
 */
public class ScalableBitmapDrawable extends BitmapDrawable {

	public ScalableBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	@Override
	public void draw(Canvas canvas) {
		Bitmap bitmap = getBitmap();
		Rect bounds = getBounds();
		// Without a bitmap or an area there is nothing to draw.
		if (bitmap == null || bounds.isEmpty()) {
			return;
		}
		// The larger factor covers the bounds in both directions. A 200x100 bitmap in 100x100
		// bounds gives scale 1 and a 100x100 source starting at left 50.
		float scale = Math.max((float) bounds.width() / bitmap.getWidth(), (float) bounds.height() / bitmap.getHeight());
		int srcWidth = Math.round(bounds.width() / scale);
		int srcHeight = Math.round(bounds.height() / scale);
		int left = (bitmap.getWidth() - srcWidth) / 2;
		int top = (bitmap.getHeight() - srcHeight) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + srcWidth, top + srcHeight), bounds, getPaint());
	}
}
