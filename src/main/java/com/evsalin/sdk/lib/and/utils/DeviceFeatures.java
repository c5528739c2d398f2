package com.evsalin.sdk.lib.and.utils;

import android.os.Build;

/**
 * Platform version checks against Build.VERSION.SDK_INT.
 */
public class DeviceFeatures {
	/**
	 * API levels of the named releases, for isAtLeast and isBelow.
	 */
	public static final int HONEYCOMB = 11;
	public static final int JELLY_BEAN = 16;

	private static final DeviceFeatures instance = new DeviceFeatures();

	private DeviceFeatures() {
	}

	public static DeviceFeatures getInstance() {
		return instance;
	}

	public boolean isAtLeast(int apiLevel) {
		return Build.VERSION.SDK_INT >= apiLevel;
	}

	public boolean isBelow(int apiLevel) {
		// isBelow(n) is always the opposite of isAtLeast(n).
		return Build.VERSION.SDK_INT < apiLevel;
	}

	/** The same test as isAtLeast: the feature of that API level is there. */
	public boolean isSupported(int apiLevel) {
		return isAtLeast(apiLevel);
	}
}
