package com.welritro.cms.front.and;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrabex.store.R;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsUtils;

/**
 * Account page titled by the extra PAGETITLE ("Vouchers" or "My Account"): the user's name,
 * number and points, and the CMS account page (VCMSUser.myAccountUrl) below them.
 */
public class ActMyAccount extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_layout_myaccount);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		// The title is whatever the caller put in PAGETITLE.
		toolbar.setTitle(getIntent().getStringExtra("PAGETITLE"));
		VCmsUtils.setCommonActionBar(this, toolbar);

		((TextView) findViewById(R.id.acc_details)).setText("Name: " + VCMSUser.vUserName + "\nMobile: "
				+ VCMSUser.mobileNumber + "\nPoints: " + VCMSUser.iGetPoints());

		final ProgressBar prog_loading = (ProgressBar) findViewById(R.id.prog_loading);
		WebView myWebView = (WebView) findViewById(R.id.acc_webview);
		// JavaScript is enabled for the CMS account page.
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.setWebViewClient(new ActWebview.PageClient(prog_loading));
		// No account page from the CMS leaves only the user's fields.
		if (!VCMSUser.myAccountUrl.equalsIgnoreCase("")) {
			// ActWebview.userUrl builds the address from myAccountUrl. The spinner shows only
			// while a page loads.
			myWebView.loadUrl(ActWebview.userUrl(VCMSUser.myAccountUrl));
			prog_loading.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return true;
	}
}
