/*
 * Lists the user's downloads. onCreate binds an adapter over an empty list, posts an initial
 * refresh and asks the VCmsSDK singleton to fetch the downloads. ActionStatusListener, held as
 * DoActListenerInner, turns fetch success and failure codes into messages for the static
 * UIHandler. The handler reads the SDK's stored downloads list and pushes it into the adapter, or
 * shows a no-items message. It reaches the activity through a weak reference and ignores messages
 * once the activity is gone.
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
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrabex.store.R;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsSDKListener;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiWid;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActMyDownloads extends ActionBarActivity {
	/**
	 * Static so that the static sendUIMessage and ActionStatusListener can reach the screen; each
	 * new instance replaces it.
	 */
	public static UIHandler uiHandler;
	public static ListView listview;
	public static int listval = 0;
	private ArrayList<ActiWid> aList;
	public AdapterMyDownloads adapter;
	public TextView txtStatus;
	public int positioninlist = 0;
	private VCmsSDK mSdk = null;
	public VCmsSDKListener.OnDoActionListener DoActListenerInner = null;
	private LinearLayout mLoadingScr = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_layout_screen_mycontent);
		setupActionBar();

		txtStatus = (TextView) findViewById(R.id.n_screen_mycontent_textview);
		txtStatus.setVisibility(View.GONE);
		try {
			DoActListenerInner = new ActionStatusListener();
			mSdk = VCmsSDK.getInstance(this);

			// The handler has to exist before the sendUIMessage call below, which posts through
			// it.
			uiHandler = new UIHandler(this);
			aList = new ArrayList<ActiWid>();
			mLoadingScr = (LinearLayout) findViewById(R.id.n_screen_mycontent_loading);
			listview = (ListView) findViewById(R.id.n_screen_mycontent_listview);
			adapter = new AdapterMyDownloads(this, this.aList);
			listview.setAdapter(adapter);

			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// A tapped row is resolved through the adapter's getWid and handed to the
					// SDK's shared click handling.
					ActiWid item = adapter.getWid(arg2);
					VCmsSDK.vItemClicked(item, ActMyDownloads.this);

				}
			});
			// The initial refresh shows any downloads the SDK already holds, or leaves the loading
			// view up while the fetch runs.
			sendUIMessage("", UIHandler.UI_REFRESH_LIST);
			mSdk.getMyDownloads(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupActionBar() {

		Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
		mActionBarToolbar.setTitle("My Downloads");
		VCmsUtils.setCommonActionBar(this, mActionBarToolbar);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.actionb_inner_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		case R.id.apti_mypage_inner:
			i = new Intent(this, ActMyPage.class);
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			break;
		case R.id.apti_search_inner:
			i = new Intent(this, ActSearch.class);
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			break;
		case R.id.apti_aboutusinner:
			i = new Intent(this, ActAboutus.class);
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			break;
		case R.id.apti_mydwnld_inner:
			i = new Intent(this, ActMyDownloads.class);
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void showResultToast(String msg) {
		final String res = msg;
		// Posted through runOnUiThread, so it can be called from any thread.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(ActMyDownloads.this, res, Toast.LENGTH_LONG)
						.show();
			}
		});

	}

	private void showAlert(String err) {
		try {
			// The dialog cannot be cancelled and its Ok button only dismisses it; any failure
			// while building or showing it is ignored.
			AlertDialog.Builder dialog = new AlertDialog.Builder(this,
					AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			dialog.setTitle("Media Store");
			dialog.setMessage(err).setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface paramDialogInterface,
										int paramInt) {
									return;
								}
							});
			dialog.show();

		} catch (Exception e) {
		}

	}



	private static void sendUIMessage(String data, int flag) {
		// The text travels as msg.obj, and the handler cases read it back with toString.
		Message msg = Message.obtain(uiHandler, flag);
		msg.obj = data;
		uiHandler.sendMessage(msg);
	}

	private static class ActionStatusListener implements VCmsSDKListener.OnDoActionListener {

		// 101: downloads loaded, 102: loading failed
		@Override
		public void onAction(int what, Object obj) {
			// Fetch success triggers a list refresh and fetch failure shows the no-items state;
			// other codes are ignored.
			switch (what) {
			case VCmsSDKListener.STATUS_ONLINE_FETCH_SUCCESSFUL:
				sendUIMessage("", UIHandler.UI_REFRESH_LIST);
				break;
			case VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED:
				sendUIMessage("", UIHandler.UI_NOITEMS);
				break;

			default:
				break;
			}

		}
	}

	static class UIHandler extends Handler {
		/**
		 * Message codes for handleMessage; sendUIMessage passes one of them as msg.what.
		 */
		private static final int SHOW_DIALOG_TOAST = 0;
		private static final int UI_DIALOG_ALERT = 1;
		private static final int UI_OPEN_URL = 2;
		private static final int UI_REFRESH_LIST = 3;
		private static final int UI_DIALOG_ERR_AND_EXIT = 4;
		private static final int UI_NOITEMS = 5;

		/**
		 * A weak reference lets the activity be collected while messages are still queued.
		 */
		private final WeakReference<ActMyDownloads> mTarget;

		UIHandler(ActMyDownloads activity) {
			mTarget = new WeakReference<ActMyDownloads>(activity);
		}

		// Finishes the activity
		private void exitApp() {
			mTarget.get().finish();
		}

		@Override
		public void handleMessage(Message msg) {

			final ActMyDownloads parent = mTarget.get();
			// Messages that arrive after the activity has been collected are dropped.
			if (parent == null) return;
			String data;
			switch (msg.what) {

			case UI_DIALOG_ERR_AND_EXIT:
				data = msg.obj.toString();
				// Empty text closes the screen at once; otherwise an alert is shown, and its Ok
				// button closes the screen.
				if (data.isEmpty()) {
					parent.finish();
				} else {
					AlertDialog.Builder dialog = new AlertDialog.Builder(parent,
							AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
					dialog.setTitle(VCmsConstants.APP_NAME);
					dialog.setMessage(msg.obj.toString())
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											exitApp();
										}
									});
					dialog.show();
				}
				break;
			case SHOW_DIALOG_TOAST:
				data = msg.obj.toString();
				parent.showResultToast(data);
				break;

			case UI_DIALOG_ALERT:
				data = msg.obj.toString();
				parent.showAlert(data);
				break;
			case UI_REFRESH_LIST:
				ArrayList<ActiWid> list = parent.mSdk.getMyDownloadsdata();
				// A non-empty list hides the loading view and goes into the adapter; an empty list
				// keeps the loading view visible, as on the first refresh before any fetch
				// completes.
				if (list.size() > 0) {
					parent.mLoadingScr.setVisibility(View.INVISIBLE);
					parent.adapter.upDateList(list);
				} else {
					parent.mLoadingScr.setVisibility(View.VISIBLE);
				}

				break;

			case UI_OPEN_URL:
				data = msg.obj.toString();
				// The data is prefixed with the http scheme, so it must be a host and path without
				// a scheme.
				parent.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://" + data)));
				break;
			case UI_NOITEMS:
				// Hides the loading view and shows the status text in its place.
				parent.mLoadingScr.setVisibility(View.INVISIBLE);
				parent.txtStatus.setVisibility(View.VISIBLE);
				parent.txtStatus.setText("No Items found");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

}
