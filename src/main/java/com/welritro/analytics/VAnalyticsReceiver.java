package com.welritro.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Target of VBootReceiver's repeating alarm: posts the device info JSON
 * (DeviceInfo.getDeviceInfoJson) to AnalyticsConfig.analyticsUrl on a background thread. A failed
 * send is dropped; the next alarm sends again.
 */
public class VAnalyticsReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Read on the receiver's thread, before the sending thread starts.
		final String sInfo = DeviceInfo.getDeviceInfoJson(context);
		// Network I/O may not run on the main thread, which Android enforces with
		// NetworkOnMainThreadException, so the post runs on its own thread.
		new Thread() {
			public void run() {
				HttpURLConnection con = null;
				try {
					con = (HttpURLConnection) new URL(AnalyticsConfig.analyticsUrl).openConnection();
					// Both waits are capped at 15 s, so a dead host ends the thread instead of
					// holding it.
					con.setConnectTimeout(15000);
					con.setReadTimeout(15000);
					con.setDoOutput(true);
					con.setRequestMethod("POST");
					con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
					OutputStream os = con.getOutputStream();
					os.write(sInfo.getBytes("UTF-8"));
					os.close();
					// This makes the request complete. The reply code and body are not used.
					con.getResponseCode();
				} catch (Exception e) {
					// Any failure is only logged; the next alarm posts again.
					e.printStackTrace();
				} finally {
					if (con != null)
						con.disconnect();
				}
			}
		}.start();
	}
}
