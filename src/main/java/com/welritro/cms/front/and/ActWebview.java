package com.welritro.cms.front.and;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.welrabex.store.R;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsUtils;

/**
 * Web page of the extras CONTENT_URL and CONTENT_TITLE; the user's number, locale and app version
 * are added to the URL as ActCgPage does. With SRC_TYPE "SUBSCRIBE" (the subscribe link) the
 * user's status is asked again (VCmsSDK.getUserStatus) before the page closes, so the store sees
 * a new subscription.
 */
public class ActWebview extends ActionBarActivity {
	public static final String EXTRA_CONTENT_URL = "CONTENT_URL";
	public static final String EXTRA_CONTENT_TITLE = "CONTENT_TITLE";
	String sURL = "";
	String sTitle = "";
	String sSource = "";
	ProgressBar prog_loading = null;
	VCmsSDK msdk = null;
	final Handler uiHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra keeps the empty default, so sURL, sTitle and sSource are never null.
		if (getIntent().getStringExtra(EXTRA_CONTENT_URL) != null)
			sURL = getIntent().getStringExtra(EXTRA_CONTENT_URL);
		if (getIntent().getStringExtra(EXTRA_CONTENT_TITLE) != null)
			sTitle = getIntent().getStringExtra(EXTRA_CONTENT_TITLE);
		if (getIntent().getStringExtra("SRC_TYPE") != null)
			sSource = getIntent().getStringExtra("SRC_TYPE");
		setContentView(R.layout.act_webview);
		msdk = VCmsSDK.getInstance(getApplicationContext());
		prog_loading = (ProgressBar) findViewById(R.id.prog_loading);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(sTitle);
		VCmsUtils.setCommonActionBar(this, toolbar);

		WebView myWebView = (WebView) findViewById(R.id.webView1);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setLoadWithOverviewMode(true);
		myWebView.getSettings().setUseWideViewPort(true);
		// The client holds only the progress bar and not the activity.
		myWebView.setWebViewClient(new PageClient(prog_loading));
		// With no URL nothing is loaded, and the progress bar is left as the layout sets it.
		if (!sURL.equalsIgnoreCase("")) {
			myWebView.loadUrl(userUrl(sURL));
			prog_loading.setVisibility(View.VISIBLE);
		}
	}

	/** Hides the page's progress bar once the page is loaded. */
	static class PageClient extends WebViewClient {
		final ProgressBar prog;

		PageClient(ProgressBar prog) {
			this.prog = prog;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			prog.setVisibility(View.GONE);
		}
	}

	/** The CMS page URL with the user's number, locale and app version, as ActCgPage sends them. */
	static String userUrl(String sURL) {
		// Uses "&" when the URL already has a query. For example, "page?id=1" becomes
		// "page?id=1&phno=...&locale=...&ver=...", and "page" becomes "page?phno=...". The values
		// are appended as they stand.
		return sURL + (sURL.contains("?") ? "&" : "?") + "phno=" + VCMSUser.mobileNumber + "&locale="
				+ VCMSUser.userLanguage + "&ver=" + VCmsConstants.GLO_APP_VERSION;
	}

	/** Closes the page; after the subscribe page, once the user's status is read again. */
	void closePage() {
		// The match ignores case. Any other source closes at once and sets no result.
		if (!sSource.equalsIgnoreCase("SUBSCRIBE")) {
			finish();
			return;
		}
		// The bar stays up while the status is read off the UI thread.
		prog_loading.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				// The status call runs on this worker thread. setResult and finish are posted back
				// through uiHandler, which was made on the UI thread with the activity.
				msdk.getUserStatus(ActWebview.this);
				uiHandler.post(new Runnable() {
					public void run() {
						setResult(RESULT_OK);
						finish();
					}
				});
			}
		}.start();
	}

	@Override
	public void onBackPressed() {
		closePage();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, so any other menu item is consumed and does nothing.
		if (item.getItemId() == android.R.id.home)
			closePage();
		return true;
	}
}
