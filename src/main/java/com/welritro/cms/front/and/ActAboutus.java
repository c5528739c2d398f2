/*
 * Shows an about screen with the app name, version and underlined links to terms, FAQ and feedback
 * pages whose URLs are static fields on VCMSUser. A link whose URL is an empty string is hidden.
 * Tapping a link opens ActWebviewAboutUs, passing a URL and a title as extras. A mail handler
 * starts a plain-text send intent, and the options menu either closes the screen or opens the
 * page, downloads or search screens.
 */
package com.welritro.cms.front.and;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welrabex.store.R;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsUtils;

import java.util.ArrayList;

public class ActAboutus extends ActionBarActivity {
	ArrayList<String> mList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_layout_aboutus);

		/* new Actionbar Settings */
		ActionBar actionbar = getSupportActionBar();
		// The support action bar may be absent at this point, so it is styled only when present.
		if (actionbar != null) {
			actionbar.setBackgroundDrawable(getResources().getDrawable(
					R.color.apt_col_actionbar));
			actionbar.setLogo(R.drawable.sf_header);
			actionbar.setDisplayShowTitleEnabled(false);
			actionbar.setDisplayUseLogoEnabled(true);
			actionbar.setDisplayHomeAsUpEnabled(true);
		}

		// This must run after setContentView, because it looks up R.id.toolbar in the inflated
		// layout and findViewById would return null before it.
		setupActionBar();

		((TextView) findViewById(R.id.about_txt1)).setText(VCmsConstants.APP_NAME);

		TextView aptVer = ((TextView) findViewById(R.id.about_ver));
		aptVer.setClickable(true);
		aptVer.setText("Version : " + VCmsConstants.GLO_APP_USER_VERSION);

		TextView mvisitTerms = ((TextView) findViewById(R.id.about_visit_terms));
		// An empty URL hides the row. The field must be non-null, since equalsIgnoreCase is called
		// on it.
		if (VCMSUser.termsConds.equalsIgnoreCase("")) {
			mvisitTerms.setVisibility(View.GONE);
		} else {
			mvisitTerms.setClickable(true);
			// Wrapping the label in <u> makes Html.fromHtml render it underlined, so it reads as a
			// link.
			mvisitTerms.setText(Html.fromHtml("<u> " + VCmsSDK.termsText
					+ "</u>"));
			mvisitTerms.setTextColor(getResources().getColor(R.color.black));
		}

		TextView mvisitfaq = ((TextView) findViewById(R.id.about_faq));
		// The FAQ row follows the same hide-or-underline rule as the terms row.
		if (VCMSUser.faq.equalsIgnoreCase("")) {
			mvisitfaq.setVisibility(View.GONE);
		} else {
			mvisitfaq.setClickable(true);
			mvisitfaq.setText(Html.fromHtml("<u> " + VCmsSDK.faqText + "</u>"));
			mvisitfaq.setTextColor(getResources().getColor(R.color.black));

		}

		TextView mfeedback = ((TextView) findViewById(R.id.open_feedback));
		if (VCMSUser.feedback.equalsIgnoreCase("")) {
			mfeedback.setVisibility(View.GONE);
		} else {
			mfeedback.setClickable(true);
			mfeedback.setText(Html.fromHtml("<u> " + VCmsSDK.feedbackText
					+ "</u>"));
			mfeedback.setTextColor(getResources().getColor(R.color.black));
		}
	}

	private void setupActionBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(VCmsSDK.aboutUsText);
		VCmsUtils.setCommonActionBar(this, toolbar);
	}

	/**
	 * Like the two handlers after it, this is public, returns void and takes one View, the
	 * signature Android needs for a handler named in a layout's onClick attribute.
	 */
	public void openterms(View v) {
		Intent artWebinten = new Intent(this, ActWebviewAboutUs.class);
		// Extras go under the keys CONTENT_URL and CONTENT_TITLE, so the receiving activity must
		// read the same names.
		artWebinten.putExtra("CONTENT_URL", VCMSUser.faq);
		artWebinten.putExtra("CONTENT_TITLE", VCmsSDK.faqText);

		startActivity(artWebinten);
	}

	public void openPolicy(View v) {
		Intent artWebinten = new Intent(this, ActWebviewAboutUs.class);
		artWebinten.putExtra("CONTENT_URL", VCMSUser.termsConds);
		artWebinten.putExtra("CONTENT_TITLE", VCmsSDK.termsText);

		startActivity(artWebinten);
	}

	public void openLicense(View v) {

		Intent artWebinten = new Intent(this, ActWebviewAboutUs.class);
		artWebinten.putExtra("CONTENT_URL", VCMSUser.feedback);
		artWebinten.putExtra("CONTENT_TITLE", VCmsSDK.feedbackText);

		startActivity(artWebinten);

	}

	public void openmail(View v) {
		// ACTION_SEND with type text/plain fills only the recipient. The subject and body are left
		// empty for the user to write.
		Intent email = new Intent(Intent.ACTION_SEND);
		email.putExtra(Intent.EXTRA_EMAIL, new String[] { "helpdesk@mail.example" });
		email.putExtra(Intent.EXTRA_SUBJECT, "");
		email.putExtra(Intent.EXTRA_TEXT, "");

		email.setType("text/plain");

		// If no app can handle ACTION_SEND, startActivity throws ActivityNotFoundException; the
		// user is told so instead.
		try {
			startActivity(email);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No e-mail app found", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionb_inner_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Up finishes this screen. Each other item starts its screen with NEW_TASK and SINGLE_TOP,
		// so an instance already at the top of its task is reused rather than stacked again.
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			this.finish();
			break;

		case R.id.apti_mypage_inner:
			Intent oMypage = new Intent(this, ActMyPage.class);
			oMypage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(oMypage);
			break;

		case R.id.apti_mydwnld_inner:
			Intent oMyDownload = new Intent(this, ActMyDownloads.class);
			oMyDownload.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(oMyDownload);
			break;

		case R.id.apti_search_inner:
			Intent oSearch = new Intent(this, ActSearch.class);
			oSearch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(oSearch);
			break;

		}

		// True is returned even for an unmatched item, marking every selection as handled.
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// This only delegates to the superclass, so no view is rebuilt on a configuration change.
		super.onConfigurationChanged(newConfig);
	}

}
