package com.welritro.analytics;

import android.app.AlarmManager;

/**
 * Analytics settings: how often VBootReceiver's alarm sends the device info, the version sent when
 * the app's own cannot be read, and the endpoint VAnalyticsReceiver posts to (placeholder host,
 * set per build).
 */
public class AnalyticsConfig {
	/**
	 * In milliseconds: AlarmManager.INTERVAL_DAY is 86,400,000, one send a day.
	 */
	public static long repeatInterval = AlarmManager.INTERVAL_DAY;
	/**
	 * These fields are public and mutable, so a build or an app can change them at run time.
	 */
	public static String defaultAppVersion = "1.0.0";
	public static String analyticsUrl = "https://analytics-host.example/analytics";
}
