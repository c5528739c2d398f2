/*
 * Collects an 8-character mobile number, asks a remote service to send a PIN for it, then waits
 * for an OTP and sends it back for validation before opening ActAptifun. The verify button saves
 * the number, logs an AppsFlyer event and starts LongOperationSub. If its reply contains
 * "success", that task wires the submit button and starts processsmsPart, which polls
 * ActOrangeSplash.smsOtpNumber to reveal the OTP panel. Submitting runs LongOperationVerifyOtp
 * with the number, the OTP and the uniqueKey from the first reply. The string fields, pDialog and
 * timersms are shared by these tasks, timers and UI callbacks.
 */
package com.welritro.cms.front;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.welrabex.store.R;
import com.welritro.cms.front.and.ActAptifun;
import com.welritro.cms.front.and.ActOrangeSplash;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ActSubscription extends AppCompatActivity {

	Context mContext = null;
	/**
	 * Written by the background tasks and read on the UI thread; uniqueKey from the generate-pin
	 * reply is sent back with the OTP and stays an empty string if that reply lacked it.
	 */
	String resp = "", status = "", uniqueKey = "", phoneNumber = "";
	RelativeLayout phone_layout = null;
	TextView otpLayoutText = null;
	EditText mobileNo = null, otpNo = null;
	TextView verify = null, submit = null;
	LinearLayout terms_layout = null;
	ProgressDialog pDialog = null;
	RelativeLayout otp_layout = null;
	TextView store_name = null;
	/**
	 * Counts ticks of the processsmsPart timer and decides when polling gives up.
	 */
	int timersms = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_subscription);

		// The application context is used for prefs, inflation and starting ActAptifun, which is
		// why that launch needs FLAG_ACTIVITY_NEW_TASK.
		mContext = getApplicationContext();

		phone_layout = (RelativeLayout) findViewById(R.id.msisdn_layout);
		otp_layout = (RelativeLayout) findViewById(R.id.sublayout);
		otpLayoutText = (TextView) findViewById(R.id.otptxt);

		mobileNo = (EditText) findViewById(R.id.reg_mobile_no);
		otpNo = (EditText) findViewById(R.id.otp);

		verify = (TextView) findViewById(R.id.verify);
		submit = (TextView) findViewById(R.id.submit);

		terms_layout = (LinearLayout) findViewById(R.id.terms_layout);

		store_name = (TextView) findViewById(R.id.store_name);

		inflateGudelines();

		verify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					if (VCmsUtils.isNetworkAvailable(mContext)) {
						// validateNumber shows its own alert on failure, so no else branch is
						// needed here.
						if (validateNumber(mobileNo.getText().toString())) {

							// Input "12345678" becomes "97312345678"; phoneNumber feeds both
							// request URLs, VCMSUser.mobileNumber feeds the analytics events, and
							// commit writes the prefs synchronously before the request starts.
							phoneNumber = "973" + mobileNo.getText().toString();
							VCMSUser.mobileNumber = phoneNumber;
							SharedPreferences prefs = mContext.getSharedPreferences("MOBILE",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor ed = prefs.edit();
							ed.putString("phoneNumber", phoneNumber);
							ed.commit();

							// Analytics errors are caught here so they cannot stop the PIN request
							// below.
							try{
								Map<String, Object> eventValue = new HashMap<String, Object>();
								eventValue.put("af_content_type", "input msisdn");
								eventValue.put("af_param_1",VCMSUser.mobileNumber);
								AppsFlyerLib.getInstance().trackEvent(getApplicationContext(),"msisdn submitted",eventValue);
							}catch (Exception e){
								e.printStackTrace();
							}
							new LongOperationSub().execute("");
						}

					} else {
						showAlert("No network available,try again!");
					}
				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Puts the store title in place and adds one numbered row per entry of
	 * ActOrangeSplash.guidelines to terms_layout; any error stops adding rows without failing
	 * onCreate.
	 */
	private void inflateGudelines() {
		try {
			if (store_name != null) {
				store_name.setText(ActOrangeSplash.title);
			}
			if (terms_layout != null) {
				int count = 0;
				while (count < ActOrangeSplash.guidelines.size()) {
					LayoutInflater inflater = (LayoutInflater) getApplicationContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.msisdn_guidelines, null);
					TextView textViewindex1 = (TextView) view.findViewById(R.id.textViewindex1);

					TextView textViewdesc = (TextView) view.findViewById(R.id.textViewdesc);

					TextView textViewindex2 = (TextView) view.findViewById(R.id.textViewindex2);
					textViewindex1.setVisibility(View.VISIBLE);
					textViewindex2.setVisibility(View.INVISIBLE);
					textViewdesc.setText(ActOrangeSplash.guidelines.get(count));
					// count is raised before the labels are set, so rows are numbered from 1:
					// three guidelines give "1.", "2.", "3."; the second label gets the same text
					// but stays invisible.
					count++;
					textViewindex1.setText(count + ".");

					textViewindex2.setText(count + ".");
					terms_layout.addView(view);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each call builds a new dialog and points pDialog at it, so the dismiss checks elsewhere act
	 * on the most recent one.
	 */
	private void showProgressDialog(String message) {
		try {
			pDialog = new ProgressDialog(this);
			pDialog.setMessage(message);
			pDialog.setCancelable(false);
			pDialog.setIndeterminate(true);
			pDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		try {
			// Runs on every resume; once install conversion data arrives, IMEI and Android ID
			// collection are switched on for later tracking.
			AppsFlyerLib.getInstance().startTracking(getApplication(), "YOUR_APPSFLYER_DEV_KEY");
			AppsFlyerLib.getInstance().registerConversionListener(this, new AppsFlyerConversionListener() {

				@Override
				public void onInstallConversionDataLoaded(Map<String, String> map) {
					AppsFlyerLib.getInstance().setCollectIMEI(true);
					AppsFlyerLib.getInstance().setCollectAndroidID(true);
				}

				@Override
				public void onInstallConversionFailure(String s) {

				}

				@Override
				public void onAppOpenAttribution(Map<String, String> map) {

				}

				@Override
				public void onAttributionFailure(String s) {

				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Requests a PIN for phoneNumber and stores the reply's "msg" in status and "uniquekey" in
	 * uniqueKey. If the request, a non-2xx reply (BasicResponseHandler throws) or JSON parsing
	 * fails, the error is printed and status keeps its earlier value, which starts as an empty
	 * string.
	 */
	private class LongOperationSub extends AsyncTask<String, Void, String> {
		String url = " ";
		@Override
		protected String doInBackground(String... params) {
			try {
				HttpClient client = new DefaultHttpClient();
				url = ActOrangeSplash.generatePinUrl + "?MSISDN=" + URLEncoder.encode(phoneNumber, "UTF-8")
						+ "&act=generatepin";
				System.out.println("sssssssss generatepin:::" + url);
				HttpGet request = new HttpGet(url);
				BasicResponseHandler handler = new BasicResponseHandler();
				resp = client.execute(request, handler);
				System.out.println("sssssssss generatepin response:::" + resp);
				JSONObject jsonObject = new JSONObject(resp);
				status = jsonObject.optString("msg", "");
				uniqueKey = jsonObject.optString("uniquekey", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				runOnUiThread(new Runnable() {
					public void run() {
						if (pDialog != null && pDialog.isShowing()) {
							pDialog.dismiss();
						}
					}
				});

				// result is the status string returned by doInBackground, so both checks see the
				// same text; because contains is used, any msg holding "success" passes.
				if ((status != null && status.contains("success")) || result.contains("success")) {

					// The submit listener is only attached after a successful PIN request, so
					// tapping submit earlier does nothing.
					submit.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The local name shadows the field, so the EditText is reached through
							// ActSubscription.this.
							String otpNo = ActSubscription.this.otpNo.getText().toString().trim();

							if (otpNo == null || otpNo.equals("")) {
								showAlert("Enter valid OTP Number");
							} else {
								if (otpNo != null && !otpNo.equalsIgnoreCase("")) {

									try{
										Map<String, Object> eventValue = new HashMap<String, Object>();
										eventValue.put("af_content_type", "submitted otp");
										eventValue.put("af_param_1", VCMSUser.mobileNumber);
										AppsFlyerLib.getInstance().trackEvent(getApplicationContext(),"otp submitted",eventValue);
									}catch (Exception e){
										e.printStackTrace();
									}
									new LongOperationVerifyOtp().execute(otpNo);
								}

							}
						}
					});
					// Clearing the shared OTP first means only a value set after this request ends
					// the polling wait.
					ActOrangeSplash.smsOtpNumber = "";
					processsmsPart();
				} else {
					showAlert("Try again later!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {

			try {

				// onPreExecute already runs on the UI thread, where runOnUiThread executes the
				// dialog call at once.
				runOnUiThread(new Runnable() {
					public void run() {
						showProgressDialog("Please wait...");
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	/**
	 * Shows a progress dialog and starts a Timer whose first tick comes after 2000 ms and then
	 * every 2000 ms. Each tick raises timersms; if an OTP has arrived it stops the timer and shows
	 * the OTP panel prefilled, otherwise after enough ticks it shows the panel empty. UI changes
	 * go through runOnUiThread because TimerTask runs on the timer's own thread.
	 */
	public void processsmsPart() {

		runOnUiThread(new Runnable() {
			public void run() {
				showProgressDialog("Please wait...");
			}
		});

		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					timersms++;
					// The length test already excludes the empty string, so a one-character value
					// counts as not arrived.
					if (ActOrangeSplash.smsOtpNumber != null
							&& (ActOrangeSplash.smsOtpNumber.length() > 1 && !ActOrangeSplash.smsOtpNumber
									.equalsIgnoreCase(""))) {
						try {
							// Cancelling from inside the task stops later ticks, so the panel
							// switch happens once.
							timer.cancel();
							timer.purge();
						}catch (Exception e){e.printStackTrace();}
						runOnUiThread(new Runnable() {
							public void run() {
								if (pDialog != null && pDialog.isShowing()) {
									pDialog.dismiss();
								}

								phone_layout.setVisibility(View.GONE);
								otp_layout.setVisibility(View.VISIBLE);
								terms_layout.setVisibility(View.VISIBLE);
								otpNo.setText(ActOrangeSplash.smsOtpNumber);
								otpLayoutText.setTextColor(getResources()
										.getColor(R.color.black));
								otpLayoutText.setText(ActOrangeSplash.otpText);
							}
						});
					}
					else if(timersms > 10){
						try{
							timer.cancel();
							timer.purge();
						}catch (Exception e){e.printStackTrace();}
						runOnUiThread(new Runnable() {
							public void run() {
								if (pDialog != null && pDialog.isShowing()) {
									pDialog.dismiss();
								}

								phone_layout.setVisibility(View.GONE);
								otp_layout.setVisibility(View.VISIBLE);
								terms_layout.setVisibility(View.VISIBLE);
								otpLayoutText.setTextColor(getResources()
										.getColor(R.color.black));
								otpLayoutText.setText(ActOrangeSplash.otpText);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On any error polling stops without switching panels.
					try {
						timer.cancel();
						timer.purge();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

			}

		}, 2000, 2000);

	}

	// Function to validate phone number
	private boolean validateNumber(String phoneNumber) {
		String errorMessage;
		boolean validation = false;
		// Only emptiness and length are checked: any 8-character string passes, while 7 or 9
		// characters get the length message.
		if (phoneNumber.equals("")) {
			errorMessage = "Please provide valid mobile number";
		} else if (phoneNumber.length() > 8 || phoneNumber.length() < 8) {
			errorMessage = "Mobile number should be 8 digits";
		} else {
			validation = true;
			return validation;
		}

		showAlert(errorMessage);
		return validation;
	}

	/**
	 * Built with the activity rather than mContext because a dialog needs an activity window; it
	 * closes on Ok or, being cancelable, on back.
	 */
	public void showAlert(String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message).setCancelable(true)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Sends phoneNumber, the typed OTP and uniqueKey to validateOtpUrl, then reads "msg" and the
	 * boolean "sub" from the reply; on any failure message keeps its earlier value, an empty
	 * string on a fresh task.
	 */
	private class LongOperationVerifyOtp extends AsyncTask<String, Void, String> {
		String message = "", sUrl = "", otp = "";
		boolean sSubStatus = false;
		@Override
		protected String doInBackground(String... params) {
			try {

				otp = params[0];
				HttpClient client = new DefaultHttpClient();
				sUrl = ActOrangeSplash.validateOtpUrl + "?MSISDN=" + URLEncoder.encode(phoneNumber, "UTF-8")
						+ "&act=validatepin&otp=" + URLEncoder.encode(otp, "UTF-8") + "&uniqueKey=" + uniqueKey;
				HttpGet request = new HttpGet(sUrl);
				BasicResponseHandler handler = new BasicResponseHandler();
				resp = client.execute(request, handler);
				// The body is URL-decoded before JSON parsing, so a reply like "%7B...%7D" parses
				// as an object.
				resp = URLDecoder.decode(resp, "UTF-8");

				JSONObject jsonObject = new JSONObject(resp);
				message = jsonObject.optString("msg", "");
				sSubStatus = jsonObject.optBoolean("sub", false);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				runOnUiThread(new Runnable() {
					public void run() {
						if (pDialog != null && pDialog.isShowing()) {
							pDialog.dismiss();
						}
					}
				});

				if (message != null && message.contains("success")) {
					// The "subscription success" event is logged only when "sub" is false or
					// absent.
					if(!sSubStatus) {
						try{
							Map<String, Object> eventValue = new HashMap<String, Object>();
							eventValue.put("af_content_type", "subscription success");
							eventValue.put("af_param_1", VCMSUser.mobileNumber);
							AppsFlyerLib.getInstance().trackEvent(getApplicationContext(),"subscription status",eventValue);
						}catch (Exception e){
							e.printStackTrace();
						}
					}

					// The OTP is cleared on both outcomes so a later polling run cannot reuse it.
					ActOrangeSplash.smsOtpNumber = "";
					Intent i = new Intent(mContext, ActAptifun.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Starting from the application context requires the NEW_TASK flag set above;
					// finish removes this screen from the back stack.
					mContext.startActivity(i);
					finish();

				} else {
					ActOrangeSplash.smsOtpNumber = "";
					showAlert("Try again later!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {

			try {
				runOnUiThread(new Runnable() {
					public void run() {
						// A dialog is shown only when one was created earlier and is now hidden;
						// by this point processsmsPart has always created one.
						if (pDialog != null && !pDialog.isShowing()) {
							showProgressDialog("Please wait.....");
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	/**
	 * Has the signature of a layout onClick handler and does nothing.
	 */
	public void outTimer(View v) {
	}

}
