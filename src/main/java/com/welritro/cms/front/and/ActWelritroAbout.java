/*
 * About screen that shows the app version and a site link and a support address, and offers an
 * action-bar menu to other screens. onCreate styles the action bar and fills three text views.
 * openpage starts a browser view of the site, and openmail starts a plain-text send intent
 * addressed to support; both take a View, the signature Android uses for onClick handlers declared
 * in layout XML. Menu selections start the other activities with SINGLE_TOP and NEW_TASK flags,
 * and the home button finishes this screen.
 */
package com.welritro.cms.front.and;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welrabex.store.R;
import com.welritro.cms.front.and.core.VCmsConstants;

import java.util.ArrayList;

public class ActWelritroAbout extends ActionBarActivity{
	ArrayList<String> mList;
	public ActWelritroAbout(){
		mList = new ArrayList<String>();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.n_layout_venisoabout);
		ActionBar mactionbar = getSupportActionBar();
		// getSupportActionBar returns null when the theme provides no action bar, so styling is
		// skipped in that case.
		if (mactionbar != null) {
			mactionbar.setBackgroundDrawable(getResources().getDrawable(R.color.apt_col_actionbar));
			mactionbar.setLogo(R.drawable.sf_header);
			mactionbar.setDisplayShowTitleEnabled(false);
			mactionbar.setDisplayUseLogoEnabled(true);
			// Shows the up affordance; its press arrives as android.R.id.home in
			// onOptionsItemSelected.
			mactionbar.setDisplayHomeAsUpEnabled(true);
		}
		
		TextView mAbout_Ver = (TextView) findViewById(R.id.about_ver);
		mAbout_Ver.setClickable(true);
		// The version text comes from the shared constant VCmsConstants.glo_ver.
		mAbout_Ver.setText("Version : "+VCmsConstants.glo_ver);
		
		TextView mAbout_visit = (TextView) findViewById(R.id.about_visit);
		mAbout_visit.setClickable(true);
		// Html.fromHtml turns the anchor markup into Spanned text, so the view shows only the link
		// label.
		mAbout_visit.setText(Html.fromHtml("<a href=\"www.storemaker.example\">www.storemaker.example</a>"));
		
		TextView mAbout_email = (TextView) findViewById(R.id.about_email);
		mAbout_email.setClickable(true);
		// The label shows the support address while the href holds the site address.
		mAbout_email.setText(Html.fromHtml("<a href=\"www.storemaker.example\">support@storemaker.example</a>"));
	}
	
	public void openpage(View view){
		Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.storemaker.example"));
		startActivity(i);
	}
	
	public void openmail(View view){
		// EXTRA_EMAIL must be a String array; the subject and body are left empty for the user to
		// fill.
		Intent i = new Intent(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_EMAIL , new String[]{"support@storemaker.example"});
		i.putExtra(Intent.EXTRA_SUBJECT, "");
		i.putExtra(Intent.EXTRA_TEXT,"");
		i.setType("text/plain");
		// Without an app that accepts the send intent, startActivity throws; the user gets a toast
		// instead of a crash.
		try {
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No e-mail app found", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.actionb_inner_menu, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Returning true for every item, unmatched ones included, marks the selection as handled.
		switch(item.getItemId()){
		
			case R.id.apti_aboutusinner:
				// SINGLE_TOP reuses the target if it is already at the top of the stack instead of
				// stacking a duplicate.
				Intent mAboutDet = new Intent(this, ActAboutus.class);
				mAboutDet.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(mAboutDet);
				break;
				
			case android.R.id.home:
				// Closes this screen and returns to the one that started it.
				finish();
				break;
	
			case R.id.apti_mypage_inner:
				
				Intent mKart = new Intent(this,ActMyPage.class);
				mKart.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(mKart);
				break;
				
			case R.id.apti_mydwnld_inner:
				
				Intent mdwnld = new Intent(this,ActMyDownloads.class);
				mdwnld.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(mdwnld);
				break;
				
			case R.id.apti_search_inner:
				
				Intent msch = new Intent(this,ActSearch.class);
				msch.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(msch);
				break;
		
		}
		return true;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newconfig){
		super.onConfigurationChanged(newconfig);
		
	}

}
