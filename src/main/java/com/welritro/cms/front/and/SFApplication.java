package com.welritro.cms.front.and;

import android.app.Application;
import android.content.Context;

/**
 * The application class: keeps the app-wide context for the CMS core.
 */
public class SFApplication extends Application {
	public static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// mContext is null until the application's onCreate has run.
		mContext = getApplicationContext();
	}
}
