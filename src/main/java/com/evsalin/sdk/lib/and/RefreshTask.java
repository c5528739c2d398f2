package com.evsalin.sdk.lib.and;

import android.util.Log;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
	final EvsalinView view;

	RefreshTask(EvsalinView view) {
		this.view=view;
	}

	public void run() {
		EvsalinUtil.logMessage(null, Log.DEBUG, "Refreshing ad ...");
		// if there is an ad fetch in progress, we skip this
		if (view.mRequestThread == null || !view.mRequestThread.isAlive())
			view.fetchAd(true);
	}
}
