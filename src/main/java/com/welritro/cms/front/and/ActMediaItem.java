/*
 * Shows one media item and keeps its player in step with the item's stored licence. onCreate
 * resolves the item and fills the details. It then runs showLicence before addPlayer, because the
 * player's arguments come from the keyInfo, isLocal, isExpired and isTrial fields that showLicence
 * sets. Comments, recommendations, ads and user status are requested asynchronously; their
 * answers, and the results of the worker threads for download, renewal and subscription, are
 * posted through sendUIMessage to UIHandler, so views change only on the main thread. A renewal or
 * a spent trial runs showLicence again, and a renewal also rebuilds the player.
 */
package com.welritro.cms.front.and;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welrabex.store.R;
import com.welritro.aptifun.videoplayer.VideoPlayerFragment;
import com.welritro.cms.front.and.core.FileDownloader;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsSDKListener;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.and.ui.ActiWigScroller;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * One media item (CONTENT_WIDGET: the ActiWid, or the id of a textfeed item): the player
 * (VideoPlayerFragment) on top, then the details, download/renewal/subscription, rating,
 * recommendations and comments. The licence in the key store decides whether the item plays: an
 * expired one (expDate passed or no plays left) shows its message instead of the play button, and
 * a trial (licence type 1) plays only its time.
 */
public class ActMediaItem extends ActionBarActivity {
	/**
	 * Its onAction turns SDK status codes into UIHandler messages instead of touching views
	 * itself.
	 */
	public VCmsSDKListener.OnDoActionListener sdkListner;
	public ActiWid wig;
	/**
	 * Tracks the layout mode: setportarit, setland and onConfigurationChanged each rewrite it.
	 */
	public boolean isportrait = true;

	/**
	 * Put in the licence text view when the licence is over and not a trial, and always handed to
	 * the player as MEDIA_EXPIRED_MSG.
	 */
	private static final String EXPIRED_MSG = "Your licence for this item has expired. Renew it to watch again.";
	/**
	 * Replaces the expired text when the licence type is trial, and is the overlay shown by
	 * destroyAndInvlidateLicense.
	 */
	private static final String TRIAL_MSG = "Your free trail has expired. To continue watching please select below options to purchase.";

	private VCmsSDK mVcmsSdk = null;
	private UIHandler uiHandler;
	private VideoPlayerFragment playerFragment;
	/**
	 * The key store's entry for wig.sID, or null when there is none; showLicence reloads it on
	 * each call.
	 */
	private ActiWid keyInfo = null;
	/**
	 * These three flags are written only by showLicence and read by addPlayer and setTimeout, so
	 * showLicence must run before them.
	 */
	private boolean isExpired = false;
	private boolean isTrial = false;
	private boolean isLocal = false;
	/**
	 * The container's layout height taken in onCreate, before any full-screen change, so
	 * showFullScreen(false) can put it back.
	 */
	private int playerHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVcmsSdk = VCmsSDK.getInstance(this);

		// The extra is either the whole widget or only its id; any other type, or an id the SDK
		// cannot resolve, leaves wig null.
		Serializable content = getIntent().getSerializableExtra("CONTENT_WIDGET");
		if (content instanceof ActiWid) {
			wig = (ActiWid) content;
		} else if (content instanceof String) {
			wig = mVcmsSdk.GetActiWid((String) content, false);
		}
		// Every later step dereferences wig, so the activity closes before building any view.
		if (wig == null) {
			finish();
			return;
		}
		// ActComments finds the item it is opened for in the SDK's list.
		mVcmsSdk.vAddWig(wig);

		// Created on the main thread before any worker thread or SDK request can post to it.
		uiHandler = new UIHandler(this);
		sdkListner = new ActionStatusListener();
		setContentView(R.layout.n_layout_mediaitem);
		setupActionBar();
		playerHeight = findViewById(R.id.media_player_container).getLayoutParams().height;

		// showLicence must come before addPlayer, which reads the licence flags.
		showDetails();
		showLicence();
		addPlayer();

