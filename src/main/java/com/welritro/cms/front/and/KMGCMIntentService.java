package com.welritro.cms.front.and;

import android.app.IntentService;
import android.content.Intent;

// SKELETON: replaced by the real push service (issue 11)
public class KMGCMIntentService extends IntentService {
	public static String contentID = "", trackID = "";
	public KMGCMIntentService() { super("KMGCMIntentService"); }
	@Override
	protected void onHandleIntent(Intent intent) {}
}
