/*
 * Posts an AddViewOnUiThread to the UI thread of the view's activity. If the view's context is not
 * an Activity, the cast fails and the error is only printed.
 */
package com.evsalin.sdk.lib.and;

import android.app.Activity;
import android.view.ViewGroup;

class AddViewToParentTask implements Runnable {
	private final ViewGroup group;
	final EvsalinView view;

	AddViewToParentTask(EvsalinView view, ViewGroup group) {
		this.view = view;
		this.group = group;
	}

	@Override
	public void run() {
		try {
			Activity activity = (Activity) view.context;
			activity.runOnUiThread(new AddViewOnUiThread(this, group));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
