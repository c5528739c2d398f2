package com.evsalin.sdk.lib.and;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

class EvsalinViewHandler extends Handler {
	private final WeakReference viewRef;

	EvsalinViewHandler(EvsalinView view) {
		viewRef = new WeakReference(view);
	}

	@Override
	public void handleMessage(Message msg) {
		// The reference is cleared once the view is collected; then there is nothing to update.
		EvsalinView view = (EvsalinView) viewRef.get();
		if (view == null)
			return;

		switch (msg.what) {
		// Message 0 shows the view, 2 clears its ad views, and 8 clears them and hides the view;
		// other codes are ignored.
		case 0:
			view.setVisibility(View.VISIBLE);
			break;

		case 2:
			view.removeAllAdViews();
			break;

		case 8:
			view.removeAllAdViews();
			view.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
