package com.evsalin.sdk.lib.and;

import android.content.Context;
import android.view.View;

/**
 * An empty view that holds the ad's place until an ad is there; vAddView ignores it once one is.
 */
class PlaceholderView extends View {
	/**
	 * It draws nothing; only its place in the layout matters.
	 */
	PlaceholderView(Context context) {
		super(context);
	}
}
