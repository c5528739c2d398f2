/*
 * Collects the sign-up fields and hands registration to the SDK. registerUser copies the trimmed
 * inputs into the static fields and shows a progress dialog before calling registerIGUser. The
 * SDK's answer comes back through sdkListner as a status code. It is re-posted as msg.what to
 * uiHandler, which dismisses the dialog and then closes the form on success or shows an alert.
 */
package com.welritro.cms.front.and;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.welrabex.store.R;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsSDKListener;
import com.welritro.cms.front.and.core.VCmsUtils;

/**
 * Sign-up form: name, e-mail, gender and age group. VCmsSDK.registerIGUser reads the values from
 * the statics below and answers on sdkListner: 101 done, 102 name or e-mail empty, 105 offline.
 */
public class ActUserRegForm extends ActionBarActivity {
	/**
	 * Overwritten on every Sign Up press, before registerIGUser runs.
	 */
	public static String sname = "", smail = "", sgen = "", sage = "";
	public VCmsSDKListener.OnDoActionListener sdkListner;
	VCmsSDK mSdk = null;
	/**
	 * Created in onCreate, shown by registerUser and dismissed by uiHandler for every code it
	 * gets.
	 */
	ProgressDialog dialog = null;

	/** Runs the SDK's answer (its code as msg.what) on the UI thread. */
	final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// An answer that arrives while the form is closing is ignored, and the dialog is not
			// dismissed.
			if (isFinishing())
				return;
			// Dismissed before the switch, so codes with no case also clear the dialog.
			dialog.dismiss();
			switch (msg.what) {
			case VCmsSDKListener.STATUS_ONLINE_FETCH_SUCCESSFUL:
				// vUserName here is whatever VCMSUser holds when the success code arrives.
				Toast.makeText(ActUserRegForm.this, "Welcome " + VCMSUser.vUserName, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED:
				showAlert("Please enter your name and e-mail.");
				break;
			case VCmsSDKListener.STATUS_ONLINE_NETWORK_FAILED:
				showAlert("Check your connection and try again.");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_layout_userreg);
		mSdk = VCmsSDK.getInstance(this);
		sdkListner = new VCmsSDKListener.OnDoActionListener() {
			@Override
			public void onAction(int nType, Object data) {
				// Forwards the code as an empty message, so the answer is handled on the thread
				// that created uiHandler.
				uiHandler.sendEmptyMessage(nType);
			}
		};
		dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
		dialog.setMessage("Please wait...");

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Sign Up");
		VCmsUtils.setCommonActionBar(this, toolbar);
	}

	/** Sign Up button (layout onClick). */
	public void registerUser(View v) {
		// Name and e-mail are trimmed, so fields of only spaces reach the SDK as empty strings.
		sname = ((EditText) findViewById(R.id.reg_name)).getText().toString().trim();
		smail = ((EditText) findViewById(R.id.reg_mail)).getText().toString().trim();
		// Spinner values are sent as the text of the selected entry.
		sgen = ((Spinner) findViewById(R.id.reg_gender)).getSelectedItem().toString();
		sage = ((Spinner) findViewById(R.id.reg_age)).getSelectedItem().toString();
		// Shown before the request starts, so the user cannot press again while it runs.
		dialog.show();
		mSdk.registerIGUser(this);
	}

	void showAlert(String sMsg) {
		new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(sMsg)
				.setPositiveButton(android.R.string.ok, null).create().show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return true;
	}
}
