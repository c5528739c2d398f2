package com.welritro.cms.front.and;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrabex.store.R;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsSDKListener;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.controls.QuiltView;
import com.welritro.cms.front.controls.QuiltViewClickListner;

import java.lang.ref.WeakReference;

/**
 * Main screen: the CMS main content (act=mscreen) in a quilt, with the user's purchases restored
 * onto it once it is online. The push service and the widget receiver lead here with a content id
 * in currentExternalWidgetID (currentExternalWidgetCat "cat" for a category); that item is fetched
 * and opened. A section header opens its store section (ActAptifun, extras subname and subHeading);
 * any other item opens through VCmsSDK.vItemClicked. SDK callbacks reach the UI only through the
 * static UIHandler.
 */
public class ActMainKScreen extends ActionBarActivity {
	/**
	 * Static, so that the push service and the widget receiver can set them before this screen
	 * exists.
	 */
	public static String currentExternalWidgetCat = "", currentExternalWidgetID = "";
	/**
	 * Replaced by each onCreate; messages go to the latest screen.
	 */
	public static UIHandler uiHandler;
	public VCmsSDKListener.OnDoActionListener DoActListener = null;

	private VCmsSDK mSdk = null;
	private AdapterAptifun adapter = null;
	private QuiltView qview = null;
	private ProgressBar mLoading = null;
	private LinearLayout layout_no_network = null;
	private TextView error_textView = null;
	private Toolbar toolbar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSdk = VCmsSDK.getInstance(getApplicationContext());
		setContentView(R.layout.act_main_kscreen);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(VCmsConstants.APP_NAME);
		VCmsUtils.setCommonActionBar(this, toolbar);

		DoActListener = new ActionStatusListener();
		// This must exist before any SDK reply can arrive. The listener posts through this static
		// field.
		uiHandler = new UIHandler(this);

		adapter = new AdapterAptifun(this, null);
		qview = (QuiltView) findViewById(R.id.main_quiltview);
		qview.setChildPadding(1);
		qview.setAdapter(adapter);
		qview.setOnClickListener(new QuiltViewClickListner() {

			@Override
			public void onQItemClick(ActiWid widget) {
				vItemClick(widget);
			}
		});
		mLoading = (ProgressBar) findViewById(R.id.main_loading);
		layout_no_network = (LinearLayout) findViewById(R.id.layout_no_network);
		error_textView = (TextView) findViewById(R.id.error_textView2);
		// The first load uses the same path as the retry button.
		connectToNetwork(null);
	}

	/**
	 * Fetches the main content; also the retry of the no-network panel (bound by view).
	 */
	public void connectToNetwork(View view) {
		layout_no_network.setVisibility(View.GONE);
		mLoading.setVisibility(View.VISIBLE);
		mSdk.getMainXMLContent(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The scrollers of this screen read the main list; ActAptifun switches the SDK to its sub
		// list.
		VCmsSDK.isSubScreen = false;
		// A pending push or widget content id; the SDK clears it once fetched.
		if (currentExternalWidgetID != null && !currentExternalWidgetID.equals(""))
			mSdk.getGcmContent(this, currentExternalWidgetID);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void vItemClick(ActiWid wid) {
		// vItemClicked opens nothing for a header: here it stands for its store section.
		if (wid.sCtype.equalsIgnoreCase("header")) {
			Intent intent = new Intent(this, ActAptifun.class);
			intent.putExtra("subname", wid.sTag);
			intent.putExtra("subHeading", wid.sTitle);
			startActivity(intent);
		} else {
			VCmsSDK.vItemClicked(wid, this);
		}
	}

	/**
	 * 101 main content (obj "cache" for the cached copy first), 102 fetch failed, 105 offline, 112
	 * the push/widget item fetched; the restore (110/111) and 113 change nothing shown.
	 */
	private static class ActionStatusListener implements VCmsSDKListener.OnDoActionListener {

		@Override
		public void onAction(int act, Object params) {
			switch (act) {
			case VCmsSDKListener.STATUS_ONLINE_FETCH_SUCCESSFUL:
				// A null param becomes "", so the handler's toString() is safe and a restore
				// follows.
				sendUIMessage(params == null ? "" : params.toString(), UIHandler.UI_REFRESH_LIST);
				break;
			case VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED:
				// Both failures show the same no-network panel with its retry, and only the text
				// differs.
				sendUIMessage("oops! Try Again.", UIHandler.UI_DIALOG_EXIT_IF_EMPTY);
				break;
			case VCmsSDKListener.STATUS_ONLINE_NETWORK_FAILED:
				sendUIMessage("Check your connection and try again.", UIHandler.UI_DIALOG_EXIT_IF_EMPTY);
				break;
			case VCmsSDKListener.STATUS_ONLINE_GCM_FETCH_SUCCESS:
				sendUIMessage("", UIHandler.UI_OPEN_GCM_WID);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * uiHandler must have been set by onCreate; replies before that fail.
	 */
	private static void sendUIMessage(String msg, int task) {
		Message m = Message.obtain(uiHandler, task);
		m.obj = msg;
		uiHandler.sendMessage(m);
	}

	static class UIHandler extends Handler {
		private static final int UI_REFRESH_LIST = 0;
		private static final int UI_DIALOG_EXIT_IF_EMPTY = 1;
		private static final int UI_OPEN_GCM_WID = 2;

		private final WeakReference<ActMainKScreen> mTarget;

		UIHandler(ActMainKScreen target) {
			mTarget = new WeakReference<ActMainKScreen>(target);
		}

		@Override
		public void handleMessage(Message msg) {
			ActMainKScreen act = mTarget.get();
			// The target is held weakly, so a message can outlive its screen.
			if (act == null) return;
			switch (msg.what) {
			case UI_REFRESH_LIST:
				act.toolbar.setTitle(VCmsConstants.APP_NAME);
				act.mLoading.setVisibility(View.GONE);
				act.layout_no_network.setVisibility(View.GONE);
				act.qview.setVisibility(View.VISIBLE);
				// The cached copy comes first and the live copy replaces it with a second refresh.
				act.adapter.upDateList(act.mSdk.GetMainData());
				// Purchases are marked on the main list, so they are restored once it is online.
				if (!msg.obj.toString().equals("cache"))
					act.mSdk.restoreTransactions(act);
				break;
			case UI_DIALOG_EXIT_IF_EMPTY:
				act.mLoading.setVisibility(View.GONE);
				act.qview.setVisibility(View.GONE);
				act.error_textView.setText(msg.obj.toString());
				act.layout_no_network.setVisibility(View.VISIBLE);
				break;
			case UI_OPEN_GCM_WID:
				// The SDK has stored the fetched item, and it opens like a tapped item.
				VCmsSDK.vItemClicked(act.mSdk.getGcmWid(), act);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
