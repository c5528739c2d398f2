// Stand-in for com.appsflyer.AppsFlyerLib (AppsFlyer attribution SDK): tracking calls are accepted
// and sent nowhere; no conversion data ever arrives.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
	private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

	public static AppsFlyerLib getInstance() {
		return INSTANCE;
	}

	public void startTracking(Application application, String devKey) {
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
	}

	public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
	}

	public void setCollectIMEI(boolean collect) {
	}

	public void setCollectAndroidID(boolean collect) {
	}
}
