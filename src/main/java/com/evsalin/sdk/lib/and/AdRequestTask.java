/*
 * Builds and sends one ad request for an EvsalinView. It first waits adDelay seconds if set, then
 * checks the network, collects app, device, targeting, location and custom parameters into a form
 * body, and POSTs it to EvsalinConstants.URL_LIVE. On HTTP 200 it parses the JSON into view.nextAd
 * and posts view.viewUpdateRunnable to the view's handler. Other outcomes are reported through
 * view.callback when one is set. While the request runs, view.fetchingEnabled is held false and is
 * then put back to its earlier value.
 */
package com.evsalin.sdk.lib.and;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * run() sleeps and does network I/O, so it has to be called off the UI thread; Android rejects
 * network access on the main thread.
 */
class AdRequestTask implements Runnable {

	final EvsalinView view;

	AdRequestTask(EvsalinView view) {
		this.view=view;
	}

	public void run() {

		try {
			// adDelay is in seconds, so a value of 3 gives a 3000 ms sleep. Any exception,
			// including an interrupt, is swallowed and the request goes ahead anyway.
			if (view.adDelay > 0) {
				EvsalinUtil.logMessage(null, Log.DEBUG, "SLEEPING ON AD DELAY " + view.adDelay);
				Thread.sleep(view.adDelay * 1000L);
				EvsalinUtil.logMessage(null, Log.DEBUG, "WOKEN");
			}
		} catch (Exception e) {
		}

		// The connection type is stored on the view and also sent below as the conn parameter. The
		// literal "offline" ends the run before fetchingEnabled is touched, so that flag stays
		// unchanged.
		view.connectionType = EvsalinUtil.getNetwork(view.getContext());
		if (view.connectionType.equals("offline")) {
			if (view.callback != null)
				view.callback.onAdmErrorNoNetwork(view);
			return;
		}

		// The old value is saved so it can be restored afterwards. The flag stays false for the
		// whole request.
		boolean wasFetchingEnabled = view.fetchingEnabled;
		view.fetchingEnabled = false;

		UrlEncodedFormEntity entity = null;

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("admaid", view.appId));

		// Sends the current ad's request id when it has one. Otherwise it sends "0", as on the
		// first request when there is no current ad.
		if (view.currentAd != null && view.currentAd.hasRequestId)
			nameValuePairs.add(new BasicNameValuePair("uniqadid", view.currentAd.getRequestId()));
		else
			nameValuePairs.add(new BasicNameValuePair("uniqadid", "0"));

		nameValuePairs.add(new BasicNameValuePair("devip", "true"));

		nameValuePairs.add(new BasicNameValuePair("app", "1"));
		nameValuePairs.add(new BasicNameValuePair("conn", view.connectionType));

		// These static values are filled by AdvertisingIdFetcher. If that fetch has not finished,
		// whatever EvsalinConstants holds at that moment is sent.
		nameValuePairs.add(new BasicNameValuePair("googleadid", EvsalinConstants.GOOGLE_ADVERTISING_ID));
		nameValuePairs.add(new BasicNameValuePair("googlelimit", String
			.valueOf(EvsalinConstants.GOOGLE_ADVERTISING_LIMIT_AD_TRACKING)));

		// The user agent is looked up once and cached on the view. It is also sent as a request
		// header below.
		if (view.userAgent == "")
			view.userAgent = EvsalinUtil.getUA(view.context);
		nameValuePairs.add(new BasicNameValuePair("ua", view.userAgent));

		nameValuePairs.add(new BasicNameValuePair("sdk", "ADMAND1000"));
		nameValuePairs.add(new BasicNameValuePair("apiver", "2.5"));
		nameValuePairs.add(new BasicNameValuePair("apibuild", "1"));
		nameValuePairs.add(new BasicNameValuePair("fmt", "json"));
		// Height comes from screenSize.y and width from screenSize.x. For x=1080 and y=1920 this
		// gives sh=1920, sw=1080, and portrait below.
		nameValuePairs.add(new BasicNameValuePair("sh", Integer.toString(view.screenSize.y)));
		nameValuePairs.add(new BasicNameValuePair("sw", Integer.toString(view.screenSize.x)));
		nameValuePairs.add(new BasicNameValuePair("adtype", Integer.toString(view.adType)));

		if (view.age != null && !view.age.equals(""))
			nameValuePairs.add(new BasicNameValuePair("age", view.age));

		nameValuePairs.add(new BasicNameValuePair("mraid", Boolean.toString(view.mraidEnabled)));

		if (view.gender != null && !view.gender.equals(""))
			nameValuePairs.add(new BasicNameValuePair("gender", view.gender));

		// Only a strictly wider screen counts as landscape, so a square screen is sent as
		// portrait.
		String orientation = view.screenSize.x > view.screenSize.y ? "landscape" : "portrait";
		nameValuePairs.add(new BasicNameValuePair("device_orientation", orientation));

		// Updating location values for each request.
		EvsalinUtil.refreshCoordinates(view.getContext().getApplicationContext());

