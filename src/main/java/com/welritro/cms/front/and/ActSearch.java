/*
 * Runs a search screen. On creation it asks the SDK for the search tags of the "Type" intent
 * extra. SDK status codes come back through ActionStatusListener, which posts them to the static
 * uiHandler, so the tag flow, loading panel, quilt grid and status label change on the main
 * thread. A submitted query of at least three characters is stored in the static search_key, the
 * loading view is shown and the SDK is asked for results; the handler later reads them with
 * GetSearchData and hands them to the adapter. Tapping a tag puts its text into the search box and
 * submits it, which takes the same path.
 */
package com.welritro.cms.front.and;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrabex.store.R;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsSDKListener;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.controls.FlowLayout;
import com.welritro.cms.front.controls.QuiltView;
import com.welritro.cms.front.controls.QuiltViewClickListner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class ActSearch extends ActionBarActivity implements SearchView.OnQueryTextListener {
	final private static String sample = "";
	/**
	 * Static so that the static listener and sendUIMessage can reach the screen. Each onCreate
	 * replaces it, so messages go to the most recently created instance, and it must be set before
	 * any message is sent.
	 */
	public static UIHandler uiHandler;

	private VCmsSDK mSdk = null;
	private AdapterAptifun adapter = null;
	private QuiltView qview = null;
	private LinearLayout mLoadingScr = null;

	/**
	 * Holds the last submitted query. It is static because the handler builds its status texts
	 * ("Searching for ...", "Search Results for ...") from it rather than from the message.
	 */
	public static String search_key = "";
	private SearchView mSearchView;
	public VCmsSDKListener.OnDoActionListener DoActListener = null;
	private TextView mStatusText = null;

	private Bundle bundle = null;

	private String type = "";
	FlowLayout flow = null;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSdk = VCmsSDK.getInstance(this);

		setContentView(R.layout.n_layout_screen_search);
		setupActionBar();
		flow = (FlowLayout) findViewById(R.id.flow_layout);

		// Both objects are created before the SDK calls below, because a tags callback delivered
		// through the listener needs uiHandler to be set already.
		DoActListener = new ActionStatusListener();
		uiHandler = new UIHandler(this);

		mStatusText = (TextView) findViewById(R.id.n_screen_search_textview);

		adapter = new AdapterAptifun(this, null);
		qview = (QuiltView) findViewById(R.id.n_screen_search_quiltview);
		qview.setChildPadding(2);
		qview.setAdapter(adapter);

		mLoadingScr = (LinearLayout) findViewById(R.id.n_screen_search_loading);
		mLoadingScr.setVisibility(View.INVISIBLE);

		vShowSearchStatus("");

		bundle = getIntent().getExtras();
		// Without a "Type" extra, type keeps its initial value, and that value is what the tag
		// request sends.
		if (bundle != null && bundle.containsKey("Type"))
			type = bundle.getString("Type");

		qview.setOnClickListener(new QuiltViewClickListner() {

			@Override
			public void onQItemClick(ActiWid widget) {
				vItemClick(widget);
			}
		});
		// Called last so that the views and type are ready. The tag string arrives later as
		// UI_SEARCHING_TAGS and is drawn by updatetags; UI_SEARCHING_NO_TAGS hides the flow
		// instead.
		mSdk.getSearchTags(this, type);
	}

	/**
	 * Turns a comma-separated tag string into clickable chips in the flow layout. Null or empty
	 * input returns before any view changes. Chips are added to whatever the flow already holds.
	 * Exceptions are printed and swallowed, so a failure keeps the chips built so far.
	 */
	public void updatetags(String tagrawstring) {
		String[] tagsstring = null;
		try {
			if (tagrawstring != null && tagrawstring.length() == 0)
				return;
			if (tagrawstring == null)
				return;
			mStatusText.setVisibility(View.GONE);
			tagsstring = tagrawstring.split(",");

			// split drops trailing empty strings, so input such as ",," gives zero tags and the
			// flow is hidden; "news,,sport" gives three tags, the middle one empty.
			if (tagsstring != null && tagsstring.length == 0) {

				flow.setVisibility(View.GONE);
				return;
			}
			flow.setVisibility(View.VISIBLE);

			for (int i = 0; i < tagsstring.length; i++) {

				FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(5,
						5);

				final TextView tagView = new TextView(this);
				tagView.setText(tagsstring[i]);
				tagView.setClickable(true);
				tagView.setPadding(6, 6, 6, 6);
				tagView.setTextColor(Color.parseColor("#000000"));
				tagView.setBackgroundResource(R.drawable.card_drawable_grey);

				tagView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final String txt = tagView.getText().toString().trim();
						// Passing true calls onQueryTextSubmit, so a tag shorter than three
						// characters only fills the box and starts no search.
						mSearchView.setQuery(txt, true);

					}
				});
				this.flow.addView(tagView, params);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void vItemClick(ActiWid wigItem) {

		VCmsSDK.vItemClicked(wigItem, this);

	}

	/**
	 * mSearchView is assigned only here, and onQueryTextSubmit and tag clicks rely on it.
	 * Exceptions are printed, and the method still returns true so the menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		try {
			mSearchView = new SearchView(getSupportActionBar()
					.getThemedContext());
			mSearchView.setIconifiedByDefault(false);
			mSearchView.setOnQueryTextListener(this);
			menu.add("Search")
					.setIcon(R.drawable.ab_bottom_solid_aptifun)
					.setActionView(mSearchView)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			mSearchView.requestFocusFromTouch();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@SuppressWarnings("deprecation")
	private void setupActionBar() {
		Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
		toolBar.setTitle("");
		VCmsUtils.setCommonActionBar(this, toolBar);
	}

	protected boolean isAlwaysExpanded() {
		return true;
	}

	public boolean onClose() {
		return false;
	}

	/**
	 * Shows the length hint while the text is under three characters: "ab" shows it and "abc"
	 * clears the label.
	 */
	public boolean onQueryTextChange(String newText) {
		if (newText == "")
			vShowSearchStatus("");

		if (newText.length() < 3)
			vShowSearchStatus("Please Enter at least 3 characters");
		else
			vShowSearchStatus("");
		return true;
	}

	/**
	 * Callers pass the literal "" to hide the label; any other text shows it.
	 */
	private void vShowSearchStatus(String status) {
		if (status == "") {
			mStatusText.setVisibility(View.GONE);
		} else {
			mStatusText.setVisibility(View.VISIBLE);
			mStatusText.setText(status);
		}
	}

	/**
	 * Returns false for queries under three characters, which leaves the SearchView to its default
	 * handling, and true once a search starts.
	 */
	public boolean onQueryTextSubmit(String query) {
		if (query.length() >= 3) {

			vShowSearchStatus("Searching for " + query);
			// search_key must be set before the message is posted, because UI_SEARCHING_VIEW reads
			// it to build the status text.
			search_key = query;
			// The message is only queued, so the switch to the loading view happens after this
			// method returns, when getSearchResult has already been called.
			sendUIMessage("", UIHandler.UI_SEARCHING_VIEW);
			mSdk.getSearchResult(this);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
			return true;
		}
		return false;
	}

	/**
	 * Static, so it holds no reference to the activity and reaches it only through uiHandler. Tag
	 * success forwards params.toString(), so params must be non-null for that code; the other
	 * codes ignore params.
	 */
	private static class ActionStatusListener implements VCmsSDKListener.OnDoActionListener {

		@Override
		public void onAction(int act, Object params) {
			switch (act) {
			case VCmsSDKListener.STATUS_ONLINE_FETCH_SUCCESSFUL:
				sendUIMessage("", UIHandler.UI_REFRESH_LIST_A);
				break;
			case VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED:
				sendUIMessage("", UIHandler.UI_NO_SEARCH_ITEMS);
				break;
			case VCmsSDKListener.STATUS_TAGS_FETCH_FAILED:
				sendUIMessage("", UIHandler.UI_SEARCHING_NO_TAGS);
				break;

			case VCmsSDKListener.STATUS_TAGS_FETCH_SUCCESSFUL:
				sendUIMessage(params.toString(), UIHandler.UI_SEARCHING_TAGS);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Takes a pooled Message addressed to uiHandler, with the code in what and the text in obj.
	 * handleMessage runs it later on the looper of the thread that built the handler, which is the
	 * main thread here.
	 */
	private static void sendUIMessage(String msg, int task) {
		Message m = Message.obtain(uiHandler, task);
		m.obj = msg;
		uiHandler.sendMessage(m);
	}

	/**
	 * Holds the activity through a WeakReference, so a queued message does not keep a finished
	 * screen alive; handleMessage returns early once the activity is collected.
	 */
	static class UIHandler extends Handler {
		private static final int SHOW_DIALOG_TOAST = 0;
		private static final int UI_DIALOG_ALERT = 1;
		private static final int UI_OPEN_URL = 2;
		private static final int UI_REFRESH_LIST_A = 3;
		private static final int UI_DIALOG_ERR_AND_EXIT = 4;
		private static final int UI_NO_SEARCH_ITEMS = 5;
		private static final int UI_SEARCHING_VIEW = 6;
		private static final int UI_SEARCHING_TAGS = 7;
		private static final int UI_SEARCHING_NO_TAGS = 8;

		private final WeakReference<ActSearch> mTarget;

		UIHandler(ActSearch target) {
			mTarget = new WeakReference<ActSearch>(target);
		}

		private void exitApp() {
			mTarget.get().finish();
		}

		@Override
		public void handleMessage(Message msg) {
			ActSearch act = mTarget.get();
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

			case UI_REFRESH_LIST_A:
				// Results are read from the SDK rather than carried in the message. A non-empty
				// list shows the grid; an empty one hides it and reports no items. The adapter is
				// updated in both cases.
				ArrayList<ActiWid> widgets = act.mSdk.GetSearchData();
				if (widgets.size() > 0) {
					act.mLoadingScr.setVisibility(View.INVISIBLE);
					act.qview.setVisibility(View.VISIBLE);
					act.vShowSearchStatus("Search Results for "
							+ search_key);
				} else {
					act.mLoadingScr.setVisibility(View.INVISIBLE);
					act.qview.setVisibility(View.INVISIBLE);
					act.vShowSearchStatus("No Items found for "
							+ search_key);
				}
				act.adapter.upDateList(widgets);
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
			case UI_NO_SEARCH_ITEMS:
				act.mLoadingScr.setVisibility(View.INVISIBLE);
				act.qview.setVisibility(View.INVISIBLE);
				act.vShowSearchStatus("No Results Found");

				break;

			case UI_SEARCHING_VIEW:

				act.mLoadingScr.setVisibility(View.VISIBLE);
				act.qview.setVisibility(View.INVISIBLE);
				act.vShowSearchStatus("Searching for " + search_key);
				break;
			case UI_SEARCHING_TAGS:

				act.updatetags(msg.obj.toString());
				break;
			case UI_SEARCHING_NO_TAGS:
				act.flow.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public void onConfigurationChanged(Configuration pNewConfig) {
		super.onConfigurationChanged(pNewConfig);
	}

	private void showResultToast(final String text) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(ActSearch.this, text, Toast.LENGTH_LONG).show();
			}
		});

	}
	/**
	 * Any exception from building or showing the dialog is swallowed, so a failure just means no
	 * alert appears. The Ok button only dismisses it.
	 */
	private void showAlert(String message) {
		try{
		 
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(VCmsConstants.APP_NAME);
		builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});
		AlertDialog alert = builder.create();

		alert.show();
		}
		catch (Exception e) {
		}
	}

}
