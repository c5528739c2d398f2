/*
 * Turns an incoming push message into a notification that opens a target when tapped. onMessage
 * reads the message extra as JSON, keeps the raw text in the static sGcmMessage, and needs
 * non-empty msg and url fields inside its message object. The URL-decoded url picks the target: an
 * app: prefix names a package and the exported activity to launch in it, while http:, geo:,
 * google.streetview: and market: open a view intent. The remaining callbacks are empty, except
 * onRecoverableError, which defers to the base class.
 */
package com.evsalin.sdk.lib.and;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.Log;

import com.evsalin.sdk.lib.vgcm.GCMBaseIntentService;

import java.net.URLDecoder;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
	public static SharedPreferences prefs;
	public static String sGcmMessage=null;

	public GCMIntentService() {
		super(EvsalinAdStart.senderId);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {

	}

	@Override
	public void onError(Context context, String errorId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		try {

			// Any parse error, or a missing message or url field, is caught below and only
			// printed, so no notification appears.
			sGcmMessage = intent.getExtras().getString("message");
			JSONObject data = new JSONObject(sGcmMessage);
			String obj = "gcmm :" + data;
			EvsalinUtil.logMessage(null, Log.DEBUG, obj);
			Intent intentToRun = null;

			NotificationManager notificationManager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(
					android.R.drawable.ic_dialog_info, "message",
					System.currentTimeMillis());
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			if (sGcmMessage != null) {
				String msg = "";
				String uri = "";
				msg = data.getJSONObject("message").optString("msg", "");
				uri = URLDecoder.decode(data.getJSONObject("message").optString(
						"url"), "UTF-8");

				if (msg.length() > 0 && uri.length() > 0) {
					if (uri.startsWith("app:")) {
						// For example, app:x.y becomes x.y, the package whose launch intent is
						// fetched; the pkg and class fields then replace its component.
						uri = uri.substring(4);
						String pkg = data.getJSONObject("message").optString(
								"pkg", "");
						String clazz = data.getJSONObject("message").optString(
								"class", "");
						intentToRun = this.getPackageManager()
								.getLaunchIntentForPackage(uri);
						intentToRun.setClassName(pkg, clazz);
						ActivityInfo targetInfo = this.getPackageManager()
								.getActivityInfo(intentToRun.getComponent(), 0);
						// A non-exported activity leaves intentToRun null, and a missing one makes
						// getActivityInfo throw; either way no notification is posted.
						if (targetInfo == null || !targetInfo.exported) {
							intentToRun = null;
						}
					} else if (uri.startsWith("http:")
							|| uri.startsWith("geo:")
							|| uri.startsWith("google.streetview:")
							|| uri.startsWith("market:")) {
						intentToRun = new Intent(Intent.ACTION_VIEW);
						intentToRun.setData(Uri.parse(uri));
					}	

					if (intentToRun != null) {

						notification.setLatestEventInfo(context, msg, "",
								PendingIntent.getActivity(this, 0, intentToRun,
										PendingIntent.FLAG_UPDATE_CURRENT));

						// The fixed id 0 means each new notification replaces the previous one,
						// and FLAG_AUTO_CANCEL removes it once tapped.
						notificationManager.notify(0, notification);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}
}
