// Stand-in for the GCM client helper's GCMBaseIntentService (Google's deprecated gcm.jar,
// repackaged as com.evsalin.sdk.lib.vgcm): an IntentService that hands each push intent it
// receives to the subclass hooks.
package com.evsalin.sdk.lib.vgcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Routes each GCM RECEIVE or REGISTRATION intent to the subclass hooks; this stub ignores
 * onRecoverableError's result and schedules no retry, unlike Google's GCM library, which retries
 * registration with backoff when it returns true.
 */
public abstract class GCMBaseIntentService extends IntentService {
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + String.join(",", senderIds));
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null)
			return;
		Context context = getApplicationContext();
		if (ACTION_RECEIVE.equals(intent.getAction())) {
			int deleted = intent.getIntExtra("total_deleted", 0);
			if (deleted > 0)
				onDeletedMessages(context, deleted);
			else
				onMessage(context, intent);
		} else if (ACTION_REGISTRATION.equals(intent.getAction())) {
			String error = intent.getStringExtra("error");
			String regId = intent.getStringExtra("registration_id");
			if (error != null) {
				if (ERROR_SERVICE_NOT_AVAILABLE.equals(error))
					onRecoverableError(context, error);
				else
					onError(context, error);
			} else if (intent.getStringExtra("unregistered") != null) {
				onUnregistered(context, intent.getStringExtra("unregistered"));
			} else if (regId != null) {
				onRegistered(context, regId);
			}
		}
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected void onDeletedMessages(Context context, int total) {
	}

	/** Returns true: the caller may retry later. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}
}