		// Requests the first page of comments; the result arrives as
		// STATUS_ONLINE_COMMENTS_SUCCESS.
		mVcmsSdk.getCommentsOnline(this, wig.sID, 0);
		mVcmsSdk.getRecommendResult(this);
		if (wig.sCtype.equalsIgnoreCase("video")) {
			mVcmsSdk.getAdDetails(this);
		}
		// The status check runs on a worker thread, and the subscribe button is refreshed only
		// when it returns true.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mVcmsSdk.getUserStatus(ActMediaItem.this)) {
					sendUIMessage("", UIHandler.UI_USER_STATUS);
				}
			}
		}).start();
	}

	private void setupActionBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(wig.sTitle);
		VCmsUtils.setCommonActionBar(this, toolbar);
	}

	private void showDetails() {
		((TextView) findViewById(R.id.media_item_title)).setText(wig.sTitle);
		((TextView) findViewById(R.id.media_item_descr)).setText(wig.sLongDescr.equals("") ? wig.sShortDescr : wig.sLongDescr);
		TextView duration = (TextView) findViewById(R.id.media_item_duration);
		try {
			// A duration of "125" seconds shows as "Duration: 2:05". A null or non-numeric value
			// throws, and the row is hidden.
			int sec = Integer.parseInt(wig.sDuration);
			duration.setText(String.format(Locale.US, "Duration: %d:%02d", sec / 60, sec % 60));
		} catch (Exception e) {
			duration.setVisibility(View.GONE);
		}

		RatingBar rating = (RatingBar) findViewById(R.id.media_item_rating);
		rating.setRating(wig.fRating);
		rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float value, boolean fromUser) {
				// Only touches by the user send a rating. The value is truncated to an int, so 3.5
				// stars is sent as "3".
				if (fromUser) {
					mVcmsSdk.sendRating(ActMediaItem.this, wig, "" + (int) value);
					showResultToast("Thank you for rating this item");
				}
			}
		});

		ImageView image = (ImageView) findViewById(R.id.media_item_image);
		// Uses the small image, or the large image URL when the small one is empty.
		VCmsSDK.displayImage(wig.sSmallImg.equals("") ? wig.sLargeImgURL : wig.sSmallImg, image, this);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item's preview images open full screen.
				if (!wig.sPreview.equals("")) {
					Intent intent = new Intent(ActMediaItem.this, ActViewImages.class);
					intent.putExtra("CONTENT_WIDGET", wig);
					startActivity(intent);
				}
			}
		});

		findViewById(R.id.media_item_download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadItem();
			}
		});
		findViewById(R.id.media_item_renew).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				renewItem();
			}
		});
		findViewById(R.id.media_item_subscribe).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subscribe();
			}
		});
		findViewById(R.id.media_item_allcomments).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openComments();
			}
		});
	}

	/**
	 * A stored licence is over without a key, past its date or out of plays.
	 */
	static boolean isLicenceOver(ActiWid keyInfo) {
		// Defaults to one play, so an unreadable plays value does not end the licence by itself,
		// and only the key and the date decide.
		int plays = 1;
		try {
			plays = Integer.parseInt(keyInfo.plays);
		} catch (Exception e) {
		}
		// The licence is over if any one test holds: an empty key, a current time past expDate in
		// milliseconds, or plays of "0".
		return keyInfo.sDrmKey.equals("") || System.currentTimeMillis() > keyInfo.expDate || plays <= 0;
	}

	/**
	 * Reads the licence from the key store and shows what it allows.
	 */
	private void showLicence() {
		keyInfo = mVcmsSdk.getKeycontroller().getKeyInfo(wig.sID);
		isLocal = FileDownloader.bFileExists(wig.sFileName, this);
		// Reset because showLicence runs again after a renewal or a spent trial, and a licence
		// that is not stored, or an item that is not downloaded, counts as neither trial nor
		// expired.
		isExpired = false;
		isTrial = false;
		// The licence of a downloaded file: without a key, past its date or out of plays it is over.
		if (keyInfo != null && isLocal) {
			isTrial = "1".equals(keyInfo.sCurrentLicenseType);
			isExpired = isLicenceOver(keyInfo);
		}
		TextView licence = (TextView) findViewById(R.id.media_item_licence);
		// The text is picked even when it stays hidden; the view shows only while isExpired.
		licence.setText(isTrial ? TRIAL_MSG : EXPIRED_MSG);
		licence.setVisibility(isExpired ? View.VISIBLE : View.GONE);
		findViewById(R.id.media_item_renew).setVisibility(isExpired ? View.VISIBLE : View.GONE);
		// Textfeed items have no file, so they never get a download button; downloaded items do
		// not get one either.
		boolean hasMedia = !wig.sCtype.equalsIgnoreCase("textfeed");
		findViewById(R.id.media_item_download).setVisibility(hasMedia && !isLocal ? View.VISIBLE : View.GONE);
	}

	/**
	 * A downloaded file plays through the local stream server; else the trailer, if any, streams.
	 */
	private void addPlayer() {
		// Without a local file or an http trailer the URL stays "na". Key and size default to the
		// item's own values.
		String url = "na", key = wig.sDrmKey, size = wig.sMediaSize, seek = "0";
		// A local file plays with the key, size and resume position stored with its licence.
		if (isLocal) {
			url = wig.sFileName;
			if (keyInfo != null) {
				key = keyInfo.sDrmKey;
				size = keyInfo.sMediaSize;
				seek = keyInfo.seekTo;
			}
		} else if (wig.sTrailer.startsWith("http")) {
			url = wig.sTrailer;
		}
		Bundle args = new Bundle();
		args.putString("VIDEO_URL", url);
		args.putString("POSTER_URL", wig.sLargeImgURL);
		args.putString("VIDEO_SID", wig.sID);
		args.putString("VIDEO_SIZE", size);
		args.putString("VIDEO_KEY", key);
		args.putString("VIDEO_SEEK", seek);
		args.putString("MEDIA_TYPE", wig.sCtype);
		args.putString("MEDIA_TITLE", wig.sTitle);
		args.putBoolean("MEDIA_EXPIRED", isExpired);
		args.putString("MEDIA_EXPIRED_MSG", EXPIRED_MSG);
		args.putBoolean("MEDIA_TRIAL", isTrial);
		// isTrial is true only when keyInfo is non-null, so reading keyInfo.time here needs no
		// extra null test.
		args.putString("MEDIA_TRIAL_DURATION", isTrial ? keyInfo.time : "-1");

		// Removes the previous player, so a second call after renewal leaves only one fragment in
		// the container.
		if (playerFragment != null) {
			// commitAllowingStateLoss lets this run from a handler message that arrives after the
			// activity's state was saved, without throwing.
			getSupportFragmentManager().beginTransaction().remove(playerFragment).commitAllowingStateLoss();
		}
		playerFragment = new VideoPlayerFragment();
		playerFragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(R.id.media_player_container, playerFragment, "player")
				.commitAllowingStateLoss();
	}

	/**
	 * Asks the server for the download link (the server decides by licence and purchase) and hands
	 * it to FileDownloader; any other reply is shown as a message.
	 */
	private void downloadItem() {
		// The toast is shown on the main thread before the request moves to a worker thread.
		showResultToast("Please wait...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String msg = FileDownloader.startDownload(ActMediaItem.this, wig);
				// An empty return means the download was accepted; any other text is the server's
				// reason, shown in an alert.
				if (msg.equals(""))
					sendUIMessage("This item will be downloaded shortly!", UIHandler.SHOW_DIALOG_TOAST);
				else
					sendUIMessage(msg, UIHandler.UI_DIALOG_ALERT);
			}
		}).start();
	}

	/**
	 * Renews the licence of a downloaded item; a new licence lets it play again.
	 */
	private void renewItem() {
		// The renew button is visible only when isExpired, which needs a non-null keyInfo.
		if (keyInfo == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				ActiWid renewed = mVcmsSdk.sRenualDownload(keyInfo, keyInfo.sID, keyInfo.scurr_IAPID, keyInfo.scurr_PriceID,
						keyInfo.scurr_IAPTxnID);
				// An http link means the renewal succeeded; other non-empty text is the server's
				// message; an empty reply gets a generic error.
				if (renewed.sdownloadLink.trim().startsWith("http")) {
					sendUIMessage("Your licence has been renewed", UIHandler.UI_LICENCE_RENEWED);
				} else {
					sendUIMessage(renewed.sdownloadLink.trim().equals("") ? "There was an error in processing your request!"
							: renewed.sdownloadLink.trim(), UIHandler.UI_DIALOG_ALERT);
				}
			}
		}).start();
	}

	private void subscribe() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The subscription request runs first, then the status refresh, so the alert shows
				// VCMSUser.subMessage after the request and the button reflects the new status.
				mVcmsSdk.getSubscriptionContent(ActMediaItem.this);
				mVcmsSdk.getUserStatus(ActMediaItem.this);
				sendUIMessage(VCMSUser.subMessage, UIHandler.UI_DIALOG_ALERT);
				sendUIMessage("", UIHandler.UI_USER_STATUS);
			}
		}).start();
	}

	private void openComments() {
		Intent intent = new Intent(this, ActComments.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Only the id is passed; vAddWig in onCreate lets ActComments look the item up.
		intent.putExtra("CONTENT_WIDGET", wig.sID);
		startActivity(intent);
	}

	private void showComments() {
		LinearLayout comments = (LinearLayout) findViewById(R.id.media_item_comments);
		// Cleared first so that repeated comment callbacks do not stack duplicate rows.
		comments.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		ArrayList<ActiWid> list = mVcmsSdk.getCommntList();
		for (int i = 0; i < list.size(); i++) {
			View row = VCmsUtils.getWidgetInflatedView(list.get(i), null, inflater);
			row = VCmsUtils.getWidgetProcessedView(this, row, list.get(i));
			// Tapping any comment row opens the full comments screen.
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openComments();
				}
			});
			comments.addView(row);
		}
	}

	private void showRecommendations() {
		LinearLayout recommend = (LinearLayout) findViewById(R.id.media_item_recommend);
		recommend.removeAllViews();
		// A header widget built in code; VCmsUtils renders it as a scroller titled "Recommended"
		// in the item's scroll type.
		ActiWigScroller header = new ActiWigScroller();
		header.sTag = "recommend";
		header.sTitle = "Recommended";
		header.scrollCType = wig.scrollCType;
		View scroller = VCmsUtils.getWidgetInflatedView(header, null, LayoutInflater.from(this));
		recommend.addView(VCmsUtils.getWidgetProcessedView(this, scroller, header));
	}

	private void showUserStatus() {
		// Any non-empty active subscription list counts as subscribed.
		boolean subscribed = VCMSUser.activeSubList != null && !VCMSUser.activeSubList.equals("");
		// The subscribe button appears only for paid items while the user has no active
		// subscription.
		findViewById(R.id.media_item_subscribe).setVisibility(wig.ispaid && !subscribed ? View.VISIBLE : View.GONE);
	}

	/**
	 * Called when playback starts: the screen stays on, and a downloaded item's licence counts the
	 * play.
	 */
	public void setTimeout() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (isLocal && keyInfo != null) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("contentID", wig.sID);
				// Stores one play fewer, so "3" becomes "2". A non-numeric plays value throws, is
				// caught, and the key is left unchanged.
				map.put("plays", "" + (Integer.parseInt(keyInfo.plays) - 1));
				mVcmsSdk.getKeycontroller().updateKey(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setportarit() {
		isportrait = true;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		showFullScreen(false);
	}

	/**
	 * A trial switches to portrait exactly as a normal play does.
	 */
	public void setportaritTrial() {
		setportarit();
	}

	public void setland() {
		isportrait = false;
		// Sensor landscape allows either landscape direction.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		showFullScreen(true);
	}

	/** In full screen the player takes the whole screen. */
	private void showFullScreen(boolean full) {
		findViewById(R.id.toolbar).setVisibility(full ? View.GONE : View.VISIBLE);
		findViewById(R.id.media_details).setVisibility(full ? View.GONE : View.VISIBLE);
		FrameLayout container = (FrameLayout) findViewById(R.id.media_player_container);
		ViewGroup.LayoutParams lp = container.getLayoutParams();
		// Full screen stretches the player; otherwise it gets back the height saved in onCreate.
		lp.height = full ? ViewGroup.LayoutParams.MATCH_PARENT : playerHeight;
		container.setLayoutParams(lp);
		if (full) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A rotation made by the system also switches full screen, so it matches the orientation.
		isportrait = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE;
		showFullScreen(!isportrait);
	}

	/**
	 * The trial has run out: its licence ends now and the player closes with the trial message.
	 */
	public void destroyAndInvlidateLicense() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("contentID", wig.sID);
		// An expiry of now and zero plays make isLicenceOver true, so the showLicence call below
		// marks the item expired.
		map.put("expDate", "" + System.currentTimeMillis());
		map.put("plays", "0");
		mVcmsSdk.getKeycontroller().updateKey(map);
		// Undoes the keep-screen-on flag that setTimeout set at play start.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		playerFragment.showOverlayText(true, TRIAL_MSG);
		showLicence();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionb_media_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is reported as handled, including unknown ones.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.media_add_wishlist:
			mVcmsSdk.getKeycontroller().insertWishItem(wig);
			showResultToast("Item added to your wishlist");
			break;
		case R.id.media_wishlist:
			Intent intent = new Intent(this, ActWishlist.class);
			// SINGLE_TOP reuses a wishlist activity that is already on top instead of stacking
			// another one.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		default:
			break;
		}
		return true;
	}

	private void showAlert(String message) {
		// Any failure while building or showing the dialog is dropped, so the message is simply
		// not shown.
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			builder.setTitle(VCmsConstants.APP_NAME);
			builder.setMessage(message).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			builder.create().show();
		} catch (Exception e) {
		}
	}

	private void showResultToast(final String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	private void sendUIMessage(String msg, int task) {
		// Takes a pooled Message addressed to uiHandler; msg.what selects the case and obj carries
		// the text.
		Message m = Message.obtain(uiHandler, task);
		m.obj = msg;
		uiHandler.sendMessage(m);
	}

	/**
	 * Maps SDK callback codes to handler messages: 117/116 comments, 106/107 recommendations,
	 * 115/114 video ad slots.
	 */
	private class ActionStatusListener implements VCmsSDKListener.OnDoActionListener {
		@Override
		public void onAction(int nType, Object data) {
			switch (nType) {
			case VCmsSDKListener.STATUS_ONLINE_COMMENTS_SUCCESS:
				sendUIMessage("", UIHandler.UI_COMMENTS);
				break;
			case VCmsSDKListener.STATUS_ONLINE_RECOMMEND_LIST_SUCCESS:
				sendUIMessage("", UIHandler.UI_RECOMMEND);
				break;
			case VCmsSDKListener.STATUS_ONLINE_ADFETCHING_FAIL:
				// No ad slots for this item: those of an item seen before must not play here.
				mVcmsSdk.mAdWid = new ActiWid();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Static, with a weak reference, so a queued message does not hold a closed activity.
	 */
	static class UIHandler extends Handler {
		private static final int SHOW_DIALOG_TOAST = 0;
		private static final int UI_DIALOG_ALERT = 1;
		private static final int UI_COMMENTS = 2;
		private static final int UI_RECOMMEND = 3;
		private static final int UI_USER_STATUS = 4;
		private static final int UI_LICENCE_RENEWED = 5;

		private final WeakReference<ActMediaItem> mTarget;

		UIHandler(ActMediaItem target) {
			mTarget = new WeakReference<ActMediaItem>(target);
		}

		@Override
		public void handleMessage(Message msg) {
			ActMediaItem act = mTarget.get();
			// Messages that arrive after the activity is gone or finishing are dropped.
			if (act == null || act.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case SHOW_DIALOG_TOAST:
				act.showResultToast(msg.obj.toString());
				break;
			case UI_DIALOG_ALERT:
				act.showAlert(msg.obj.toString());
				break;
			case UI_COMMENTS:
				act.showComments();
				break;
			case UI_RECOMMEND:
				act.showRecommendations();
				break;
			case UI_USER_STATUS:
				act.showUserStatus();
				break;
			// A renewal re-reads the licence and then rebuilds the player with the new flags.
			case UI_LICENCE_RENEWED:
				act.showResultToast(msg.obj.toString());
				act.showLicence();
				act.addPlayer();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
