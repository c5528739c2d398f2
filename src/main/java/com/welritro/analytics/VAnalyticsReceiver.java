package com.welritro.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// SKELETON: replaced by the real receiver (issue 11)
public class VAnalyticsReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {}
}
