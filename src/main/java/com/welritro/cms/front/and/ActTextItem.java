/*
 * Shows one text content item. The widget id from the "CONTENT_WIDGET" extra is resolved through
 * the SDK; its title fills a TextView and its long description is loaded as HTML into a WebView
 * with JavaScript off. The action bar offers up navigation and menu entries that open other
 * screens. PaymentStatusListener turns payment status codes into messages for the static uiHnd,
 * whose UIHandlerM shows the matching dialog and calls DownloadItem once a success is confirmed.
 * uiHnd is set in onCreate, so no message may be sent before it.
 */
package com.welritro.cms.front.and;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welrabex.store.R;
import com.welritro.cms.front.and.core.FileDownloader;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.mtrussliband.core.MTPayment;
import com.welritro.mtrussliband.core.MTrussSDK;
import com.welritro.mtrussliband.core.MTrussSDKListener;

import java.lang.ref.WeakReference;

public class ActTextItem extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView below, or the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mVcmsSdk = VCmsSDK.getInstance(this);

		Intent intent = getIntent();
		String wid = intent.getStringExtra("CONTENT_WIDGET");

		// The id must resolve to a widget, because its sTitle and sLongDescr are read below
		// without a null check.
		wigItem = mVcmsSdk.GetActiWid(wid, false);
		setContentView(R.layout.n_layout_textitem);

		// Created here, before any payment callback can arrive, because sendUIMessage posts to the
		// static uiHnd.
		uiHnd = new UIHandlerM(this);

		final ActionBar ab = getSupportActionBar();
		// The action bar is styled only when the theme provides one; up navigation is handled as
		// android.R.id.home in onOptionsItemSelected.
		if (ab != null) {
			ab.setBackgroundDrawable(getResources().getDrawable(
					R.color.apt_col_actionbar));
			ab.setLogo(R.drawable.sf_header);
			ab.setDisplayShowTitleEnabled(false);
			ab.setDisplayUseLogoEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true);
			

		}

		pPay = new MTPayment();

		ActiWid widget = wigItem;

		TextView tvTextView = (TextView) findViewById(R.id.itvTextView);
		tvTextView.setText(widget.sTitle);
		WebView webView = (WebView) findViewById(R.id.itvwebView);
		WebSettings webSettings = webView.getSettings();
		// Scripts in the item's HTML do not run, but images in it still load.
		webSettings.setJavaScriptEnabled(false);
		webSettings.setLoadsImagesAutomatically(true);

		// For text items, the long description (ldescr) holds the HTML body itself, and it is
		// passed as it is: unlike loadData, loadDataWithBaseURL does not read a '#' or '%' in it
		// as part of a URL.
		webView.loadDataWithBaseURL(null, widget.sLongDescr, "text/html", "UTF-8", null);

	}

	private VCmsSDK mVcmsSdk = null;
	private MTrussSDK mMtrussSDK = null;
	private MTPayment pPay = null;
	/**
	 * The payment branches of the handler test it for null before re-enabling it.
	 */
	private Button btnDownload = null;
	private ActiWid wigItem;

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cleanup runs only when the payment SDK was set, and any exception from it is ignored so
		// that destruction completes.
		if (mMtrussSDK != null) {
			try {
				mMtrussSDK.vCleanupSDK();
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Maps payment status codes 101, 102 and 106 to success, failure and timeout messages and
	 * ignores all other codes. Failure and timeout carry the same text but different codes, so the
	 * handler shows different alerts.
	 */
	class PaymentStatusListener implements MTrussSDKListener.OnDoActionListener {

		@Override
		public void onAction(int act, Object param) {
			switch (act) {
			case 101:
				sendUIMessage("Payment Success", UIHandlerM.UI_PAY_SUCC);
				break;
			case 102:
				sendUIMessage("Payment Failed", UIHandlerM.UI_PAY_FAIL);
				break;
			case 106:
				sendUIMessage("Payment Failed", UIHandlerM.UI_PAY_TIMEOUT);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.actionb_inner_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		Intent intent;
		// Each screen is started with SINGLE_TOP, so an instance already on top is reused rather
		// than stacked, plus NEW_TASK. The method returns true for every item, unknown ones
		// included, so none reaches the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		case R.id.apti_aboutusinner:
			intent = new Intent(this, ActAboutus.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.apti_mydwnld_inner:
			intent = new Intent(this, ActMyDownloads.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.apti_mypage_inner:
			intent = new Intent(this, ActMyPage.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.apti_search_inner:
			intent = new Intent(this, ActSearch.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;		
		default:
			break;
		}
		return true;
	}

	/**
	 * Static so that sendUIMessage can reach it; each onCreate replaces it with a handler for that
	 * instance.
	 */
	private static Handler uiHnd;

	/**
	 * Holds the activity weakly, so queued messages don't keep a finished screen alive;
	 * handleMessage returns early once the activity is gone.
	 */
	static class UIHandlerM extends Handler {
		private static final int SHOW_DIALOG_TOAST = 0;
		private static final int UI_DIALOG_ALERT = 1;
		private static final int UI_OPEN_URL = 2;
		private static final int UI_DIALOG_ERR_AND_EXIT = 3;
		public static final int UI_PAY_SUCC = 4;
		public static final int UI_PAY_FAIL = 5;
		public static final int UI_PAY_TIMEOUT = 6;

		private final WeakReference<ActTextItem> mTarget;

		UIHandlerM(ActTextItem target) {
			mTarget = new WeakReference<ActTextItem>(target);
		}

		private void exitApp() {
			mTarget.get().finish();
		}

		@Override
		public void handleMessage(Message msg) {
			ActTextItem act = mTarget.get();
			if (act == null) return;
			switch (msg.what) {
			case SHOW_DIALOG_TOAST:
				act.showResultToast(msg.obj.toString());
				break;
			case UI_DIALOG_ALERT:
				act.showAlert(msg.obj.toString());
				break;
			case UI_OPEN_URL:
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://" + msg.obj.toString()));
				act.startActivity(browserIntent);
				break;
			case UI_DIALOG_ERR_AND_EXIT:
				if (msg.obj.toString() == "")
					act.finish();
				else {
					AlertDialog.Builder builder = new AlertDialog.Builder(act,
							AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
					builder.setTitle(VCmsConstants.APP_NAME);

					builder.setMessage(msg.obj.toString())
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											exitApp();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				}

				break;
			// The dialog can't be cancelled, so the download starts only from Ok, which looks the
			// activity up again when it is clicked. Exceptions from building or showing the dialog
			// are swallowed.
			case UI_PAY_SUCC:
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(act,
							AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
					builder.setTitle(VCmsConstants.APP_NAME);

					builder.setMessage(
							"Congratulations! Your payment was successful. Your download will start shortly.")
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											mTarget.get().DownloadItem();
										}
									});
					AlertDialog alert = builder.create();
					alert.show();
				} catch (Exception ex) {

				}
				break;
			case UI_PAY_TIMEOUT:
				// Failure and timeout both re-enable the download button, where the screen has one,
				// so the user can retry.
				if (act.btnDownload != null) act.btnDownload.setEnabled(true);
				act.showAlert("The payment processing has taken longer than expected. It is still under process. In case you recieve an sms confirming your payment, you will be able to download it from my downloads zone.");
				break;
			case UI_PAY_FAIL:
				if (act.btnDownload != null) act.btnDownload.setEnabled(true);
				act.showAlert("Sorry!! Your Payment Failed. Please try again later");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void BuyItem() {

	}

	private void DownloadItem() {
		final String sErrorMessage = "";

		if (sErrorMessage != "") {
			showResultToast("This item will be downloaded shortly!");
			Intent i = new Intent(this, FileDownloader.class);

			i.putExtra("FILE_PATH", wigItem.sFileName);
			i.putExtra("REMOTE_PATH", "");
			i.putExtra("CONTENT_TYPE", wigItem.sCtype);

			startService(i);
			finish();
		} else
			showResultToast("There was an error in processing your request!");

	}

	private void showAlert(String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this,
					AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			builder.setTitle(VCmsConstants.APP_NAME);
			builder.setMessage(message)
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

								}
							});
			AlertDialog alert = builder.create();

			alert.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Posts to the UI thread, so it can be called from any thread, such as a payment callback.
	 */
	private void showResultToast(final String text) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(ActTextItem.this, text, Toast.LENGTH_LONG)
						.show();
			}
		});

	}

	/**
	 * Needs uiHnd to be set by onCreate. The message carries the code in what and the text in obj,
	 * and handleMessage reads both.
	 */
	private static void sendUIMessage(String msg, int task) {
		Message m = Message.obtain(uiHnd, task);
		m.obj = msg;
		uiHnd.sendMessage(m);
	}

}
