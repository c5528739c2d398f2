/*
 * Hosts an in-app browser. onCreate builds a vertical layout in which a WebView fills the space
 * above a bottom toolbar of back, forward, refresh and close buttons. It then loads the URL
 * carried as the launching intent's data, attaches the SDK's web and chrome clients, wires each
 * button to a listener that receives this activity, and starts cookie syncing. The layout has to
 * be built before configureWebView and setupButtonListeners run, because both use the views it
 * creates. Cookie syncing is stopped on pause and restarted on resume.
 */
package com.evsalin.sdk.lib.and;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evsalin.sdk.lib.and.utils.IconType;

public class EvsalinActivity extends Activity {
	static String LOG_TAG = "EVSALIN";
	/**
	 * Static, so every instance of this activity shares one view, and only setAdView assigns it.
	 */
	static EvsalinView adView = null;

	ImageButton backButton;
	ImageButton forwardButton;
	private ImageButton refreshButton;
	private ImageButton closeButton;
	WebView webView;
	public final static int REQUEST_CODE = 1;

	/**
	 * Each button gets weight 1.0 with a wrap-content size, so the four buttons in the horizontal
	 * toolbar row split its width evenly and sit vertically centred.
	 */
	private ImageButton createButton(Drawable image) {
		ImageButton imageButton = new ImageButton(this);

		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
		params.gravity = Gravity.CENTER_VERTICAL;
		imageButton.setLayoutParams(params);
		imageButton.setImageDrawable(image);
		return imageButton;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebView(Intent intent) {
		// to be able to execute javascript
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		webSettings.setUseWideViewPort(true);

		// Reads the URL from getIntent() rather than from the intent parameter; onCreate passes
		// getIntent(), so both refer to the same intent here.
		webView.loadUrl(getIntent().getDataString());
		webView.setWebViewClient(new EvsalinWebViewClient(this));
		webView.setWebChromeClient(new EvsalinWebChromeClient(this));

	}

	public static void setAdView(EvsalinView view) {
		adView = view;
	}

	private void setupButtonListeners() {
		// A background colour of 0 is fully transparent, so only the icon drawable shows over the
		// toolbar background.
		backButton.setBackgroundColor(0);
		backButton.setOnClickListener(new BackButtonListener(this));

		forwardButton.setBackgroundColor(0);
		forwardButton.setOnClickListener(new ForwardButtonListener(this));

		refreshButton.setBackgroundColor(0);
		refreshButton.setOnClickListener(new RefreshButtonListener(this));

		closeButton.setBackgroundColor(0);
		closeButton.setOnClickListener(new CloseButtonListener(this));
	}

	private void startCookieSync() {
		// createInstance must run before any getInstance call, including those in onPause and
		// onResume, which only follow onCreate.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
	}

	private View buildLayout() {
		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout externalLayout = new RelativeLayout(this);
		externalLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mainLayout.addView(externalLayout);

		LinearLayout relativeLayout = new LinearLayout(this);
		// The WebView's ABOVE rule refers to this id, so it must be set before getId() is read
		// further down.
		relativeLayout.setId(1);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Pins the toolbar to the bottom of the RelativeLayout, whatever the content above it.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relativeLayout.setLayoutParams(params);
		relativeLayout.setBackgroundDrawable(IconType.BACKGROUND
				.createDrawable(EvsalinActivity.this));
		externalLayout.addView(relativeLayout);
		backButton = createButton(IconType.LEFT_ARROW.createDrawable(EvsalinActivity.this));
		forwardButton = createButton(IconType.RIGHT_ARROW
				.createDrawable(EvsalinActivity.this));
		refreshButton = createButton(IconType.REFRESH.createDrawable(EvsalinActivity.this));
		closeButton = createButton(IconType.CLOSE.createDrawable(EvsalinActivity.this));

		relativeLayout.addView(backButton);
		relativeLayout.addView(forwardButton);
		relativeLayout.addView(refreshButton);
		relativeLayout.addView(closeButton);

		webView = new WebView(this);
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Limits the WebView to the area above the toolbar, so its match-parent height does not
		// cover the buttons.
		webViewParams.addRule(RelativeLayout.ABOVE, relativeLayout.getId());
		webView.setLayoutParams(webViewParams);
		externalLayout.addView(webView);
		return mainLayout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this comes before
		// the layout is set.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
				Window.PROGRESS_VISIBILITY_ON);
		setContentView(buildLayout());
		configureWebView(getIntent());
		setupButtonListeners();
		startCookieSync();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with startSync in onResume, so cookies sync only while the activity is in the
		// foreground.
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CookieSyncManager.getInstance().startSync();
	}
}
