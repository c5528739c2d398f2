/*
 * On any broadcast it receives, registers an inexact repeating RTC_WAKEUP alarm. The alarm
 * broadcasts to VAnalyticsReceiver, starting at the current time and repeating every
 * AnalyticsConfig.repeatInterval.
 */
package com.welritro.analytics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class VBootReceiver extends BroadcastReceiver {
	
	/**
	 * A fixed request code with the same Intent yields the same PendingIntent, so each new
	 * registration replaces the earlier alarm rather than adding another.
	 */
	final int alarmRequestCode = 1111111;

	final Handler handler = new Handler();
	Timer timer;
	TimerTask timerTask;

	@Override
	public void onReceive(final Context context, Intent intent) {
		final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		try {
			Intent alarmIntent = new Intent(context, VAnalyticsReceiver.class);
			final PendingIntent pi = PendingIntent.getBroadcast(context, alarmRequestCode, alarmIntent, 0);
			// A trigger time of now makes the first broadcast fire almost immediately.
			am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AnalyticsConfig.repeatInterval, pi);		
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
}
