/*
 * Lists downloaded content items, lets the user open or delete each one, and shows a status text
 * when none are left. onCreate builds the adapter over aList, stores a static UIHandler and asks
 * the SDK for downloads. SDK status callbacks pass through ActionStatusListener and sendUIMessage
 * to that handler. On the main thread, the handler then reloads the list from local storage or
 * shows the empty state. A delete goes through a confirm dialog that removes the file, drops the
 * row, records a status through the key controller and checks again for an empty list. The handler
 * holds the activity only weakly and ignores messages once it is gone.
 */
package com.welritro.cms.front.and;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrabex.store.R;
import com.welritro.cms.front.and.core.FileDownloader;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsSDKListener;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiWid;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ActPlayList extends ActionBarActivity {
	public static int listval;
	private VCmsSDK mSdk = null;
	private ArrayList<ActiWid> aList;
	public TextView txtStatus;
	/**
	 * Static, so all instances share it and it holds the view of whichever instance last ran
	 * onCreate.
	 */
	public static ListView listview;
	public AdapterMyPlayList adapter;
	/**
	 * Created in onCreate; its callbacks only post to the static uiHandler and hold no reference
	 * to this activity.
	 */
	public VCmsSDKListener.OnDoActionListener DoActListenermysavedItems = null;
	private LinearLayout mLoadingScr = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.n_layout_screen_mycontent);
		setupActionBar();

		txtStatus = (TextView) findViewById(R.id.n_screen_mycontent_textview);
		txtStatus.setVisibility(View.GONE);
		// Any failure here is only logged, which leaves the fields not yet assigned (adapter,
		// listview, mLoadingScr) null for the rest of the screen's life.
		try {

			DoActListenermysavedItems = new ActionStatusListener();
			mSdk = VCmsSDK.getInstance(this);
			// Must be set before any SDK callback arrives, because sendUIMessage posts through
			// this static field; a later onCreate replaces it, and the earlier instance's handler
			// then receives nothing.
			uiHandler = new UIHandler(this);
			aList = new ArrayList<ActiWid>();
			mLoadingScr = (LinearLayout) findViewById(R.id.n_screen_mycontent_loading);
			listview = (ListView) findViewById(R.id.n_screen_mycontent_listview);
			// The adapter keeps aList itself as its data, so aList and adapter.data are one list
			// that upDateList refills in place.
			adapter = new AdapterMyPlayList(ActPlayList.this, aList);
			listview.setAdapter(adapter);


			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Hands the ActiWid at the tapped row, together with this activity, to the
					// SDK's click handling.
					VCmsSDK.vItemClicked(adapter.getWid(position), ActPlayList.this);

				}

			});
			// Any return value is ignored; the list fills only when a UI_REFRESH_LIST message
			// reaches the handler.
			mSdk.getMyDownloads(this);

		} catch (Exception e) {
			e.printStackTrace();
		}



	}


	/**
	 * Switches to the empty state only once the adapter's data has no rows left, and changes
	 * nothing while items remain. Exceptions, such as views still null after a failed onCreate,
	 * are swallowed.
	 */
	private void updateUIList() {
		try {
			if (adapter != null) {
				if (adapter.data.size()==0) {
					listview.setVisibility(View.GONE);
					mLoadingScr.setVisibility(View.INVISIBLE);
					txtStatus.setText("No Items found");
					txtStatus.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Being static, it holds no activity reference. A successful fetch maps to UI_REFRESH_LIST and
	 * a failed one to UI_NOITEMS; every other action code, and userData, are ignored.
	 */
	private static class ActionStatusListener implements
	VCmsSDKListener.OnDoActionListener {
		@Override
		public void onAction(int iAction, Object userData) {
			switch (iAction) {

			case VCmsSDKListener.STATUS_ONLINE_FETCH_SUCCESSFUL:
				sendUIMessage("", UIHandler.UI_REFRESH_LIST);
				break;

			case VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED:
				sendUIMessage("", UIHandler.UI_NOITEMS);
				break;
			}

		}
	}

	/**
	 * Writes a contentID and downloadStatus pair for w through the SDK's key controller. A null w
	 * does nothing and any exception is dropped, so the file deletion done before this call stands
	 * even if the write fails.
	 */
	private void saveDownloadStatus(ActiWid w)
	{

		if(w!=null)
		{
			try {
				HashMap<String, String> hashmap= new HashMap<String, String>();
				hashmap.put("contentID", w.sID);
				hashmap.put("downloadStatus", "4");
				VCmsSDK sdk = VCmsSDK.getInstance(getApplicationContext());
				sdk.getKeycontroller().updateKey(hashmap);
			} catch (Exception ex) {
			}

		}

	}



	private void setupActionBar() 
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("My Store");
		VCmsUtils.setCommonActionBar(this, toolbar);
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.actionb_inner_menu, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		case android.R.id.home: finish(); break;

		case R.id.apti_aboutusinner:
			Intent intent		= new Intent(ActPlayList.this,ActAboutus.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent); break;

		case R.id.apti_mydwnld_inner:
			Intent intent2 		= new Intent(ActPlayList.this,ActPlayList.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent2); break;

		case R.id.apti_search_inner:
			Intent intent4		= new Intent(ActPlayList.this, ActSearch.class);
			intent4.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent4); break;

		case R.id.apti_mypage_inner:
			Intent intent5		= new Intent(ActPlayList.this, ActMyPage.class);
			intent5.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent5); break;


		}
		return true;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	/**
	 * Posts the toast to the main thread, so callers on any thread can use it.
	 */
	private void showResultToast(final String strMsg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(ActPlayList.this, strMsg, Toast.LENGTH_LONG)
				.show();

			}
		});
	}


	/**
	 * Builds a non-cancelable alert whose Ok button only dismisses it; failures to build or show
	 * it are ignored.
	 */
	private void showAlert(final String srtMsg) {
		try {
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			alt_bld.setTitle(VCmsConstants.APP_NAME);
			alt_bld.setMessage(srtMsg).setCancelable(false)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			AlertDialog alert = alt_bld.create();
			alert.show();
		} catch (Exception ex) {

		}
	}


	public static UIHandler uiHandler;

	/**
	 * Created with no looper argument in onCreate, so it handles sendUIMessage posts on the main
	 * thread that built it.
	 */
	static class UIHandler extends Handler {

		private static final int SHOW_DIALOG_TOAST = 0;
		private static final int UI_DIALOG_ALERT = 1;
		private static final int UI_OPEN_URL = 2;
		private static final int UI_REFRESH_LIST = 3;
		private static final int UI_DIALOG_ERR_AND_EXIT = 4;
		private static final int UI_NOITEMS = 5;

		/**
		 * Held weakly so a queued message does not keep a finished activity alive; handleMessage
		 * returns early once the reference is cleared.
		 */
		private final WeakReference<ActPlayList> mTarget;

		UIHandler(ActPlayList act) {
			mTarget = new WeakReference<ActPlayList>(act);
		}

		private void exitApp() {
			final ActPlayList act = mTarget.get();
			act.finish();
		}

		@Override
		public void handleMessage(Message msg) {

			final ActPlayList act = mTarget.get();
			if (act == null) return;
			ArrayList<ActiWid> list;
			switch (msg.what) {

			// Each case that reads msg.obj relies on sendUIMessage having set it to a String; a
			// message with a null obj would throw at toString.
			case SHOW_DIALOG_TOAST:
				act.showResultToast(msg.obj.toString());
				break;
			case UI_DIALOG_ALERT:
				act.showAlert(msg.obj.toString());
				break;
			case UI_OPEN_URL:
				act.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://" + msg.obj.toString())));
				break;
			case UI_REFRESH_LIST:
				// Reloads from the SDK's local store rather than using any fetch payload. A null
				// or empty result leaves the loading view visible and the old rows in place.
				list = act.mSdk.getLocalDownloadedItems();

				if(list!=null && list.size()>0) 
				{
					act.mLoadingScr.setVisibility(View.INVISIBLE);
					act.adapter.upDateList(list);
				}
				else
				{
					act.mLoadingScr.setVisibility(View.VISIBLE);

				}
				break;

			case UI_NOITEMS:
				act.mLoadingScr.setVisibility(View.INVISIBLE);
				act.txtStatus.setVisibility(View.VISIBLE);
				act.txtStatus.setText("No Items found");
				break;

			case UI_DIALOG_ERR_AND_EXIT:
				if (msg.obj.toString() == "")
					act.finish();
				else {
					// A non-empty message appears in a non-cancelable dialog whose Ok button
					// finishes the activity through exitApp.
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(act, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
					alt_bld.setTitle(VCmsConstants.APP_NAME);
					alt_bld.setMessage(msg.obj.toString())
					.setCancelable(false)
					.setPositiveButton("Ok",new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							exitApp();
						}
					});
					alt_bld.create().show();
				}
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	}

	/**
	 * Requires uiHandler to be set. Message.obtain takes a pooled Message with uiHandler as target
	 * and type as what, and the string travels in obj.
	 */
	private static void sendUIMessage(String msg, int type) {
		final Message m = Message.obtain(uiHandler, type);
		m.obj = msg;
		uiHandler.sendMessage(m);
	}

	//My Contentadapter

	public class AdapterMyPlayList extends BaseAdapter {

		private Activity activity;
		/**
		 * Shared with the list passed to the constructor, and a null input gets a fresh list, so
		 * data is not null after construction.
		 */
		public ArrayList<ActiWid> data;
		private LayoutInflater inflater = null;
		/**
		 * Layout id for the loading row; only getPendingView reads it.
		 */
		private int iProgressView = 0;
		private boolean isLoadingData = false;
		private ImageView thumb_image = null;

		public AdapterMyPlayList(Activity a, ArrayList<ActiWid> d) {
			activity = a;
			if (null != d) {
				data = d;
			} else {
				data = new ArrayList<ActiWid>();
			}
			inflater = (LayoutInflater) a.getApplicationContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			iProgressView = R.layout.load_progress;

		}

		@Override
		public int getCount() {
			if (null != data) {
				return data.size();
			} else {
				return 0;
			}

		}

		public int getItemCount() {
			if (null != data) {
				return data.size();
			} else {
				return 0;
			}
		}

		/**
		 * Returns the boxed position rather than the item; callers needing the ActiWid use getWid,
		 * which throws for an out-of-range position.
		 */
		@Override
		public Object getItem(int pos) {
			return pos;
		}

		public ActiWid getWid(int pos) {
			return data.get(pos);
		}

		@Override
		public boolean isEmpty() {
			boolean empty = false;
			if (null == data) {
				empty = true;
			} else if (0 >= data.size()) {
				empty = true;
			}
			return empty;
		}

		/**
		 * True when there are rows or a load is flagged as in progress, so a loading list counts
		 * as having items even while data is empty.
		 */
		public boolean hasItems() {
			boolean has = false;
			if (null != data && !data.isEmpty() || isLoadingData) {
				has = true;
			}

			return has;
		}

		@Override
		public long getItemId(int pos) {

			return pos;
		}


		@Override
		public View getView(final int pos, View cV, ViewGroup parent) {
			View v = cV;

			final ActiWid wid = data.get(pos);

			// Inflates a fresh row each time and ignores cV, so every call binds text, buttons and
			// image again from data.
			v = inflater.inflate(R.layout.n_layout_mystoreitem, null);
			TextView title = (TextView) v.findViewById(R.id.title);
			TextView description = (TextView) v
					.findViewById(R.id.description);
			Button btnDlt = (Button) v.findViewById(R.id.btn_delete);
			Button bttOpen = (Button) v.findViewById(R.id.btn_opencontet);
			thumb_image = (ImageView) v.findViewById(R.id.imageView1);
			title.setText(wid.sTitle);
			description.setText(wid.sCtype);

			// Each button carries its row position as a tag that its click handler reads back, so
			// the position is the one from binding; rows rebound after notifyDataSetChanged get
			// new tags.
			bttOpen.setTag(Integer.valueOf(pos));
			bttOpen.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) {

					VCmsSDK.vItemClicked(adapter.getWid((Integer) v.getTag()), ActPlayList.this);
				}
			});
			btnDlt.setTag(Integer.valueOf(pos));
			btnDlt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) 
				{
					showdeleteDlg((Integer) v.getTag());

				}
			});
			// thumb_image was just assigned from this row, so the image loads into the row being
			// returned.
			VCmsSDK.displayImage(wid.sLargeImgURL, thumb_image, getApplicationContext());
			return v;
		}

		/**
		 * Replaces the contents in place instead of swapping the reference, so the activity's
		 * aList holds the same items; list must not be null.
		 */
		public void upDateList(ArrayList<ActiWid> list) {
			data.clear();
			data.addAll(list);
			notifyDataSetChanged();
		}

		@SuppressWarnings("unused")
		public boolean isLoadingData()
		{
			return isLoadingData;
		}

		/**
		 * Appends Items to data before setting the flag and refreshing; a null Items throws.
		 */
		public void setIsLoadingData(boolean isLoadingData,
				ArrayList<ActiWid> Items) {
			data.addAll(Items);
			setIsLoadingData(isLoadingData, true);
		}

		public void setIsLoadingData(boolean isLoadingData) {
			setIsLoadingData(isLoadingData, true);
		}

		/**
		 * The other overloads route here with needsRefresh true; this is the only place the flag
		 * is stored.
		 */
		public void setIsLoadingData(boolean isLoadingData, boolean needsRefresh) {
			this.isLoadingData = isLoadingData;
			if (needsRefresh) {
				notifyDataSetChanged();
			}
		}

		/**
		 * Returns null when no activity was given; otherwise inflates a progress row against
		 * parent without attaching it.
		 */
		protected View getPendingView(ViewGroup parent) 
		{

			View v = null;
			if (null != activity) 
			{
				LayoutInflater vi = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				v = vi.inflate(iProgressView, parent, false);
			}
			return v;
		}
		protected View getNoItemView(ViewGroup parent) 
		{
			View v = null;
			if (null != activity)
			{
				LayoutInflater vi = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.no_item_view, parent, false);
			}
			return v;
		}

	}

	/**
	 * pos is the row index read from the delete button's tag.
	 */
	public void showdeleteDlg(final int pos) 
	{

		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		alt_bld.setTitle("Delete Item");
		alt_bld.setMessage("Are you sure to delete this item , file will be deleted permanently from the Phone storage")
		.setCancelable(false)
		.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {


			@SuppressWarnings("unused")
			public void onClick(DialogInterface dialog,
					int id) {

				// Runs only while data has rows. The order is delete the file, drop the row,
				// refresh, record the status, then check for an empty list, so the empty text
				// appears right after the last row is removed.
				if(adapter!=null && adapter.data.size()>0)
				{
					ActiWid w=adapter.data.get(pos);
					FileDownloader.bFileDelete(w.sFileName, getApplicationContext());
					adapter.data.remove(pos);
					adapter.notifyDataSetChanged();
					saveDownloadStatus(w);
					updateUIList();
					Toast.makeText(getApplicationContext(), "File Succesfully deleted", Toast.LENGTH_SHORT).show();

				}

			}
		})
		.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int id) {
						// Cancelling only dismisses the dialog, leaving the item and its file
						// untouched.
						dialog.cancel();
					}
				});
		AlertDialog alert = alt_bld.create();
		alert.show();

	}
}
