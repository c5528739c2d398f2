/*
 * Detail screen for one app or game. onCreate builds the views from the item and starts the online
 * loads. onResume recomputes the install status and button labels. The SDK reports results through
 * ActionStatusListener, which only posts codes to UIHandler. The handler then rebuilds comments or
 * recommendations, or shows a toast or alert, on the main thread. Downloads run on a worker thread
 * and report back through the same handler. loadOnline, rateItem and showStatus are overridable,
 * and ActAudioItem replaces them for music.
 */
package com.welritro.cms.front.and;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welrabex.store.R;
import com.welritro.cms.front.and.core.FileDownloader;
import com.welritro.cms.front.and.core.VCMSpackageInfo;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsSDKListener;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.and.ui.ActiWigScroller;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Detail screen of an app or game; the item arrives as an ActiWid in the "CONTENT_WIDGET" extra
 * (VCmsSDK.vItemClicked). Shows its details and rating, downloads the package through
 * FileDownloader (which opens the installer when done), opens its screenshots (sPreview) and lists
 * the recommendations (106/107) and comments (116/117) the SDK sends to sdkListner. ActAudioItem
 * adds playback to this screen.
 */
public class ActGameItem extends ActionBarActivity {
	/**
	 * Set in onCreate and only posts to uiHandler, so whatever thread the SDK calls it on does not
	 * matter.
	 */
	public VCmsSDKListener.OnDoActionListener sdkListner;
	/**
	 * Null only when the intent lacked the extra, in which case the activity finishes at once.
	 */
	public ActiWid wig;
	VCmsSDK mSdk = null;
	Handler uiHandler;
	Button btnDownload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wig = (ActiWid) getIntent().getSerializableExtra("CONTENT_WIDGET");
		// Returning here leaves mSdk, uiHandler and the views unset; subclasses must check wig as
		// well, as ActAudioItem does.
		if (wig == null) {
			finish();
			return;
		}
		mSdk = VCmsSDK.getInstance(this);
		// Created in onCreate, so it is bound to the main thread's looper and every UI change it
		// makes runs there.
		uiHandler = new UIHandler(this);
		sdkListner = new ActionStatusListener();
		setContentView(R.layout.n_layout_itemdetail);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(wig.sTitle);
		VCmsUtils.setCommonActionBar(this, toolbar);

