// Stand-in for the GCM client helper (GCMRegistrar of Google's deprecated gcm.jar, repackaged as
// com.evsalin.sdk.lib.vgcm). There is no push service to register with: the checks pass and no
// registration id is ever granted.
package com.evsalin.sdk.lib.vgcm;

import android.content.Context;

public final class GCMRegistrar {
	private GCMRegistrar() {
	}

	/**
	 * gcm.jar throws here on unsupported devices.
	 */
	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	/** Always "": the device is never registered. */
	public static String getRegistrationId(Context context) {
		return "";
	}

	/** Nothing answers a registration request here. */
	public static void register(Context context, String... senderIds) {
	}
}
