package com.welritro.cms.front.and;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.welrabex.store.R;
import com.welritro.cms.front.ActSubscription;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.core.XMLParser;
import com.welritro.cms.front.and.ui.SubStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Launcher. Starts the SMS retriever (its OTP reaches ActSubscription through SMSBroadcastReceiver
 * and smsOtpNumber), rebuilds the paused downloads and reads the CMS labels the sign-up shows.
 * Then a user without a number goes to the sign-up (ActSubscription); a known number goes to the
 * store (ActAptifun), or to the subscription page (ActCgPage) while its subscription is not active.
 */
public class ActOrangeSplash extends Activity {
	/** The operator's OTP gateway: generatepin, validatepin and the number's status; settings. */
	public static String generatePinUrl = "https://cms-host.example/civ/acme/api/otp.php";
	public static String validateOtpUrl = "https://cms-host.example/civ/acme/api/otp.php";
	public static String smsOtpNumber = "", title = "", otpText = "";
	public static List<String> guidelines = new ArrayList<String>();

	private VCmsSDK mSdk = null;
	private UIHandler uiHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_orange_splash);
		uiHandler = new UIHandler(this);
		mSdk = VCmsSDK.getInstance(getApplicationContext());
		mSdk.loadMyPausedItems(this);
		try {
			// The retriever starts before the sign-up, so its OTP SMS can be caught there. If it
			// fails to start, launch still continues.
			SmsRetriever.getClient(this).startSmsRetriever();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The status and label requests are network calls, so they run off the UI thread. The
		// chosen Intent goes back through the handler.
		new Thread() {
			public void run() {
				// The number ActSubscription saved; it identifies the user (phno) in every request.
				String number = getSharedPreferences("MOBILE", Context.MODE_PRIVATE).getString("phoneNumber", "");
				// An unsaved number leaves VCMSUser.mobileNumber as it was.
				if (!number.equals(""))
					VCMSUser.mobileNumber = number;
				// The labels load before any next screen opens, because the sign-up reads title,
				// otpText and guidelines.
				vLoadLabels();
				Intent next;
				if (number.equals("")) {
					next = new Intent(ActOrangeSplash.this, ActSubscription.class);
				} else {
					SubStatus status = mSdk.checkUserStatus(generatePinUrl, number);
					// ActCgPage opens only when the status is known, is not 1, and has a cg URL. A
					// null status goes to the store.
					if (status != null && status.getStatus() != 1 && !status.getCgUrl().equals("")) {
						next = new Intent(ActOrangeSplash.this, ActCgPage.class);
						next.putExtra(ActCgPage.EXTRA_CONTENT_URL, status.getCgUrl());
						next.putExtra(ActCgPage.EXTRA_CONTENT_TITLE, VCmsSDK.sSubscriptionText);
						next.putExtra("SRC_TYPE", "SUBSCRIBE");
					} else {
						next = new Intent(ActOrangeSplash.this, ActAptifun.class);
					}
				}
				Message m = Message.obtain(uiHandler, UIHandler.UI_OPEN_NEXT);
				m.obj = next;
				uiHandler.sendMessage(m);
			}
		}.start();
	}

	/**
	 * Fetches the user's status document (act=userstatus); parsing it fills the store name and the
	 * OTP heading and guidelines (header labels storetxt, otphead, guidelines) that the sign-up
	 * shows. Guidelines are "||"-separated, as the CMS separates its tab list.
	 */
	private void vLoadLabels() {
		try {
			List<NameValuePair> lstParams = mSdk.getHttpPostBaseParams();
			lstParams.add(new BasicNameValuePair("act", "userstatus"));
			XMLParser parser = new XMLParser();
			mSdk.parseXML(parser, parser.getDomElement(VCmsUtils.sGetOnlineContent(lstParams, this, 0)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These are read even when the fetch or parse fails, so the previous constants are used
		// then.
		title = VCmsConstants.APP_NAME;
		otpText = VCmsConstants.LOCALIZED_OTP_HEADING;
		// The list is cleared because it is static and would otherwise grow on every launch.
		guidelines.clear();
		// For example, "a||b|| ||c" gives [a, b, c]. Blank entries are skipped.
		for (String line : VCmsConstants.LOCALIZED_OTP_GUIDELINES.split("\\|\\|")) {
			if (!line.trim().equals(""))
				guidelines.add(line.trim());
		}
	}

	static class UIHandler extends Handler {
		private static final int UI_OPEN_NEXT = 0;

		private final WeakReference<ActOrangeSplash> mTarget;

		UIHandler(ActOrangeSplash target) {
			mTarget = new WeakReference<ActOrangeSplash>(target);
		}

		@Override
		public void handleMessage(Message msg) {
			ActOrangeSplash act = mTarget.get();
			// If the splash is gone, the navigation is dropped.
			if (act == null) return;
			switch (msg.what) {
			case UI_OPEN_NEXT:
				act.startActivity((Intent) msg.obj);
				// The splash finishes so Back does not return to it.
				act.finish();
				break;
			default:
				break;
			}
		}
	}
}