		((TextView) findViewById(R.id.n_item_title)).setText(wig.sTitle);
		((TextView) findViewById(R.id.n_item_descr)).setText(wig.sLongDescr.equals("") ? wig.sShortDescr : wig.sLongDescr);
		VCmsSDK.displayImage(wig.sLargeImgURL, (ImageView) findViewById(R.id.n_item_image), getApplicationContext());
		RatingBar rating = (RatingBar) findViewById(R.id.n_item_rating);
		rating.setRating(wig.fRating);
		rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float value, boolean fromUser) {
				// Only touches send a rating, cast down to whole stars: 3.5 sends "3".
				if (fromUser)
					rateItem("" + (int) value);
			}
		});
		btnDownload = (Button) findViewById(R.id.n_item_download);
		btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadItem();
			}
		});
		// Subclasses replace this and rateItem to use their own SDK calls.
		loadOnline();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputed on every resume, so returning from the installer updates the label and
		// button.
		showStatus();
	}

	void loadOnline() {
		mSdk.getCommentsOnline(this, wig.sID, 0);
		mSdk.getRecommendResult(this);
	}

	void rateItem(String sRate) {
		mSdk.sendRating(this, wig, sRate);
	}

	/**
	 * The status is the one restoreTransactions gave the item (app_status), unless the package is
	 * installed: then a higher server version code means "Upgrade", otherwise "Installed".
	 */
	void showStatus() {
		String status = wig.app_status;
		ArrayList<VCMSpackageInfo> lstAppPack = VCmsUtils.getInstalledApps(this, false);
		// No break, so the last matching package decides: server version 12 over installed 10
		// gives "Upgrade", and equal or lower gives "Installed".
		for (int k = 0; k < lstAppPack.size(); k++) {
			if (lstAppPack.get(k).pname.equalsIgnoreCase(wig.sPackageName))
				status = wig.iVersionCode > lstAppPack.get(k).versionCode ? "Upgrade" : "Installed";
		}
		((TextView) findViewById(R.id.n_item_status)).setText("Version " + wig.iVersionCode + (status.equals("") ? "" : " - " + status));
		if (status.equals("Upgrade") || status.equals("Installed"))
			btnDownload.setText(status);
		else
			btnDownload.setText(wig.ispaid && !wig.bIsPurchased ? "Buy" : "Download");
		// Only "Installed" disables the button; "Upgrade" keeps it active so the newer package can
		// be downloaded.
		btnDownload.setEnabled(!status.equals("Installed"));

		Button btnScreens = (Button) findViewById(R.id.n_item_screens);
		btnScreens.setVisibility(wig.sPreview.equals("") ? View.GONE : View.VISIBLE);
		// A new listener is set on every resume and replaces the previous one.
		btnScreens.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActGameItem.this, ActViewImages.class);
				i.putExtra("CONTENT_WIDGET", wig);
				startActivity(i);
			}
		});
	}

	/**
	 * The server decides from the item whether it may be downloaded: a reply that is not an http
	 * link is a message for the user.
	 */
	void downloadItem() {
		// startDownload waits on the server, so it runs off the main thread and reports only
		// through sendUIMessage.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String msg = FileDownloader.startDownload(ActGameItem.this, wig);
				// An empty reply means the download was accepted; any other text is shown in an
				// alert.
				if (msg.equals(""))
					sendUIMessage("This item will be downloaded shortly!", UIHandler.SHOW_DIALOG_TOAST);
				else
					sendUIMessage(msg, UIHandler.UI_DIALOG_ALERT);
			}
		}).start();
	}

	void showComments() {
		LinearLayout box = (LinearLayout) findViewById(R.id.n_item_comments);
		ArrayList<ActiWid> list = mSdk.getCommntList();
		// Cleared first, so repeated 117 callbacks do not duplicate the comment views.
		box.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			View vw = VCmsUtils.getWidgetInflatedView(list.get(i), null, getLayoutInflater());
			box.addView(VCmsUtils.getWidgetProcessedView(this, vw, list.get(i)));
		}
		// An empty list shows the prompt in place of comments.
		if (list.size() == 0)
			((TextView) findViewById(R.id.n_item_comments_title)).setText("Be The First To Comment");
	}

	/**
	 * A scroller header tagged "recommend" makes VCmsUtils draw the SDK's recommendations.
	 */
	void showRecommend() {
		LinearLayout box = (LinearLayout) findViewById(R.id.n_item_recommend);
		ActiWigScroller header = new ActiWigScroller();
		header.sTag = "recommend";
		header.sTitle = "Recommended";
		View vw = VCmsUtils.getWidgetInflatedView(header, null, getLayoutInflater());
		box.removeAllViews();
		// The header is drawn again on each 106, replacing any earlier one.
		box.addView(VCmsUtils.getWidgetProcessedView(this, vw, header));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		// Every menu item counts as handled, so nothing reaches the default handling.
		return true;
	}

	void showAlert(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(VCmsConstants.APP_NAME);
		// The dialog cannot be cancelled; Ok only dismisses it.
		builder.setMessage(message).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.create().show();
	}

	void sendUIMessage(String msg, int task) {
		// The message targets uiHandler and carries the text in obj; handlers read obj as text, so
		// every sender passes a string, "" when unused.
		Message m = Message.obtain(uiHandler, task);
		m.obj = msg;
		uiHandler.sendMessage(m);
	}

	/**
	 * Static, with a weak reference, so messages still queued after the activity ends do not keep
	 * it in memory.
	 */
	static class UIHandler extends Handler {
		static final int SHOW_DIALOG_TOAST = 0;
		static final int UI_DIALOG_ALERT = 1;
		static final int UI_REFRESH_COMMENTS = 2;
		static final int UI_NO_COMMENTS = 3;
		static final int UI_REFRESH_RECOMMEND = 4;
		static final int UI_NO_RECOMMEND = 5;

		private final WeakReference<ActGameItem> mTarget;

		UIHandler(ActGameItem target) {
			mTarget = new WeakReference<ActGameItem>(target);
		}

		@Override
		public void handleMessage(Message msg) {
			ActGameItem act = mTarget.get();
			// Messages arriving after the activity is gone or closing are dropped.
			if (act == null || act.isFinishing())
				return;
			switch (msg.what) {
			case SHOW_DIALOG_TOAST:
				Toast.makeText(act, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case UI_DIALOG_ALERT:
				act.showAlert(msg.obj.toString());
				break;
			case UI_REFRESH_COMMENTS:
				act.showComments();
				break;
			case UI_NO_COMMENTS:
				((TextView) act.findViewById(R.id.n_item_comments_title)).setText("Be The First To Comment");
				break;
			case UI_REFRESH_RECOMMEND:
				act.showRecommend();
				break;
			case UI_NO_RECOMMEND:
				// With no recommendations, the whole box is hidden and not left empty.
				act.findViewById(R.id.n_item_recommend).setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Maps SDK codes to handler messages so the views change on the UI thread: 117 comments
	 * received, 116 none or no connection, 106 recommendations received, 107 none.
	 */
	class ActionStatusListener implements VCmsSDKListener.OnDoActionListener {
		@Override
		public void onAction(int nType, Object data) {
			switch (nType) {
			case VCmsSDKListener.STATUS_ONLINE_COMMENTS_SUCCESS:
				sendUIMessage("", UIHandler.UI_REFRESH_COMMENTS);
				break;
			case VCmsSDKListener.STATUS_ONLINE_COMMENTS_FAIL:
				sendUIMessage("", UIHandler.UI_NO_COMMENTS);
				break;
			case VCmsSDKListener.STATUS_ONLINE_RECOMMEND_LIST_SUCCESS:
				sendUIMessage("", UIHandler.UI_REFRESH_RECOMMEND);
				break;
			case VCmsSDKListener.STATUS_ONLINE_RECOMMEND_LIST_FAIL:
				sendUIMessage("", UIHandler.UI_NO_RECOMMEND);
				break;
			default:
				break;
			}
		}
	}
}
