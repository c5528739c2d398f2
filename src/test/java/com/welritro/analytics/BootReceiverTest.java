package com.welritro.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

	/** Issue 13: boot and the store's own start broadcast reach VBootReceiver, which schedules the analytics alarm. */
	@Test
	public void bootAndManualStartScheduleTheAnalyticsAlarm() {
		Application app = RuntimeEnvironment.getApplication();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, "StartupReceiver_Manual_Start"}) {
			app.sendBroadcast(new Intent(action));
			shadowOf(Looper.getMainLooper()).idle();
			ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
			assertEquals(AnalyticsConfig.repeatInterval, alarm.interval);
			assertEquals(VAnalyticsReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		}
	}
}