		// getLocation() can be null when no fix is known. In that case lat and lon are left out of
		// the request.
		if (EvsalinUtil.getLocation() != null) {
			nameValuePairs.add(new BasicNameValuePair("lat", Double.toString(EvsalinUtil.getLocation().getLatitude())));
			nameValuePairs.add(new BasicNameValuePair("lon", Double.toString(EvsalinUtil.getLocation().getLongitude())));
		}

		nameValuePairs.add(new BasicNameValuePair("an", EvsalinUtil.getApplicationName(view.getContext()
			.getApplicationContext())));
		nameValuePairs.add(new BasicNameValuePair("av", EvsalinUtil.getApplicationVersion(view.getContext()
			.getApplicationContext())));
		nameValuePairs.add(new BasicNameValuePair("ap", EvsalinUtil.getApplicationPackage(view.getContext()
			.getApplicationContext())));

		nameValuePairs.add(new BasicNameValuePair("udaid", EvsalinUtil.getAndroidID(view.getContext())));
		nameValuePairs.add(new BasicNameValuePair("mac", EvsalinUtil.getMacAddress(view.getContext())));

		nameValuePairs.add(new BasicNameValuePair("mcc", view.mobileCountryCode));
		nameValuePairs.add(new BasicNameValuePair("mnc", view.mobileNetworkCode));
		nameValuePairs.add(new BasicNameValuePair("im", view.deviceId));
		nameValuePairs.add(new BasicNameValuePair("is", view.simSerial));
		nameValuePairs.add(new BasicNameValuePair("blist", view.blockedProviders));

		// Adding custom parameters
		for (Object data : view.customParameters.values()) {
			// Every value in customParameters has to be a NameValuePair. Otherwise this cast
			// throws ClassCastException, which nothing in run() catches.
			nameValuePairs.add((NameValuePair) data);
		}

		try {
			entity = new UrlEncodedFormEntity(nameValuePairs);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// The lock is this task instance, so separate AdRequestTask objects do not wait on each
		// other.
		synchronized (this) {
			EvsalinUtil.logMessage(null, Log.DEBUG, "INITIATING HTTP CONNECTION");
			try {
				URL url = new URL(EvsalinConstants.URL_LIVE);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setUseCaches(false);
				conn.setAllowUserInteraction(false);

				conn.setRequestProperty("http.useragent", view.userAgent);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				// Connect and read each time out after 5000 ms. A timeout arrives as an
				// IOException and is passed to onAdmException.
				conn.setConnectTimeout(5 * 1000);
				conn.setReadTimeout(5 * 1000);

				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

				// Writing the body sends the request. getResponseCode then blocks until the
				// server's status arrives.
				entity.writeTo(dos);

				EvsalinUtil.logMessage(null, Log.DEBUG, "Sending request");

				int serverResponseCode = conn.getResponseCode();
				// Any status other than 200, such as 204 or 500, goes to
				// onAdmIllegalHttpStatusCode with an empty message, and no ad is built.
				if (serverResponseCode == HttpURLConnection.HTTP_OK) {
					String response = EvsalinUtil.convertStreamToString(conn.getInputStream());
					System.out.println("response :: " + response);

					JSONObject jsonObject;
					jsonObject = new JSONObject(response);
					// The parsed ad becomes nextAd, and viewUpdateRunnable is then posted to the
					// view's handler to use it.
					view.nextAd = new EvsalinAd(view.getContext().getApplicationContext(), jsonObject, view.adType,
						view.callback, view);

					// The flag is restored before posting so the update runnable sees fetching as
					// it was. It is restored again after the lock on every caught path.
					view.fetchingEnabled = wasFetchingEnabled;
					view.handler.post(view.viewUpdateRunnable);
				} else {
					// no ad
					if (view.callback != null) {
						view.callback.onAdmIllegalHttpStatusCode(view, serverResponseCode, "");
					}
				}
			} catch (ClientProtocolException e) {
				// ClientProtocolException extends IOException, so it has to be caught before the
				// IOException clause to get its own log message.
				EvsalinUtil.logMessage(null, Log.DEBUG, "Error in HTTP request / protocol");
				if (view.callback != null)
					view.callback.onAdmException(view, e);
				e.printStackTrace();
			} catch (IOException e) {
				EvsalinUtil.logMessage(null, Log.DEBUG, "Could not receive a http response on an ad request");
				// Besides reporting the error, an I/O failure turns on the static
				// EvsalinView.sDebug flag, which all views share.
				EvsalinView.sDebug = true;
				if (view.callback != null)
					view.callback.onAdmException(view, e);

				e.printStackTrace();
			} catch (JSONException e) {
				EvsalinUtil.logMessage(null, Log.DEBUG, "Could not parse json object");
				if (view.callback != null)
					view.callback.onAdmException(view, e);
				e.printStackTrace();
			} catch (Exception e) {
				// Catches any other exception from the request stage, so none of them leaves
				// run().
				EvsalinUtil.logMessage(null, Log.DEBUG, "Could not receive a http response on an ad request");
				if (view.callback != null)
					view.callback.onAdmException(view, e);
				e.printStackTrace();
			}
		}

		// Runs after success and after every caught error, so fetchingEnabled gets its saved value
		// back.
		view.fetchingEnabled = wasFetchingEnabled;
		return;
	}

}
