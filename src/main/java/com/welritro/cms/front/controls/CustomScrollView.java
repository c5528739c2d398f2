package com.welritro.cms.front.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiWid;

import java.util.ArrayList;

/**
 * Builds the horizontal scroller row of a scroller header (grpheader) or of recommendations: the
 * header's title above a horizontally scrolling line of the items, each drawn as VCmsUtils draws a
 * widget and one grid column (a VCmsSDK.quiltViewcol-th of the screen) wide. A tap on an item opens
 * it through VCmsSDK.vItemClicked. Without items the row is hidden.
 */
public class CustomScrollView {
	private Context context;

	public CustomScrollView(Context context) {
		this.context = context;
	}

	/**
	 * Fills cell (the inflated scroller layout, a vertical container) and returns it. isRecommend
	 * tells that the items are recommendations; the row is drawn the same way.
	 */
	public View getScrollView(View cell, ArrayList<ActiWid> items, ActiWid header, boolean isRecommend) {
		ViewGroup row = (ViewGroup) cell;
		// cell is reused, so it is cleared on every call to keep rows from piling up. It must be a
		// ViewGroup.
		row.removeAllViews();
		// header is read only after this check, so it may be null when there are no items.
		// Otherwise it must be non-null.
		if (items == null || items.size() == 0) {
			row.setVisibility(View.GONE);
			return row;
		}
		row.setVisibility(View.VISIBLE);
		TextView title = new TextView(context);
		title.setText(header.sTitle);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		// The padding is in pixels, not dp.
		title.setPadding(8, 8, 8, 8);
		row.addView(title);

		HorizontalScrollView scroller = new HorizontalScrollView(context);
		scroller.setHorizontalScrollBarEnabled(false);
		LinearLayout line = new LinearLayout(context);
		line.setOrientation(LinearLayout.HORIZONTAL);
		scroller.addView(line);
		row.addView(scroller);

		LayoutInflater inflater = LayoutInflater.from(context);
		// For example, a 1080 px screen with 3 columns gives 360 px per item. max(1, ...) keeps a
		// quiltViewcol of 0 or less from dividing by zero.
		int itemWidth = context.getResources().getDisplayMetrics().widthPixels / Math.max(1, VCmsSDK.quiltViewcol);
		for (int i = 0; i < items.size(); i++) {
			final ActiWid item = items.get(i);
			View vw = VCmsUtils.getWidgetInflatedView(item, null, inflater);
			vw = VCmsUtils.getWidgetProcessedView(context, vw, item);
			vw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					VCmsSDK.vItemClicked(item, context);
				}
			});
			line.addView(vw, new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return row;
	}
}
