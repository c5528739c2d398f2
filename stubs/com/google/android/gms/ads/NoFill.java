// Stand-in for Google Play services ads: no ad service is rebuilt here, so every load ends in
// "no fill", reported to the listener on the main looper as the real service does.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class NoFill {
	/** The no-fill error code of the pre-20.0 API. */
	static final int ERROR_CODE_NO_FILL = 3;

	private NoFill() {
	}

	public static void report(final AdListener listener) {
		if (listener == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
			}
		});
	}
}
