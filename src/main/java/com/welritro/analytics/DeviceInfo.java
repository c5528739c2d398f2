/*
 * Collects device, OS, display, carrier, locale, app version and installer details and serialises
 * them as one JSON string. getDeviceInfoJson calls each static getter and passes alternating keys
 * and values to putPairs. putPairs drops null or empty values, so any getter that returns ""
 * leaves its key out of the JSON. The helpers keep no state and need only a Context.
 */
package com.welritro.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceInfo {

    static String getOsName() {
		return "Android";
	}

	static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	static String getDeviceModel() {
		return Build.MODEL;
	}

	static String getScreenResolution(Context context) {
		String strReturn = "";
		try {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			// Gives raw pixel counts such as "1080x1920".
			strReturn = metrics.widthPixels + "x" + metrics.heightPixels;
		} catch(Throwable t) {
			t.printStackTrace();
		}
		return strReturn;
	}

	static String getDensityBucket(Context context) {
		String strReturn = "";
		Resources res = context.getResources();		
		// Densities not listed, such as 420 or XXXHIGH, match no case and return "".
		switch (res.getDisplayMetrics().densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				strReturn = "LDPI";
				break;
			case DisplayMetrics.DENSITY_MEDIUM: 
				strReturn = "MDPI";
				break;
			case DisplayMetrics.DENSITY_TV: 
				strReturn = "TVDPI";
				break;
			case DisplayMetrics.DENSITY_HIGH: 
				strReturn = "HDPI";
			    break;
			case DisplayMetrics.DENSITY_XHIGH: 
				strReturn = "XHDPI";
				break;
			case DisplayMetrics.DENSITY_XXHIGH: 
				strReturn = "XXHDPI";
				break;
		}
		return strReturn;
	}

	static String getCarrierName(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String carrierName = "";
		if (manager != null) {
			carrierName = manager.getNetworkOperatorName();
		}
		// Normalises null to "" so callers only ever see a string.
		if (carrierName == null || carrierName.length() == 0) {
			carrierName = "";
		}
		return carrierName;
	}

	static String getLocale() {
		Locale locale = Locale.getDefault();		
		// Gives values like "en_US"; a locale without a country gives "en_".
		return locale.getLanguage() + "_" + locale.getCountry();		
	}

	static String getAppVersion(Context context) {
		// The configured default is kept only if the package lookup throws.
		String appVersion = AnalyticsConfig.defaultAppVersion;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			// A null versionName is later skipped by putPairs.
			appVersion = info.versionName;
		} catch(Exception e) {
			e.printStackTrace();
		}		
		return appVersion;
	}

	static String getInstallerPackage(Context context) {
		String installer = "";
		// On API levels below CUPCAKE the installer stays "".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
			try {
				installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
			} catch(Exception e) {
				e.printStackTrace();
			}
			if (installer == null || installer.length() == 0) {
				installer = "";
			}
		}
		return installer;
	}

	static String getDeviceInfoJson(Context context) {

		JSONObject info = new JSONObject();

		// Arguments must alternate key then value, or putPairs adds nothing.
		DeviceInfo.putPairs(info, "_device", getDeviceModel(), "_os", getOsName(),
				"_os_version", getOsVersion(), "_carrier", getCarrierName(context),
				"_resolution", getScreenResolution(context), "_density", getDensityBucket(context),
				"_locale", getLocale(), "_app_version", getAppVersion(context),
				"_store", getInstallerPackage(context));

		return info.toString();
	}
	
	static void putPairs(JSONObject obj, String...pairs) {
		try {
			// An empty or odd-length list is ignored silently.
			if (pairs.length > 0 && pairs.length % 2 == 0) {
				for (int i = 0; i < pairs.length; i += 2) {
					String key = pairs[i];
					String value = pairs[i + 1];
					if (value != null && value.length() > 0) {
						obj.put(key, value);
					}
				}
			} 
		} catch(JSONException ex) { } 
	}
}
