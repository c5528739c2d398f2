/*
 * Opens the web address given in the "URL" intent extra in a WebView with JavaScript and zoom
 * turned on. A progress dialog stays up until the WebViewClient reports that the page finished or
 * failed. A load error also shows an alert whose OK button closes the activity. A missing or empty
 * URL closes the activity at once. The options menu opens search, downloads and the user's page,
 * and the home button closes the screen.
 */
package com.welritro.cms.front.and;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrabex.store.R;

public class ActExternPage extends ActionBarActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before the URL check, so it is inflated even when the activity then
		// finishes.
		setContentView(R.layout.n_layout_screen_myaccount);
			
		String cId = getIntent().getStringExtra("URL");
		
		if( cId != null && !cId.equals("")) {
			// The bar shows the logo and no title, plus an up arrow that onOptionsItemSelected
			// handles with finish.
			ActionBar ctnBar = (ActionBar) getSupportActionBar();
			if(ctnBar != null){
				ctnBar.setBackgroundDrawable(getResources().getDrawable(R.color.apt_col_actionbar));
				ctnBar.setLogo(R.drawable.sf_header);
				ctnBar.setDisplayShowTitleEnabled(false);
				ctnBar.setDisplayUseLogoEnabled(true);
				ctnBar.setDisplayHomeAsUpEnabled(true);
			}
			// The dialog is final so both WebViewClient callbacks can dismiss it.
			final ProgressDialog pd = ProgressDialog.show(this, "", "Loading...", true);
			WebView myWebView = (WebView) findViewById(R.id.n_screen_myaccount_webview);
			WebSettings websettings = myWebView.getSettings();
			websettings.setJavaScriptEnabled(true);
			websettings.setSupportZoom(true);
			websettings.setBuiltInZoomControls(true);
			myWebView.setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView view, String url){ 
					
					if (pd.isShowing() && pd != null) {
						pd.dismiss();
					}
				
				}
				// Uses the four-argument onReceivedError form. After any error it reports, the
				// alert's only button leaves the screen.
				public void onReceivedError(WebView view, int n, String m, String f){ 
					if (pd.isShowing() && pd != null) {
						pd.dismiss();
					}
					
					new AlertDialog.Builder(view.getContext(),AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
	                .setMessage("This feature is offline at this moment. Please try again later")
	                .setPositiveButton("OK",  new DialogInterface.OnClickListener(){

	                   public void onClick(DialogInterface arg0, int arg1) {
	                	   finish();
	                   }})
	                   .create().show();
	                   
					
				
				}
				
			});
	 
			// Loading starts only after the client is set, so the callbacks above see this page.
			myWebView.loadUrl(cId);
		}else{ 
			finish();
		}
	
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	
	}
	
	/* --------------------------------  ACTION BAR ------------------------------*/
	
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.actionb_inner_menu, menu);
			return true;
		}
	
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
				case R.id.apti_search_inner:
					/* NAVIGATE TO SEARCH SCREEN HERE */
					Intent searchIntent = new Intent(this, ActSearch.class);
					searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);	
					startActivity(searchIntent);
				break;
				
				case R.id.apti_mydwnld_inner:
					/* NAVIGATE TO MY DOWNLOADS SCREEN HERE */
					Intent myDownloadsIntent = new Intent(this, ActMyDownloads.class);
					myDownloadsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);	
					startActivity(myDownloadsIntent);
				break;
				
				case R.id.apti_mypage_inner:
					/* NAVIGATE TO MY PAGE SCREEN HERE */
					Intent myPageIntent = new Intent(this, ActMyPage.class);
					myPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);	
					startActivity(myPageIntent);
				break;
				
				case android.R.id.home:
					finish();
				break;
	
				default:
				break;
			}
			// True is returned for every item, so the event always counts as handled.
			return true;
		}
		
	
}
