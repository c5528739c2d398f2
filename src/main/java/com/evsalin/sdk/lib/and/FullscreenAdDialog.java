/*
 * A full-screen dialog without a title, whose content is one FrameLayout container filling it. Ad
 * views reach the container in two ways: addAllowedView moves an accepted view out of its old
 * parent, and showContent first clears the container through the owning view. The owning view adds
 * its close button on each onStart and after showContent. Back press closes the ad through
 * vCloseView.
 */
package com.evsalin.sdk.lib.and;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evsalin.sdk.lib.and.richmedia.EvsalinMraidView;

class FullscreenAdDialog extends Dialog {

	ViewGroup container = null;
	final EvsalinView view;

	public FullscreenAdDialog(EvsalinView view, Context context) {
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		this.view = view;

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);

		container = new FrameLayout(this.getContext());
		this.setContentView(container, params);

		container.setOnClickListener(new DialogContainerClickListener(this));

		this.setOnDismissListener(new DialogDismissListener(this));
	}

	public void addAllowedView(View v) {
		// only adding allowed views
		if (v instanceof ImageAdView || v instanceof EvsalinVideoView || v instanceof EvsalinTextBanner
			|| v instanceof EvsalinMraidView || v instanceof LoadingView) {
			// A view already inside the container is left as it is, which avoids adding it twice.
			if (v.getParent() == container)
				return;

			// A view can have only one parent, so addView would throw IllegalStateException while
			// the old parent still holds it.
			if (v.getParent() != null) {
				((ViewGroup) v.getParent()).removeView(v);
			}

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
			container.addView(v, params);
		}
	}

	public void showContent(View v) {
		view.cleanupChildren(container);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
		container.addView(v, params);

		view.vAddCloseButton(container);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super cancels the dialog first, then the owning view closes the ad.
		view.vCloseView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		view.vAddCloseButton(container);
	}

	@Override
	public void show() {
		super.show();
	}

}
