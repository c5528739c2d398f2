package com.welritro.cms.front.and;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;

/**
 * Opens a content id handed from outside the app (a widget, or a push notification's tap) on the
 * main screen: extras CONTENT_WIDGET (the id), CONTENT_EXTERNAL_TYPE ("cat" for a category) and,
 * from a push, its track id, whose click is reported to the CMS. ActMainKScreen loads the content
 * (VCmsSDK.getGcmContent) from ActMainKScreen.currentExternalWidgetID / currentExternalWidgetCat.
 */
public class KMGWidgetIntentReceiver extends BroadcastReceiver {
	static final String EXTRA_TRACK_ID = "TRACK_ID";
	/** The content id last handed in; cleared by VCmsSDK once loaded. */
	public static String currentSID = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		// An absent extra gives null, so currentSID and the main screen's id may be null.
		currentSID = intent.getStringExtra(VCmsConstants.EXTRA_CONTENT_WIDGET_ID);
		// These statics are set before the main screen starts, so it can read them when it loads.
		ActMainKScreen.currentExternalWidgetID = currentSID;
		ActMainKScreen.currentExternalWidgetCat = intent.getStringExtra(VCmsConstants.EXTRA_CONTENT_EXTERNAL_WIDGET_TYPE);
		// A widget tap carries no track id. Any failure is caught so the main screen still opens.
		try {
			VCmsSDK.getInstance(context).vRegisterPushClick(intent.getStringExtra(EXTRA_TRACK_ID));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent main = new Intent(context, ActMainKScreen.class);
		// NEW_TASK is needed to start an activity from a receiver. CLEAR_TOP brings back an
		// existing main screen and drops the activities above it.
		main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(main);
	}
}
