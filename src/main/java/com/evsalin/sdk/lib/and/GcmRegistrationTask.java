/*
 * Posts a push-messaging registration record to the server at EvsalinConstants.URL_GCM from a
 * background Runnable. It gathers the application's name, version and package and the device's
 * Android ID and MAC address through EvsalinUtil, adds the IMEI, IMSI and registration id passed
 * in, and sends all of them as one URL-encoded form. The response is not read, and any exception
 * is only logged at debug level.
 */
package com.evsalin.sdk.lib.and;

import android.util.Log;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

class GcmRegistrationTask implements Runnable {

	/**
	 * Supplies primaryParId and the application context that the identifiers are read from.
	 */
	final EvsalinAdStart activity;
	private final String imei;
	private final String registrationId;
	private final String imsi;

	GcmRegistrationTask(EvsalinAdStart evsalinAdActivity, String imeiVal,
			String imsiVal, String regIdVal) {
		this.activity = evsalinAdActivity;
		this.imei = imeiVal;
		this.imsi = imsiVal;
		this.registrationId = regIdVal;
	}

	@Override
	public void run() {

		try {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// primaryParId is read when run executes, not when the task is built.
			String admaid = this.activity.primaryParId;
			params.add(new BasicNameValuePair("admaid", admaid));

			String an = EvsalinUtil.getApplicationName(this.activity
					.getApplicationContext());
			params.add(new BasicNameValuePair("an", an));

			String av = EvsalinUtil.getApplicationVersion(this.activity
					.getApplicationContext());
			params.add(new BasicNameValuePair("av", av));

			String ap = EvsalinUtil.getApplicationPackage(this.activity
					.getApplicationContext());
			params.add(new BasicNameValuePair("ap", ap));

			String udaid = EvsalinUtil.getAndroidID(this.activity
					.getApplicationContext());
			params.add(new BasicNameValuePair("udaid", udaid));

			String macAddress = EvsalinUtil.getMacAddress(this.activity
					.getApplicationContext());
			params.add(new BasicNameValuePair("mac", macAddress));

			params.add(new BasicNameValuePair("im", this.imei));
			params.add(new BasicNameValuePair("is", this.imsi));
			params.add(new BasicNameValuePair("regid", this.registrationId));

			URL url = new URL(EvsalinConstants.URL_GCM);
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url.toURI());
			post.setEntity(new UrlEncodedFormEntity(params));
			// The returned response is discarded, so a server-side rejection goes unnoticed.
			client.execute(post);
		} catch (Exception e) {
			Log.d("sendGcm", "Exception:" + e.getMessage());
		}

	}
}
