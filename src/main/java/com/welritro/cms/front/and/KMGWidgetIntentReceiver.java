package com.welritro.cms.front.and;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// SKELETON: replaced by the real receiver (issue 11)
public class KMGWidgetIntentReceiver extends BroadcastReceiver {
	public static String currentSID = "";
	@Override
	public void onReceive(Context context, Intent intent) {}
}
