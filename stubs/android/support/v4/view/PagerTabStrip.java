// Stand-in for android.support.v4.view.PagerTabStrip (support library): placed in a ViewPager in XML,
// it shows the adapter's page titles (getPageTitle) in a row above the pages, marks the current
// one and moves the pager to a tapped one.
package android.support.v4.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerTabStrip extends LinearLayout {

	public PagerTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** Called by the pager when its adapter, its page count or its current page changes. */
	void update(final ViewPager pager) {
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		if (getChildCount() != count) {
			removeAllViews();
			// One tab per page, unlike the support library's strip, which shows only the previous,
			// current and next titles.
			for (int i = 0; i < count; i++) {
				final int position = i;
				TextView tab = new TextView(getContext());
				tab.setGravity(Gravity.CENTER);
				tab.setPadding(8, 16, 8, 16);
				tab.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pager.setCurrentItem(position);
					}
				});
				addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
			}
		}
		for (int i = 0; i < count; i++) {
			TextView tab = (TextView) getChildAt(i);
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			boolean current = i == pager.getCurrentItem();
			tab.setTextColor(current ? Color.BLACK : Color.GRAY);
			tab.setBackgroundColor(current ? 0xFFFFE0CC : Color.TRANSPARENT);
		}
	}
}
