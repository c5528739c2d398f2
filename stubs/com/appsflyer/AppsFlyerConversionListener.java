// Stand-in for com.appsflyer.AppsFlyerConversionListener (AppsFlyer attribution SDK): the listener
// type; the stand-in AppsFlyerLib never calls it.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
	void onInstallConversionDataLoaded(Map<String, String> conversionData);

	void onInstallConversionFailure(String errorMessage);

	void onAppOpenAttribution(Map<String, String> attributionData);

	void onAttributionFailure(String errorMessage);
}
