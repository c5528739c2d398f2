/*
 * Shows the items of one content widget, passed in the launching intent under "CONTENT_WIDGET", as
 * an endless list on a single pager page with a category quilt view above it. Loading is driven by
 * messages: layout, scroll-end and list callbacks post UI_INVOKE_LOAD_MORE through the static
 * sendUIMessage, and the handler asks the SDK for more items with getAdditionalXMLOnline.
 * ActionStatusListener turns SDK status codes into refresh messages. The refresh messages make
 * each TabFragment pull tagged items from the SDK and append them. The first page's adapter
 * loading flag keeps a second request from starting while one is pending.
 */
package com.welritro.cms.front.and;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welrabex.store.R;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsSDKListener;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.controls.ObservableScrollView;
import com.welritro.cms.front.controls.QuiltView;
import com.welritro.cms.front.controls.QuiltViewClickListner;
import com.welritro.cms.front.controls.ScrollViewListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActAptifunInner extends ActionBarActivity {
	/**
	 * Static so that the static sendUIMessage and ActionStatusListener can reach it; onCreate
	 * replaces it, so messages go to the handler of the instance created last.
	 */
	private static Handler uiHandler;
	private ActionBar actionbar = null;
	/**
	 * Page id taken from wigGroup.sID; passed to GetUpdatedItemsTagged to select this page's
	 * items.
	 */
	private String sCurrPage = "0";
	VCmsSDK mSdk = null;
	public VCmsSDKListener.OnDoActionListener DoActListener = null;
	// setting screen stuff
	private QuiltView listviewCat;
	private AdapterAptifunInner adapterCats;
	private Button btnPlaceHolder;
	private Button mButtonCat;
	private ViewPager mViewPager;
	private CollectionPagerAdapter mCollectionPagerAdapter;
	public ActiWid wigGroup;
	private LinearLayout frmMain;
	/**
	 * True until the first global layout pass, so the layout listener asks for the initial load
	 * only once.
	 */
	private boolean isinitiated = true;
	LayoutInflater mInflater;
	ProgressBar progress_inner = null;
	TextView nodata_avail = null;
	FrameLayout inner_banner_ad = null;
	private boolean isadshown = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSdk = VCmsSDK.getInstance(this);
		// Set true here so the load requests that follow pass the handler's network check.
		mSdk.bIsNetworkAvailable = true;
		wigGroup = (ActiWid) getIntent().getSerializableExtra(
				"CONTENT_WIDGET");
		// Every later step dereferences wigGroup, so without it the screen finishes before any
		// view setup.
		if (wigGroup == null) {
			finish();
			return;
		}
		sCurrPage = wigGroup.sID;
		DoActListener = new ActionStatusListener();

		// The handler must exist before the layout listener, the quilt view or the fragments post
		// messages through sendUIMessage.
		uiHandler = new UIHandler(this);
		setContentView(R.layout.n_layout_screen_inner_new);

		inner_banner_ad = (FrameLayout) findViewById(R.id.inner_banner_ad);
		frmMain = (LinearLayout) findViewById(R.id.n_si_new_frameLayout_main);
		// Global layout fires on every layout pass. The flag is cleared on the first pass even
		// when the network flag is false, so this listener never retries later.
		frmMain.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (mSdk.bIsNetworkAvailable && isinitiated) {
							sendUIMessage("", UIHandler.UI_INVOKE_LOAD_MORE);
						}
						isinitiated = false;

					}
				});
		btnPlaceHolder = (Button) findViewById(R.id.n_si_new_btn_dummy);
		// Page Adapter starts

		mCollectionPagerAdapter = new CollectionPagerAdapter(
				getSupportFragmentManager());
		// Fragments are built up front rather than on demand, because getItem(0) is read below and
		// by the handler before the pager shows any page.
		mCollectionPagerAdapter.vInit();

		// category adapter starts

		ArrayList<ActiWid> catItems = new ArrayList<ActiWid>();
		// Starts with no categories; vToggleDrawer hides the placeholder button while this
		// adapter's data is empty.
		adapterCats = new AdapterAptifunInner(this, catItems,
				R.layout.n_view_load_progress);
		progress_inner = (ProgressBar) findViewById(R.id.progress_inner);
		nodata_avail = (TextView) findViewById(R.id.nodata_avail);

		listviewCat = (QuiltView) findViewById(R.id.n_si_new_cat_listview1);
		listviewCat.setAdapter(adapterCats);

		listviewCat.setOnClickListener(new QuiltViewClickListner() {

			@Override
			public void onQItemClick(ActiWid wid) {
				vItemClick(wid);

			}

		});

		listviewCat.setScrollViewListener(new ScrollViewListener() {

			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x,
					int y, int oldx, int oldy) {
			}

			@Override
			public void onLastReached() {
				// Reaching the bottom of the quilt view asks for the next batch; the handler
				// ignores the request while one is already loading.
				sendUIMessage("", UIHandler.UI_INVOKE_LOAD_MORE);

			}
		});

		setupActionBar();
		// set up the ViewPager with the sections adapter.

		mViewPager = (ViewPager) findViewById(R.id.n_si_new_pgr);
		mViewPager.setAdapter(mCollectionPagerAdapter);
		mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {

			@Override
			public void transformPage(View page, float position) {
				final float normalizedposition = Math.abs(Math.abs(position)
						- 1);
			}
		});

		mButtonCat = (Button) findViewById(R.id.n_si_new_aptibtn1);

		// Hides the placeholder when the first page already has items or the widget reports
		// nothing more to load.
		if (((TabFragment) mCollectionPagerAdapter.getItem(0)).adapterList.data
				.size() > 0 || wigGroup.iHasMore == 0)
			vToggleDrawer();

	}

	/**
	 * Builds a plain-text ACTION_SEND with fixed subject and body and lets the user pick the
	 * target app in a chooser.
	 */
	private void showShareDlg() {

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = "extra text that you want to put";
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Subject test");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));

	}

	private void setupActionBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(wigGroup.sTitle);
		VCmsUtils.setCommonActionBar(this, toolbar);

	}

	/**
	 * One-way: once the placeholder is GONE it is never shown again here. Any exception, such as
	 * views not yet found, is swallowed.
	 */
	private void vToggleDrawer() {
		try {
			if (btnPlaceHolder.getVisibility() == View.GONE)
				return;

			if (adapterCats.data.isEmpty())
				btnPlaceHolder.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}

	/**
	 * One list page. The activity reference and index are set directly in getInstance rather than
	 * through fragment arguments, and iUpdate fills the list from the SDK.
	 */
	public static class TabFragment extends Fragment {

		public static final String ARG_OBJECT = "HOME_VIEW_TYPE";
		public AdapterInnerListView adapterList = null;
		private ArrayList<ActiWid> al;
		private EndlessListView qview;
		private ActAptifunInner mactivity = null;
		private String sTag = "";
		private int iFIndex = 0;
		int currentVisibleItemCount = 0;
		int currentFirstVisibleItem = 0;
		int currentScrollState = 0;

		/**
		 * Resets wigGroup.iItemCount to the size of the new empty list, which is 0, so the count
		 * restarts whenever a fragment is created.
		 */
		public static TabFragment getInstance(int iFIndex,
				ActAptifunInner activity) {
			TabFragment myFragment = new TabFragment();
			myFragment.mactivity = activity;
			myFragment.iFIndex = iFIndex;
			myFragment.sTag = myFragment.sGetTag(iFIndex);
			myFragment.al = new ArrayList<ActiWid>();
			activity.wigGroup.iItemCount = myFragment.al.size();
			myFragment.adapterList = new AdapterInnerListView(activity,
					myFragment.al);
			return myFragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View rootView = inflater.inflate(
					R.layout.n_layout_screen_inner_fragment, container, false);

			qview = (EndlessListView) rootView
					.findViewById(R.id.n_sh_fragment_quiltView);
			qview.setLoadingView(R.layout.n_view_load_progress);

			qview.setListener(new EndlessListView.EndLessListener() {
				@Override
				public void loadData() {
					// Asks for more only while the widget reports more items; the handler checks
					// iHasMore again and also checks the loading flag.
					if (mactivity != null && mactivity.wigGroup.iHasMore > 0)
						sendUIMessage("", UIHandler.UI_INVOKE_LOAD_MORE);
				}
			});

			qview.setAdapter(adapterList);

			return rootView;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
		}

		/**
		 * Fetches this page's items of kind "item" for the current page and tag, appends them and
		 * adds their number to iItemCount. When none come back, an empty footer is added.
		 * Exceptions are printed and dropped, for example a null qview before onCreateView has
		 * run.
		 */
		public void iUpdate() {

			try {
				sTag = sGetTag(iFIndex);

				ArrayList<ActiWid> items = mactivity.mSdk
						.GetUpdatedItemsTagged(mactivity.sCurrPage, sTag,
								"item");

				System.out.println("kkkkkkkk:::" + items.size());
				if (items != null && items.size() > 0) {

					mactivity.wigGroup.iItemCount += items.size();
					qview.addNewData(items);

					// Loading stays enabled while iHasMore is positive; otherwise stopLoading is
					// set so the list stops asking for more.
					if (mactivity != null && mactivity.wigGroup.iHasMore > 0) {

					} else {
						qview.stopLoading = true;
					}
				} else {
					qview.addEmpty();
				}

				// After the update, an adapter with no items makes the activity show its "no data"
				// text.
				if (adapterList != null && !adapterList.hasItems()) {
					sendUIMessage("", UIHandler.UI_NO_DATA);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void iUpdateNodata() {

			qview.addEmpty();
		}

		/**
		 * Maps a page index to an SDK tag. Indexes 0, 1 and any other index give "", and 2 gives
		 * "top"; with one page only index 0, and so "", is used.
		 */
		private String sGetTag(int iPosi) {
			String sTag = "";
			switch (iPosi) {

			case 0: {
				sTag = "";
				break;
			}

			case 1: {
				sTag = "";
				break;
			}

			case 2: {
				sTag = "top";
				break;
			}

			default:
				break;
			}
			return sTag;
		}

	}

	/**
	 * Keeps its own list of fragments and returns those instances from getItem. NUM_ITEMS is 1, so
	 * vInit builds a single page.
	 */
	public class CollectionPagerAdapter extends FragmentPagerAdapter {
		final int NUM_ITEMS = 1;
		private final ArrayList<Fragment> mFragments;

		public CollectionPagerAdapter(FragmentManager fm) {
			super(fm);
			mFragments = new ArrayList<Fragment>();
		}

		public void vInit() {

			for (int i = 0; i < NUM_ITEMS; i++) {
				TabFragment tfragment = getNewFragment(i);
				mFragments.add(tfragment);
			}
		}

		public TabFragment getNewFragment(int iFIndex) {
			TabFragment fragment = TabFragment.getInstance(iFIndex,
					ActAptifunInner.this);
			fragment.iFIndex = iFIndex;

			return fragment;
		}

		/**
		 * The handler casts every item to TabFragment, so a fragment of another type added here
		 * makes those casts throw; the handler catches the exception and skips that refresh.
		 */
		public void addFragment(Fragment f) {

			mFragments.add(f);
			notifyDataSetChanged();

		}

		public void removeFragment(int idx) {

			mFragments.remove(idx);
			notifyDataSetChanged();

		}

		@Override
		public Fragment getItem(int i) {
			return mFragments.get(i);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		/**
		 * Has titles for four positions, although vInit creates only position 0.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			String NameStr = "";
			switch (position) {
			case 0: {
				NameStr = "HOME";
				break;
			}

			case 1: {
				NameStr = "Latest";
				break;
			}

			case 2: {
				NameStr = "Popular";
				break;
			}

			case 3: {
				NameStr = "Categories";
				break;
			}

			default:
				break;
			}
			return NameStr;
		}

	}

	/**
	 * Moves the pager to the index of the selected tab.
	 */
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		mViewPager.setCurrentItem(tab.getPosition());
	}

	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.actionb_home_menu, menu);
		return true;
	}

	public boolean onShareTargetSelected(ShareActionProvider source,
			Intent intent) {
		startActivity(intent);

		return true;
	}

	public Intent getDefaultShareIntent() {
		Intent intent = new Intent();

		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, "text to share");
		intent.setType("text/plain");

		return intent;
	}

	/**
	 * Each menu entry starts its screen with NEW_TASK and SINGLE_TOP, and home finishes this
	 * screen. Every item, including unknown ones, returns true and counts as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.menu_down_manager:
			Intent downloadsIntent = new Intent(this, ActDownloads.class);
			downloadsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(downloadsIntent);
			break;
		case R.id.menu_aboutus:
			Intent aboutUsIntent = new Intent(this, ActAboutus.class);
			aboutUsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(aboutUsIntent);
			break;
		case R.id.menu_item_share:

			showShareDlg();
			break;
		case R.id.menu_mydwnlds:
			Intent mydwnact = new Intent(this, ActMyDownloads.class);
			mydwnact.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(mydwnact);
			break;
		case R.id.menu_mypage:
			Intent myPgact = new Intent(this, ActMyPage.class);
			myPgact.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(myPgact);
			break;
		case R.id.menu_video_folder:
			Intent videoactivity = new Intent(this, ActPlayList.class);
			videoactivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(videoactivity);
			break;
		case R.id.menu_search_home:
			Intent searchIntent = new Intent(this, ActSearch.class);
			searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(searchIntent);
			break;
		case android.R.id.home:

			finish();
			break;

		}
		return true;

	}

	/**
	 * Static, so it holds no activity reference and reaches the UI only through sendUIMessage. A
	 * failed first fetch sends a non-empty error text, so the handler shows an alert rather than
	 * finishing.
	 */
	private static class ActionStatusListener implements
			VCmsSDKListener.OnDoActionListener {

		@Override
		public void onAction(int actionType, Object data) {
			switch (actionType) {
			case VCmsSDKListener.STATUS_ONLINE_FETCH_SUCCESSFUL:
				sendUIMessage("", UIHandler.UI_REFRESH_LIST);
				break;
			case VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED:
				sendUIMessage(
						"We are unable to connect to the internet!",
						UIHandler.UI_DIALOG_ERR_AND_EXIT);

				break;

			case VCmsSDKListener.STATUS_ONLINE_FETCH_MORE_SUCCESSFUL:

				sendUIMessage("", UIHandler.UI_REFRESH_LIST_APPEND);
				break;

			case VCmsSDKListener.STATUS_ONLINE_FETCH_MORE_FAILED:

				sendUIMessage("", UIHandler.UI_REFRESH_LIST_NOAPPEND);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Holds the activity weakly, so queued messages do not keep a finished activity alive; once it
	 * is collected, messages are dropped.
	 */
	static class UIHandler extends Handler {

		private static final int SHOW_DIALOG_TOAST = 0x00;
		private static final int UI_DIALOG_ALERT = 0x01;

		private static final int UI_OPEN_URL = 0x02;
		private static final int UI_REFRESH_LIST = 0x03;
		private static final int UI_DIALOG_ERR_AND_EXIT = 0x04;
		private static final int UI_REFRESH_LIST_APPEND = 0x05;
		private static final int UI_REFRESH_LIST_NOAPPEND = 0x06;
		private static final int UI_INVOKE_LOAD_MORE = 0x07;
		private static final int UI_NO_DATA = 0x0a;
		private final WeakReference<ActAptifunInner> mTarget;

		UIHandler(ActAptifunInner target) {
			mTarget = new WeakReference<ActAptifunInner>(target);
		}

		private void exitApp() {
			mTarget.get().finish();
		}

		@Override
		public void handleMessage(Message msg) {
			ActAptifunInner target = mTarget.get();
			if (target == null) return;
			switch (msg.what) {
			case SHOW_DIALOG_TOAST: {
				target.showResultToast(msg.obj.toString());
				break;
			}
			case UI_DIALOG_ALERT: {
				target.showAlert(msg.obj.toString());
				break;
			}

			// The text compares by reference. The literal "" passed through sendUIMessage is the
			// same interned string, so an empty message finishes the screen and any other text
			// shows an alert.
			case UI_DIALOG_ERR_AND_EXIT: {
				target.nodata_avail.setVisibility(View.VISIBLE);
				if (msg.obj.toString() == "") {
					target.finish();
				} else
					target.showAlert(msg.obj.toString());
				break;

			}
			case UI_OPEN_URL: {

				target.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://" + msg.obj.toString())));
				break;
			}

			// Each fragment appends its new items, the progress bar is hidden, category items are
			// requested and the placeholder is rechecked. Unlike NOAPPEND, this path does not
			// reset the loading flag itself.
			case UI_REFRESH_LIST_APPEND: {

				try {

					for (int i = 0; i < target.mCollectionPagerAdapter
							.getCount(); i++) {
						TabFragment fr = (TabFragment) target.mCollectionPagerAdapter
								.getItem(i);
						fr.iUpdate();
					}

					if (target.progress_inner != null)
						target.progress_inner.setVisibility(View.GONE);
					target.mSdk.GetUpdatedItemsTagged(target.sCurrPage, "",
							"cat");

					target.vToggleDrawer();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			// Same update as the append path, except the loading flag of the first page is cleared
			// afterwards so the next load-more request can proceed.
			case UI_REFRESH_LIST_NOAPPEND: {

				try {
					if (target.progress_inner != null)
						target.progress_inner.setVisibility(View.GONE);
					for (int i = 0; i < target.mCollectionPagerAdapter
							.getCount(); i++) {
						TabFragment fr = (TabFragment) target.mCollectionPagerAdapter
								.getItem(i);
						fr.iUpdate();
					}

					((TabFragment) target.mCollectionPagerAdapter.getItem(0)).adapterList
							.setIsLoadingData(false);
					target.vToggleDrawer();

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case UI_REFRESH_LIST: {

				try {

					for (int i = 0; i < target.mCollectionPagerAdapter
							.getCount(); i++) {
						TabFragment fr = (TabFragment) target.mCollectionPagerAdapter
								.getItem(i);
						fr.iUpdate();
					}
					if (target.progress_inner != null)
						target.progress_inner.setVisibility(View.GONE);
					target.mSdk.GetUpdatedItemsTagged(target.sCurrPage, "",
							"cat");

					target.vToggleDrawer();
				} catch (Exception e) {

					e.printStackTrace();
				}

				break;
			}
			// Runs only while the network flag is true. The loading flag is set before the
			// request, so with iHasMore 2 the first scroll-end starts a fetch and a second one
			// before the reply does nothing. With iHasMore 0, the first page shows its empty
			// footer.
			case UI_INVOKE_LOAD_MORE: {
				try {

					if (target.mSdk.bIsNetworkAvailable) {

						if (target.wigGroup.iHasMore > 0
								&& !((TabFragment) target.mCollectionPagerAdapter
										.getItem(0)).adapterList
										.isLoadingData()) {

							((TabFragment) target.mCollectionPagerAdapter
									.getItem(0)).adapterList
									.setIsLoadingData(true);
							target.mSdk.getAdditionalXMLOnline(target);
						} else if (target.wigGroup.iHasMore <= 0) {
							((TabFragment) target.mCollectionPagerAdapter
									.getItem(0)).iUpdateNodata();
						}

					}
				} catch (Exception e) {

					e.printStackTrace();
				}
				break;
			}

			// Only reveals the "no data" text; it is not hidden again anywhere in this class.
			case UI_NO_DATA: {
				target.nodata_avail.setVisibility(View.VISIBLE);
				break;
			}

			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Takes a pooled message bound to the current static handler, with the code as what and the
	 * text as obj. The toast, alert, error and URL cases call obj.toString(), so the text must not
	 * be null for those.
	 */
	private static void sendUIMessage(String sMsg, int iMsgType) {
		final Message msg = Message.obtain(uiHandler, iMsgType);
		msg.obj = sMsg;
		uiHandler.sendMessage(msg);
	}

	private void vItemClick(ActiWid wid) {
		VCmsSDK.vItemClicked(wid, ActAptifunInner.this);
	}

	/**
	 * Posts to the UI thread, so it can be called from any thread.
	 */
	private void showResultToast(final String err) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ActAptifunInner.this, err, Toast.LENGTH_LONG)
						.show();
			}
		});

	}

	/**
	 * The dialog cannot be cancelled; only its ok button dismisses it, and the screen stays open.
	 */
	private void showAlert(final String s) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				ActAptifunInner.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(VCmsConstants.APP_NAME);
		builder.setMessage(s).setCancelable(false)
				.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}
}
