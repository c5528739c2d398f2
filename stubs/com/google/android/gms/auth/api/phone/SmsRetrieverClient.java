// Stand-in for com.google.android.gms.auth.api.phone.SmsRetrieverClient (Google Play services SMS
// Retriever API). It never delivers an SMS: startSmsRetriever waits as long as the real service
// (5 minutes, on the main looper) and then broadcasts SMS_RETRIEVED_ACTION to the app's own package
// with a TIMEOUT Status in EXTRA_STATUS.
package com.google.android.gms.auth.api.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class SmsRetrieverClient {
	private static final long TIMEOUT_MS = 5 * 60 * 1000L;

	private final Context mContext;

	SmsRetrieverClient(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * Returns void; the SDK returns a Task to listen on.
	 */
	public void startSmsRetriever() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
				intent.setPackage(mContext.getPackageName());
				intent.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.TIMEOUT));
				mContext.sendBroadcast(intent);
			}
		}, TIMEOUT_MS);
	}
}
