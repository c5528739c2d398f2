/*
 * Posts a push registration id to EvsalinConstants.URL_GCM as URL-encoded form fields. Along with
 * it go the ad id, the app's name, version and package, the Android ID, the MAC address, and the
 * im and install-source codes. run does blocking network I/O, so it belongs on a worker thread; on
 * the main thread Android raises NetworkOnMainThreadException, which the catch would only log.
 */
package com.evsalin.sdk.lib.and;

import android.content.Context;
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

 class GcmRegistrationSender implements Runnable {

	private final String adId;
	private final Context context;
	private final String regId;
	private final String imCode;
	private final String installSource;

	/**
	 * The parameter order (adId, context, imCode, installSource, regId) differs from the field
	 * order, so check call sites when changing it.
	 */
	GcmRegistrationSender(final String adId, final Context context,final String imCode, final String installSource, final String regId) {
		this.adId = adId;
		this.context = context;
		this.imCode = imCode;
		this.installSource = installSource;
		this.regId = regId;
	}

	@Override
	public void run() {
		try {

			List<NameValuePair> adRequested = new ArrayList<NameValuePair>();
			adRequested.add(new BasicNameValuePair("admaid", this.adId));
			adRequested.add(new BasicNameValuePair("an", EvsalinUtil.getApplicationName(this.context)));
			adRequested.add(new BasicNameValuePair("av", EvsalinUtil.getApplicationVersion(this.context)));
			adRequested.add(new BasicNameValuePair("ap", EvsalinUtil.getApplicationPackage(this.context)));
			adRequested.add(new BasicNameValuePair("udaid", EvsalinUtil.getAndroidID(this.context)));
			adRequested.add(new BasicNameValuePair("mac", EvsalinUtil.getMacAddress(this.context)));
			adRequested.add(new BasicNameValuePair("im", this.imCode));
			adRequested.add(new BasicNameValuePair("is", this.installSource));
			adRequested.add(new BasicNameValuePair("regid", this.regId));
			
			URL url = new URL(EvsalinConstants.URL_GCM);
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url.toURI());
			 httpPost.setEntity(new UrlEncodedFormEntity(adRequested));
			// The response is neither read nor checked, and any failure is only logged under the
			// tag sendGcm.
			httpClient.execute(httpPost);
		} catch (Exception e) {
			Log.d("sendGcm", "Exception:" + e.getMessage());
		}
	}
}
