package com.evsalin.sdk.lib.and;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks off the calling thread that the ad server (EvsalinConstants.URL_LIVE) answers at all.
 */
class ConnectionCheckTask extends AsyncTask<Void, Void, Boolean> {

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(EvsalinConstants.URL_LIVE).openConnection();
			// HEAD asks only for the headers, so no body is downloaded.
			conn.setRequestMethod("HEAD");
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5 * 1000);
			// Any HTTP status, even an error code, counts as reachable; getResponseCode gives -1
			// when the reply is not valid HTTP.
			int code = conn.getResponseCode();
			conn.disconnect();
			return code > 0;
		} catch (Exception e) {
			return false;
		}
	}
}
