/*
 * Shows a page such as terms in a WebView, titled in the toolbar from the launching intent. The
 * URL is loaded exactly as given, with no parameters added and no JavaScript bridge. While any
 * page loads, both a progress dialog and a progress bar are shown. MyWebViewClient shows them when
 * a load starts and removes them when it finishes. Back and toolbar-home close the activity, and
 * the other menu items open the app's other screens.
 */
package com.welritro.cms.front.and;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.welrabex.store.R;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsUtils;

public class ActCgPage_Terms_WebView extends ActionBarActivity{
	public static final String EXTRA_CONTENT_URL="CONTENT_URL";
	public static final String EXTRA_CONTENT_TITLE="CONTENT_TITLE";
	Context mContext=null;
	private WebView myWebView;
	private ProgressBar prog_loading=null;
	private String sURL=""; 
	private String sTitle="";  
	VCmsSDK msdk=null;

	ProgressDialog dialog=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			// As in ActCgPage, the URL and title are read only if both extras are present.
			if (getIntent()!=null && getIntent().getStringExtra(EXTRA_CONTENT_URL)!=null && getIntent().getStringExtra(EXTRA_CONTENT_TITLE )!=null){
				sURL = getIntent().getStringExtra(EXTRA_CONTENT_URL);
				sTitle = getIntent().getStringExtra(EXTRA_CONTENT_TITLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.act_cg_page_terms_layout);  


		// The dialog is created before the WebView gets its client, because onPageStarted calls
		// dialog.show() and would fail on a null dialog.
		dialog = new ProgressDialog(ActCgPage_Terms_WebView.this); 
		dialog.setMessage("Please wait...");

		mContext = getApplicationContext();
		prog_loading=(ProgressBar)findViewById(R.id.prog_loading);
		setupActionBar();
		myWebView = (WebView) findViewById(R.id.webView1);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setLoadWithOverviewMode(true);
		myWebView.getSettings().setUseWideViewPort(true);
		myWebView.setWebViewClient(new MyWebViewClient());
		// With an empty URL nothing loads, so the dialog never appears.
		if(! sURL.equalsIgnoreCase("")){ 
			myWebView.loadUrl(sURL);
			prog_loading.setVisibility(View.VISIBLE);
		} 
	}
	@Override
	protected void onResume() {
		super.onResume();  
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key here and closes the activity directly.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();  
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			finish();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private  class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			prog_loading.setVisibility(View.VISIBLE);
			return false;
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// This runs for every page start, including redirects and followed links.
			// onPageFinished dismisses the dialog again.
			dialog.show();
			prog_loading.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished(WebView view, String url) { 
			dialog.dismiss();
			prog_loading.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) { 

		}
	}
	private void setupActionBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(sTitle);
		VCmsUtils.setCommonActionBar(ActCgPage_Terms_WebView.this, toolbar);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int action = item.getItemId();
		// Each navigation item starts its screen with SINGLE_TOP | NEW_TASK, so a screen already
		// on top is reused instead of stacked again. This activity stays open underneath. Share
		// does nothing, and true is returned for every item, including ones not listed.
		switch (action) {
		case android.R.id.home: 
			// Home closes this activity and returns to whatever screen launched it.
			finish();
			break;
		
		case R.id.menu_search_home:
			Intent search_home = new Intent(ActCgPage_Terms_WebView.this,
					ActSearch.class);
			search_home.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(search_home);
			break;

		case R.id.menu_aboutus:
			Intent iAboutUs = new Intent(ActCgPage_Terms_WebView.this,
					ActAboutus.class);
			iAboutUs.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(iAboutUs);
			break;

		case R.id.menu_video_folder:  
			Intent catlist = new Intent(ActCgPage_Terms_WebView.this,
					ActPlayList.class);
			catlist.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(catlist);
			break; 

		case R.id.menu_mydwnlds:
			Intent iMyDownload = new Intent(ActCgPage_Terms_WebView.this,
					ActMyDownloads.class);
			iMyDownload.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(iMyDownload);
			break;

		case R.id.menu_item_share: 
			break;
			
		case R.id.menu_mypage:
			Intent iMypage = new Intent(ActCgPage_Terms_WebView.this,
					ActMyPage.class);
			iMypage.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(iMypage);
			break;	
		
		case R.id.menu_down_manager:
			Intent iDownMan = new Intent(ActCgPage_Terms_WebView.this,
					ActDownloads.class);
			iDownMan.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(iDownMan);
			break;		
		}  
		return true;
	} 

}
