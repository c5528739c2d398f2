package com.welritro.analytics;

// SKELETON: replaced by the real settings (issue 11)
public class AnalyticsConfig {
	public static long repeatInterval = 24 * 60 * 60 * 1000L;
	public static String defaultAppVersion = "";
}
