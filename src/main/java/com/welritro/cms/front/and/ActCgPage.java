/*
 * Shows a web page in a WebView and lets that page's JavaScript decide where the user goes next.
 * onCreate reads the URL and title from the launching intent and sets up the toolbar and WebView.
 * loadweviewUrl adds the user's phone number, locale and app version to the URL as query
 * parameters before loading it. The page then calls moveToNextScreen through the "Android" bridge
 * with a JSON status: the activity either closes, or records an analytics event and returns to
 * ActAptifun. Back and toolbar-home both go to ActAptifun instead of simply closing.
 */
package com.welritro.cms.front.and;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;
import com.welrabex.store.R;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActCgPage extends ActionBarActivity{
	public static final String EXTRA_CONTENT_URL="CONTENT_URL";
	public static final String EXTRA_CONTENT_TITLE="CONTENT_TITLE";
	Context mContext=null;
	private RelativeLayout loading_layout;
	private WebView myWebView;
	private ProgressBar prog_loading=null;
	private String sURL=""; 
	private String sTitle=""; 
	private String sSource=""; 
	VCmsSDK msdk=null;
	public FrameLayout subscribe_store;
	public TextView subscribe_store_txt;
	
	ProgressDialog dialog=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			// The URL and title must both be present, or none of the extras is read. sURL then
			// stays "" and loadweviewUrl loads nothing. SRC_TYPE is optional.
			if (getIntent()!=null && getIntent().getStringExtra(EXTRA_CONTENT_URL)!=null && getIntent().getStringExtra(EXTRA_CONTENT_TITLE )!=null){

				sURL = getIntent().getStringExtra(EXTRA_CONTENT_URL);
				sTitle = getIntent().getStringExtra(EXTRA_CONTENT_TITLE);
				sSource=getIntent().getStringExtra("SRC_TYPE");
				// Changing a missing SRC_TYPE to "" keeps sSource non-null for later string calls.
				if(sSource==null){
					sSource="";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.act_webview);  
		
		dialog = new ProgressDialog(ActCgPage.this, ProgressDialog.THEME_HOLO_DARK);
        dialog.setMessage("Please wait...");
        
		loading_layout=(RelativeLayout)findViewById(R.id.loading_layout);
		subscribe_store=(FrameLayout)findViewById(R.id.subscribe_store);
		subscribe_store_txt=(TextView)findViewById(R.id.subscribe_store_txt);
		
		mContext = getApplicationContext();
		msdk =  VCmsSDK.getInstance(getApplicationContext());
		prog_loading=(ProgressBar)findViewById(R.id.prog_loading);
		setupActionBar(); 
		
		
		myWebView = (WebView) findViewById(R.id.webView1);
		// JavaScript must be on, or the page cannot call the bridge added below.
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setLoadWithOverviewMode(true);
		myWebView.getSettings().setUseWideViewPort(true);
		myWebView.setWebViewClient(new MyWebViewClient());
		// Page script reaches moveToNextScreen as window.Android.moveToNextScreen(json).
		myWebView.addJavascriptInterface(new WebAppInterface(this), "Android");
		// This runs last because it needs both myWebView and prog_loading already assigned.
		loadweviewUrl(); 
	}
	private void openMainActivity() {
		try {
			// Finishing after startActivity keeps this page off the back stack, so back from
			// ActAptifun does not return here.
			Intent mainIntent = new Intent(ActCgPage.this, ActAptifun.class);
			startActivity(mainIntent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void loadweviewUrl() {
		try {
			if(! sURL.equalsIgnoreCase("")){ 

				if(sURL.contains("?")){
					sURL=sURL+"&phno="+VCMSUser.mobileNumber + "&locale="+VCMSUser.userLanguage+"&ver="+VCmsConstants.GLO_APP_VERSION; 
				}else{
					sURL=sURL+"?phno="+VCMSUser.mobileNumber + "&locale="+VCMSUser.userLanguage+"&ver="+VCmsConstants.GLO_APP_VERSION; 
				}

				// sURL now holds the extended URL, so calling this method again would append the
				// parameters a second time.
				myWebView.loadUrl(sURL);
				prog_loading.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();  
	}


	@Override
	public void onBackPressed() {
		// Back replaces the default finish with a jump to the main screen.
		openMainActivity(); 

	}
	private  class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load the link itself. The spinner is shown until
			// onPageFinished hides it.
			prog_loading.setVisibility(View.VISIBLE);
			return false;
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			prog_loading.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished(WebView view, String url) { 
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
		VCmsUtils.setCommonActionBar(ActCgPage.this, toolbar);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int action = item.getItemId();
		// Only home is acted on, but every item is reported as handled.
		if (action == android.R.id.home) {
			openMainActivity();
		}
		return true;
	}

	public class WebAppInterface {
		Context mContext;
		/**
		 * The values from the last call stay in these fields between calls.
		 */
		String status="";
		String errorMessage="";		

		/** Instantiate the interface and set the context */
		WebAppInterface(Context c) {
			mContext = c;
		}

		/** Called from the page's JavaScript; closes the page or returns to the main screen depending on the status */
		@JavascriptInterface
		public void moveToNextScreen(String lang) {

			try{
				if (!(lang==null || "".equalsIgnoreCase(lang))){
					JSONObject jObj=new JSONObject(lang);
					if(jObj!=null){
						status=VCmsUtils.getJSONValue(jObj,"status");
						errorMessage=VCmsUtils.getJSONValue(jObj,"msg");
						System.out.println("ppppp language:::"+lang);

						if(status.equalsIgnoreCase("close")){
							finish();
						}else if(status.equalsIgnoreCase("success")){
							
							// The event call has its own try, so a failure there still reaches
							// openMainActivity.
							try{
								Map<String, Object> eventValue = new HashMap<String, Object>();
								eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "subscription success");
								eventValue.put(AFInAppEventParameterName.PARAM_1, VCMSUser.mobileNumber);
								AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "SUBSCRIPTION_SUCCESS", eventValue);
							}catch(Exception e){
								e.printStackTrace();
							}						
							
							openMainActivity(); 
						}else if(status.equalsIgnoreCase("failed")){
							
							try{
								Map<String, Object> eventValue = new HashMap<String, Object>();
								eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "subscription failed");
								eventValue.put(AFInAppEventParameterName.PARAM_1, VCMSUser.mobileNumber);
								AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "SUBSCRIPTION_FAILED", eventValue);
							}catch(Exception e){
								e.printStackTrace();
							}
							
							openMainActivity(); 
						} 
					}else{
						openMainActivity(); 
					}
				}else{
					openMainActivity();  
				} 
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
