package com.welritro.cms.front.and;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.evsalin.sdk.lib.vgcm.GCMBaseIntentService;
import com.welrabex.store.R;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;

import org.json.JSONObject;

/**
 * The app's push service (VCmsConstants.GLO_GCM_RECIEVER_CLASS). A registration id goes to the CMS
 * (VCmsSDK.vRegisterPushtoServer). A message comes as the ad SDK's do: extra "message", a JSON
 * object whose "message" object holds msg (the text), conid (the content id), cat ("cat" when the
 * id is a category) and trackid. It posts a notification whose tap hands the id to
 * KMGWidgetIntentReceiver, which reports the click and opens the content on the main screen.
 */
public class KMGCMIntentService extends GCMBaseIntentService {
	/** Pushed content and click-tracking id; cleared by VCmsSDK once used. */
	public static String contentID = "", trackID = "";
	static final int NOTIFICATION_ID = 112;

	@Override
	protected void onMessage(Context context, Intent intent) {
		try {
			// A missing or malformed payload throws and is caught below. No notification is
			// posted, and contentID and trackID keep their earlier values.
			JSONObject data = new JSONObject(intent.getStringExtra("message")).getJSONObject("message");
			// A missing key gives an empty string.
			contentID = data.optString("conid", "");
			trackID = data.optString("trackid", "");

			Intent open = new Intent(context, KMGWidgetIntentReceiver.class);
			open.putExtra(VCmsConstants.EXTRA_CONTENT_WIDGET_ID, contentID);
			open.putExtra(VCmsConstants.EXTRA_CONTENT_EXTERNAL_WIDGET_TYPE, data.optString("cat", ""));
			open.putExtra(KMGWidgetIntentReceiver.EXTRA_TRACK_ID, trackID);
			// Request code 0 with FLAG_UPDATE_CURRENT makes every push replace the extras of the
			// one pending intent. A tap on an older notification would therefore open the latest
			// content.
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed NOTIFICATION_ID makes a new push replace the shown notification rather
			// than add one.
			notificationManager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.aptifun_status_icon_trans).setContentTitle(VCmsConstants.APP_NAME)
					.setContentText(data.optString("msg", "")).setContentIntent(pi).setAutoCancel(true).build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// The id is kept even when sending it to the server fails below.
		VCMSUser.gcmRegID = registrationId;
		try {
			VCmsSDK.getInstance(context).vRegisterPushtoServer(registrationId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	@Override
	protected void onError(Context context, String errorId) {
	}
}
