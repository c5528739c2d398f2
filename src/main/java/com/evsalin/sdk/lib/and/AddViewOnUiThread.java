/*
 * Adds the owning task's view close-button layout to the given group, using the view's close
 * layout params; AddViewToParentTask posts it to the UI thread.
 */
package com.evsalin.sdk.lib.and;

import android.view.ViewGroup;

class AddViewOnUiThread implements Runnable {
	final AddViewToParentTask owner;

	private final ViewGroup group;

	AddViewOnUiThread(AddViewToParentTask owner, ViewGroup group) {
		this.owner = owner;
		this.group = group;
	}

	@Override
	public void run() {
		group.addView(owner.view.closeButtonLayout, owner.view.closeLayoutParams);
	}
}
