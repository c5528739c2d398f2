// Stand-in for Google Play services ads-identifier: AdvertisingIdClient. There is no Play services
// process to ask, so no advertising id is ever given (null; the caller keeps its "" id).
package com.google.android.gms.ads.identifier;

import android.content.Context;

public class AdvertisingIdClient {
	public static Info getAdvertisingIdInfo(Context context) {
		// Unlike the SDK, main-thread calls pass.
		return null;
	}

	public static class Info {
		private final String id;
		private final boolean limitAdTracking;

		Info(String id, boolean limitAdTracking) {
			this.id = id;
			this.limitAdTracking = limitAdTracking;
		}

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTracking;
		}
	}
}
