/*
 * Hosts a tabbed content browser for one sub-section: addtimer asks the shared VCmsSDK instance
 * for the section's XML, and SDK status codes reach ActionStatusListener, which turns each into a
 * message posted through the static sendUIMessage to UIHandlerA on the main thread. When
 * UI_REFRESH_LIST is handled, CollectionPagerAdapter is rebuilt with one TabFragment per entry in
 * VCmsSDK.mMainTabs and bound to the ViewPager and the SlidingTabLayout. Each TabFragment then
 * loads its own widget list in a background LongOperation and splits it into quilt tiles and two
 * auto-scrolling galleries. The activity, the handler and the fragments share state through static
 * fields (mThis, uiHandler, the pager adapter, pager, tabs, tabindex) and the VCMSUser and VCmsSDK
 * globals. uiHandler must be created in onCreate before any message is posted, and UI_CLEANUP
 * nulls the static adapter and pager, so it is posted only on the way out.
 */
package com.welritro.cms.front.and;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.welrabex.store.R;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.welritro.cms.front.and.core.FileDownloader;
import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsConstants;
import com.welritro.cms.front.and.core.VCmsLogger;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsSDKListener;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.and.ui.ActiWidGalleryItem;
import com.welritro.cms.front.and.ui.LicenseType;
import com.welritro.cms.front.controls.AutoScrollViewPager;
import com.welritro.cms.front.controls.ObservableScrollView;
import com.welritro.cms.front.controls.QuiltView;
import com.welritro.cms.front.controls.QuiltViewClickListner;
import com.welritro.cms.front.controls.ScrollViewListener;
import com.welritro.cms.front.controls.SlidingTabLayout;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ActAptifun  extends ActionBarActivity {

	private Menu menu;
	LayoutInflater mInflater;
	/**
	 * Log tag passed to VCmsLogger by ActionStatusListener.
	 */
	private static String FILE_TAG = "vnAptifun";

	/**
	 * Several views and the adapter are static so the static nested TabFragment, UIHandlerA and
	 * ActionStatusListener can reach them without an activity reference; each onCreate overwrites
	 * them, so the newest instance owns them.
	 */
	static SlidingTabLayout tabs;
	private static ViewPager mViewPager;
	private static CollectionPagerAdapter mCollectionPagerAdapter;
	public static int currIndex = 1;
	private static View mHeaderView;
	/**
	 * Set in onCreate; TabFragment.adddots uses it as the Context for the indicator dots it
	 * creates.
	 */
	public static ActAptifun mThis ;
	VCmsSDK mSdk=null;
	/**
	 * Holds the ActionStatusListener made in onCreate; its onAction turns SDK status codes into UI
	 * messages.
	 */
	public VCmsSDKListener.OnDoActionListener DoActListener=null;
	/**
	 * Full-screen, non-cancelable loading dialog built once by vInit; UI_SHOW_LOADING shows it,
	 * and UI_REFRESH_LIST, UI_DIALOG_EXIT_IF_EMPTY and TabFragment.iUpdate dismiss it.
	 */
	private Dialog mLoadingScr = null;
	/**
	 * Position of the tab whose quilt reached its end; onLastReached writes it before posting
	 * UI_INVOKE_LOAD_MORE, and the load-more and append cases read it. Only 2 ("new") and 3
	 * ("top") lead to a fetch or a tagged append.
	 */
	public static int tabindex;
	/**
	 * Gates for loading more on tab 2 and tab 3; a value above 0 allows another request, and 0 or
	 * less stops further requests for that tab.
	 */
	public int hasmore_new = 1, hasmore_top=1;
	PackageManager packageManager = null;
	public  FrameLayout subscribe_store= null;
	public TextView subscribe_store_txt= null;
	LinearLayout layout_no_network = null;
	/**
	 * timeStamp is filled in onCreate from findDateandTime and so holds only a time of day.
	 */
	public static Date timeStamp,timeStamp_resume;
	public static Toolbar toolbar ;
    /**
     * Page key passed to GetUpdatedItemsTaggedHome when appending items; nothing in this class
     * changes it from "0".
     */
    private String sCurrPage ="0";
    private String widgetID = "";
    /**
     * From the "subname" intent extra: the section requested in addtimer and passed to the search
     * screen as "Type".
     */
    String subtag = "";
    String subHeading= "";
	TextView error_textView = null;
	SimpleDateFormat sdf = null;
	TextView title = null;
	
	/**
	 * Language code that popupMenu reads; onCreate fills it from the saved locale or the device
	 * language.
	 */
	String tempLang = null;

	/**
	 * The private "LANG" preferences file, whose "locale" key holds the language chosen in the
	 * popup menu.
	 */
	SharedPreferences pref = null;
	/**
	 * Non-null once the upgrade prompt has been built, which makes vUpgradeApp prompt at most once
	 * per activity instance.
	 */
	AlertDialog.Builder alertDialogBuilder = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VCmsSDK.isSubScreen = true;
		subtag = getIntent().getStringExtra("subname");
		subHeading = getIntent().getStringExtra("subHeading");

		// Clears the upgrade flag, so UI_REFRESH_LIST offers an upgrade only if the flag is true
		// again by the time the refresh is handled.
		VCMSUser.bIsUpgradeAvailable = false;
		mThis = this;
		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		packageManager = this.getPackageManager();
		// The listener and the static handler must exist before the first sendUIMessage below;
		// because uiHandler is static, this instance's handler replaces any earlier one.
		DoActListener=new ActionStatusListener();	
		uiHandler= new UIHandlerA(this);
		mSdk =VCmsSDK.getInstance(this.getApplicationContext());
		setContentView(R.layout.n_layout_screen_home_new);
		pref = getSharedPreferences("LANG", Context.MODE_PRIVATE);
        // A saved "locale" wins; otherwise tempLang takes the device language while userLanguage
        // is set to "fr". Example: first start on a device set to English gives tempLang "en" and
        // userLanguage "fr".
        try{
		tempLang=pref.getString("locale", "");
		if(!tempLang.equalsIgnoreCase("")){
			VCMSUser.userLanguage = tempLang;
		}else{
			tempLang = Locale.getDefault().getLanguage();

			VCMSUser.userLanguage = "fr";
		}
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            timeStamp = findDateandTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        subscribe_store = (FrameLayout)findViewById(R.id.subscribe_store);
        subscribe_store_txt = (TextView)findViewById(R.id.subscribe_store_txt);
		mHeaderView = findViewById(R.id.custom_tabs);
		layout_no_network =(LinearLayout) findViewById(R.id.layout_no_network);
		error_textView =(TextView) findViewById(R.id.error_textView2);
		// Starts hidden; UI_DIALOG_EXIT_IF_EMPTY reveals it with an error text when a fetch fails.
		layout_no_network.setVisibility(View.INVISIBLE);

		
                
		// The adapter starts with no fragments; tabs are only created when UI_REFRESH_LIST calls
		// its vInit.
		mCollectionPagerAdapter =new CollectionPagerAdapter(getSupportFragmentManager());
		mViewPager =(ViewPager)findViewById(R.id.n_sh_new_pgr1);
		// Keeps up to four pages on each side of the current one alive, so swiping between tabs
		// does not drop their views or loaded lists.
		mViewPager.setOffscreenPageLimit(4);

		tabs=(SlidingTabLayout)findViewById(R.id.custom_tabs);
		tabs.setDistributeEvenly(false);
		// Selecting a tab makes its fragment load through handleUI, which fetches only while that
		// tab's list is still empty; tab 0 is instead loaded from its own onResume.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                ((TabFragment)mCollectionPagerAdapter.getItem(position)).handleUI();
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
		tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return  R.color.Black;
			}
		});

		mViewPager.setPageTransformer(false,new ViewPager.PageTransformer() {
			@Override
			public void transformPage(View page, float position) { }	
		});
		try {
			setupActionBar();
		} catch (Exception e) {
            e.printStackTrace();
        }
		// Order matters: vInit creates the loading dialog that the queued UI_SHOW_LOADING message
		// shows, and addtimer then starts the section fetch whose status later posts a refresh or
		// an error.
		vInit();
		ActAptifun.sendUIMessage("",UIHandlerA.UI_SHOW_LOADING);

		// Sends the "StartupReceiver_Manual_Start" broadcast from the application context.
		initializeAnalser();
		
		addtimer();
		// Tapping the subscription banner logs a tracking event with the user's mobile number and
		// the banner text, then opens the subscription URL in ActWebview; a tracking failure is
		// caught so the page still opens.
		subscribe_store.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try{
					
				        Map<String, Object> eventValue = new HashMap<String, Object>();
				        eventValue.put("af_content_type", "click on subscription");
				        eventValue.put("af_param_1", VCMSUser.mobileNumber);
				        eventValue.put("af_param_2", subscribe_store_txt.getText().toString());
				        
				        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "CLICK_ON_SUBSCRIPTION", eventValue);
					
				} catch (Exception e) {
	                e.printStackTrace();
	            }
				
				Intent intent = new Intent(getApplicationContext(), ActWebview.class);
				intent.putExtra("CONTENT_URL", VCMSUser.sSubscriptionUrl);
				intent.putExtra("CONTENT_TITLE", VCmsSDK.sSubscriptionText);
				intent.putExtra("SRC_TYPE", "SUBSCRIBE");				
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);			
				
				// Request code 100; onActivityResult only passes the result to the superclass.
				startActivityForResult(intent,100);
			}
		});
		
		

	}

	// Current time of day, truncated to the "hh:mm:ss aa" precision; null on failure
	public Date findDateandTime() {

		Date date = null;
		try {
			// Formatting and parsing back through "hh:mm:ss aa" drops the date and milliseconds,
			// so the parsed Date falls on 1 January 1970 in the default time zone. Example:
			// 14:05:09.532 on any day becomes "02:05:09 PM" and then 1 January 1970 14:05:09. The
			// formatter is also kept in the sdf field.
			sdf = new SimpleDateFormat("hh:mm:ss aa");
            Calendar c = Calendar.getInstance();

            date = c.getTime();
			String formattedDate = sdf.format(date);
			date = sdf.parse(formattedDate);
		} catch (Exception e) {
            e.printStackTrace();
            date = null;
        }
		return date;
	}
	
	@Override
	public void onBackPressed() {
		
	        // Asks for confirmation before leaving. YES posts UI_CLEANUP and then finishes; the
	        // cleanup message is queued, so it runs on a later turn of the main loop, after
	        // finish() has returned. NO only closes the dialog.
	        AlertDialog.Builder alert = new AlertDialog.Builder(ActAptifun.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		 alert.setTitle(VCmsConstants.APP_NAME);
	        alert.setMessage("Do you want to quit?")
	                .setCancelable(false)
	                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {    
	                        doCleanUp( );
	    					ActAptifun.this.finish();
	                    }
	                })
	                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                         dialog.cancel();
	                    }
	                });
	        AlertDialog alertDialog = alert.create();
	        alertDialog.show();

	}

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
    	super.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Takes a View so it can serve as a click handler; it repeats the startup sequence: ensure the
     * loading dialog, show it, and request the section again.
     */
    public void connectToNetwork(View view){
        vInit();
		ActAptifun.sendUIMessage("",UIHandlerA.UI_SHOW_LOADING);
		addtimer();
    }
    
    /**
     * An unregistered user (userRegd 0) gets the registration form, anyone else the profile
     * screen; the options menu calls this with a null View.
     */
    public void openProfile(View view)
    {
    	if(VCMSUser.userRegd==0){
    		Intent openreg = new Intent(this,ActUserRegForm.class); 
    		openreg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			startActivity(openreg);
    	}else{ 
    		Intent intent = new Intent(this,ActUserProfile.class);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
    		this.startActivity(intent);
    	}
    }
    /**
     * Hides the no-network panel and asks the SDK for the subtag section; the tabs themselves are
     * built only when UI_REFRESH_LIST is handled.
     */
    private void addtimer(){    	
    		if (layout_no_network != null) {
    			layout_no_network.setVisibility(View.INVISIBLE);
    		}
    		if(mSdk!=null){
            	mSdk.getSubXMLContent(this, subtag);
               }
    }

    
    public void showrestoreStatus(final String msg) {
		// Posts to the main thread, so callers may be on any thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (restoreDlg != null && restoreDlg.isShowing()) {
					restoreDlg.cancel();
				}
				restoreDlg.dismiss();
				Toast.makeText(ActAptifun.this, msg, Toast.LENGTH_LONG).show();
			}
		});
	}
    
    
    /**
     * Indeterminate dialog opened by showLoadingprog and closed by cancelLoading in the GCM
     * message cases.
     */
    ProgressDialog restoreDlg = null;
	public void showLoadingprog() {
		restoreDlg = new ProgressDialog(this);
		restoreDlg.setMessage("Please wait...");
		restoreDlg.setCancelable(false);
		restoreDlg.setIndeterminate(true);
		restoreDlg.show();
		
	}
	/**
	 * Does nothing when the dialog was never created or is already closed.
	 */
	private void cancelLoading() {
		if (restoreDlg != null && restoreDlg.isShowing()) {
			restoreDlg.cancel();
		}
	}

	public FragmentManager getfrmanager() {
		return getSupportFragmentManager();
	}

	private void initializeAnalser() {
		getBaseContext().getApplicationContext().sendBroadcast(new Intent("StartupReceiver_Manual_Start"));
	}

	public void launchApp() {
		Intent openreg = new Intent(this,ActUserRegForm.class);
		openreg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(openreg);
	}

	/**
	 * Posts the cleanup rather than running it, so it runs on the main thread after the current
	 * callback returns.
	 */
	private void doCleanUp() {
		Message mesg = Message.obtain(uiHandler, UIHandlerA.UI_CLEANUP);
		mesg.obj = "";
		uiHandler.sendMessage(mesg);
	}

	/**
	 * One tab page. getInstance hands it its position, owning activity and SDK parameters through
	 * fields; the list in al is loaded once, split into quilt tiles and two galleries by iUpdate,
	 * and load-more requests go to the activity through tabindex and UI_INVOKE_LOAD_MORE.
	 */
	public static  class TabFragment extends Fragment{
        
		LayoutInflater layoutInflater;
		
		private static final long ANIM_VIEWPAGER_DELAY = 5000;
		private static final long ANIM_VIEWPAGER_DELAY_USER_VIEW = 10000;
		private Runnable animateViewPager;
		private int mBaseTranslationY;
        public static final String ARG_OBJECT = "HOME_VIEW_TYPE";	
        private QuiltView qview;
        private AdapterLazyApti adapter=null;
        private ActAptifun mactivity=null;
        private String sTag="";
		private String dataParams="";
        /**
         * Raw widget list for this tab; LongOperation replaces it as a whole. While it is empty
         * the tab counts as not loaded, which is what handleUI tests.
         */
        private ArrayList<ActiWid> al =new ArrayList<ActiWid>();
		private GalleryViewPagerAdapter galAdapter = null;
		private GalleryViewPagerAdapter galAdapterBottom = null;
        /**
         * Same value as indx: the tab position. Position 0 loads itself in onResume, and
         * onLastReached copies it into tabindex.
         */
        public int iFIndex=0;
		int indx;
		TextView m_user_loc;
		TextView m_user_name;
		ImageView m_pro_pic,m_loc_img;
		public AutoScrollViewPager viewPagerGal,viewPagerGal_bottom;

		Handler handler = null;
		
		boolean stopSliding = false;
		private int gallerySize = 0;

		public TextView subscribe_store_inactive_txt = null;
		private ObservableScrollView mScrollView = null;

		
		ImageView[] dots;
		int dotsCount;
		LinearLayout dotsLayout;
		/**
		 * Every plain dot shares one 11×11 px params object and the selected dot uses a 17×17 px
		 * one, so margins or gravity set on dotParams apply to all plain dots at once.
		 */
		LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(11,11);

		LinearLayout.LayoutParams currentDotParams = new LinearLayout.LayoutParams(17,17);
		/**
		 * checkDirection, scrollStarted and direction record which way the user began dragging the
		 * top gallery; see onPageScrolled and onPageScrollStateChanged.
		 */
		boolean checkDirection;

		

		LinearLayout layout_datafail = null;
		ProgressBar prog_loading = null;
		TextView load_again_btn = null;
		
		boolean dotsAdded = false;
		boolean scrollStarted = false;
		String direction = "";


		/**
		 * sTag and dataParams come from VCmsSDK for this position, and dataParams is what
		 * LongOperation sends to getXMLOnlineTab. The adapter is built around the initial empty
		 * al; once LongOperation assigns a new list, the adapter only sees it through upDateList
		 * in iUpdate.
		 */
		public static TabFragment getInstance(int position,ActAptifun aptifun) {
            TabFragment fragment = new TabFragment();
            fragment.indx = position;
            fragment.mactivity = aptifun;
            fragment.sTag =fragment.sGetTag(position);
            fragment.adapter = new AdapterLazyApti(fragment.mactivity, fragment.al, R.layout.n_view_load_progress);
            fragment.iFIndex=position;
            fragment.dataParams=VCmsSDK.getTabImg(position,false);
            
            return fragment;
        }
        
        
		
		/**
		 * Clears the quilt's child views; any exception, for example a null qview when
		 * onCreateView failed early, is ignored so super.onDestroy still runs.
		 */
		@Override
		public void onDestroy() {

			try{
				qview.removeAllViews();
				
				System.gc();
			} catch (Exception e) {
				
			}

			super.onDestroy();
		}
		

		

		@Override
		public void onDetach() {
			super.onDetach();
		}



		@Override
		public void onPause() {
			
 			// Stops the top gallery's auto scroll and removes any pending animateViewPager
 			// callback; onResume restarts the auto scroll.
 			if(viewPagerGal != null){
				viewPagerGal.stopAutoScroll();
			}
			
			if(handler != null && animateViewPager != null){
				handler.removeCallbacks(animateViewPager);
			}

			super.onPause();
		}
	
		// Loads the tab's content in the background when nothing has been loaded yet
		private void handleUI() {
           try{
           	// Each call made while the list is empty starts a new LongOperation; tab selection,
           	// the retry button and tab 0's onResume all come through here. A tab whose list is
           	// non-empty is not fetched again.
           	if(mactivity!=null && mactivity.mSdk!=null && adapter!=null && al!=null && al.size()<=0){
           		new LongOperation().execute("");
                   }
           }
           catch (Exception e) {
               e.printStackTrace();
           }			
		}
		@Override
		public void onResume() {
			try {

				if (viewPagerGal != null) {
					viewPagerGal.startAutoScroll();
				}
			} catch (Exception e) {
	            e.printStackTrace();
	        }

			// Only the first tab loads on resume; the others are loaded when their tab is
			// selected.
			if (iFIndex == 0) {

				handleUI();
			}
			
			super.onResume();
		}
		
		/**
		 * onPreExecute swaps the retry button for the spinner, doInBackground fetches the list off
		 * the main thread, and onPostExecute fills the views or shows the retry button again. The
		 * "success" result is not read.
		 */
		private class LongOperation extends AsyncTask<String, Void, String> {

			@Override
			protected String doInBackground(String... params) {
				// Runs on a background thread and replaces al; until it returns al is still empty,
				// so another handleUI call in the meantime starts a second task.
				al = mactivity.mSdk.getXMLOnlineTab("", dataParams);
				return "success";
			}

			@Override
			protected void onPostExecute(String result) {
				// On success the failure panel goes away and iUpdate distributes the items; on an
				// empty or null list the spinner is hidden and the retry button shown, with the
				// failure panel left in place.
				if (al != null && al.size() > 0) {

					
					layout_datafail.setVisibility(View.GONE);
					iUpdate();
					
				} else {
			
					prog_loading.setVisibility(View.GONE);
					load_again_btn.setVisibility(View.VISIBLE);

					
				}
			}
			@Override
			protected void onPreExecute() {
				
				load_again_btn.setVisibility(View.GONE);
				prog_loading.setVisibility(View.VISIBLE);
			}

			@Override
			protected void onProgressUpdate(Void... values) {

			}
		}
        @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

            View rootView=null;
			try{
			// Retains the fragment instance across configuration changes, so fields such as al and
			// mactivity survive the recreation.
			setRetainInstance(true);
			layoutInflater = inflater;

			rootView = inflater.inflate(R.layout.n_layout_screen_home_fragment,container, false);

			m_user_loc = (TextView) rootView	.findViewById(R.id.m_user_loc);
			m_user_name = (TextView) rootView .findViewById(R.id.m_user_name);
			m_pro_pic = (ImageView) rootView.findViewById(R.id.m_pro_pic);
			m_loc_img = (ImageView) rootView.findViewById(R.id.m_loc_img);
			subscribe_store_inactive_txt = (TextView) rootView.findViewById(R.id.subscribe_store_inactive_txt);
			layout_datafail = (LinearLayout)rootView.findViewById(R.id.layout_datafail);
			prog_loading =  (ProgressBar)rootView.findViewById(R.id.prog_loading);
			load_again_btn = (TextView)rootView.findViewById(R.id.load_again_btn);
			// Retry goes through handleUI, so it fetches only while the list is still empty.
			load_again_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					
					handleUI();
				}
			});
			
			LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.profile_layout);

			viewPagerGal = (AutoScrollViewPager) rootView.findViewById(R.id.n_sh_galview);
			viewPagerGal.setVisibility(View.VISIBLE);
			viewPagerGal_bottom = (AutoScrollViewPager) rootView.findViewById(R.id.n_sh_galview_bottom);
			viewPagerGal_bottom.setVisibility(View.VISIBLE);
												
			qview = (QuiltView) rootView.findViewById(R.id.n_sh_fragment_quiltView);
			if(iFIndex==0){
				
				qview.setChildPadding(1);
	
			}else{
			
				qview.setChildPadding(1);
			}
			// A tile tap is forwarded to the activity, which hands the widget to
			// VCmsSDK.vItemClicked.
			qview.setOnClickListener(new QuiltViewClickListner() {
				@Override
				public void onQItemClick(final ActiWid wid) {
					mactivity.vItemClick(wid);

				}
            });
            
            // On reaching the end of the quilt this tab records itself in tabindex and posts
            // UI_INVOKE_LOAD_MORE; the handler decides whether a request is actually made.
            qview.setScrollViewListener(new ScrollViewListener() {
				@Override
				public void onScrollChanged(ObservableScrollView scrollView,int x, int y, int oldx, int oldy) {
				}

				@Override
				public void onLastReached() {
				
					tabindex = iFIndex;	
					sendUIMessage("",UIHandlerA.UI_INVOKE_LOAD_MORE);
			
				}
			});
            
        	
		} catch (Exception e) {
            e.printStackTrace();
        }		
		// Keeps the dots in step with the top gallery: the current dot gets the large params and
		// its neighbours the small ones. Example with 4 dots: selecting page 2 shrinks dots 1 and
		// 3 and enlarges dot 2; selecting page 0 also shrinks dot 3, covering a wrap from the last
		// page. Before adddots has run, dots is null and the exception is caught.
		viewPagerGal.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				try{
				int pos = viewPagerGal.getCurrentItem();
				
				int posTemp = pos - 1;
				if(posTemp >= 0){
					dots[posTemp].setLayoutParams(dotParams);
				}
				
				currentDotParams.gravity = Gravity.CENTER_VERTICAL;
				dots[pos].setLayoutParams(currentDotParams);

				posTemp = pos + 1;
				if(posTemp < dotsCount){
					dots[pos+1].setLayoutParams(dotParams);
				}
				if(pos == 0){
					dots[dotsCount-1].setLayoutParams(dotParams);

				}		
				
				} catch (Exception e) {
		            e.printStackTrace();
		        }			
			}
			
			@Override
			public void onPageScrolled(int pos, float offset, int px) {
				
				if(checkDirection){
					
					if(0.5 > offset){
						
						direction = "left";
					}
					else{
						
						direction = "right";
					}
					
					checkDirection = false;
				}
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				// Any state but dragging clears scrollStarted, so the next drag samples the direction again.
				if(!scrollStarted && state == ViewPager.SCROLL_STATE_DRAGGING){
					
					scrollStarted = true;
					checkDirection = true;
				}
				else{
					
		    		scrollStarted = false;
				}
				
			}
		});
		
		
		// The dots container is shown here, but dots are only added by adddots once a top gallery
		// has loaded.
		dotsLayout = (LinearLayout) rootView.findViewById(R.id.viewPagerCountDots);
		dotsLayout.setVisibility(View.VISIBLE);

       
        return rootView;
		}
        
        /**
         * Builds one dot per top-gallery page, only once per fragment (dotsAdded). A later gallery
         * with a different page count keeps the old dots. Requires galAdapter to be set, or
         * getCount throws.
         */
        public void  adddots()
        {
			dotsCount = galAdapter.getCount();
        		
        		if(dotsCount > 0 && dotsAdded !=true){
        			
        		dots = new ImageView[dotsCount];
        	
        		// Margins of 4 px on each side, applied through the shared params to every plain
        		// dot.
        		dotParams.setMargins(4,0,4,0);
                dotParams.gravity = Gravity.CENTER_VERTICAL;
        	
        		
        		for(int i=0;i<dotsCount;i++){

        			dots[i] = new ImageView(ActAptifun.mThis);            		
        			dots[i].setLayoutParams(dotParams);
        			dots[i].setImageResource(R.drawable.circle_indicator);
        			dotsLayout.addView(dots[i]);
        			dotsAdded = true;
        		}
            	
            	currentDotParams.gravity = Gravity.CENTER_VERTICAL;
            	// The gallery starts on page 0, so the first dot is drawn as the selected one.
            	dots[0].setLayoutParams(currentDotParams);
        		}
            }
        
        /**
         * Returns the fragment of the outer tab pager's current page through the shared static
         * adapter and pager.
         */
        private Fragment getCurrentFragment()
    	{
    		return mCollectionPagerAdapter.getItem(mViewPager.getCurrentItem());
    	}

    	/**
    	 * mHeaderView and tabs are both looked up from R.id.custom_tabs in onCreate, so these
    	 * helpers read and animate the same view; "hidden" means moved up by its full height, and
    	 * each animation first cancels a running one and takes 200 ms.
    	 */
    	private boolean toolbarIsShown() {
			return ViewHelper.getTranslationY(mHeaderView) == 0;
		}
		private boolean toolbarIsHidden() {
			return ViewHelper.getTranslationY(mHeaderView) == -tabs.getHeight();
		}
		
		private void showToolbar() {
			mHeaderView.setVisibility(View.VISIBLE);
			if (ViewHelper.getTranslationY(tabs) != 0) {
				ViewPropertyAnimator.animate(mHeaderView).cancel();
				ViewPropertyAnimator.animate(mHeaderView).translationY(0).setDuration(200).start();
			}
		}
		private void hideToolbar() {
			float toolbarTranslationY = ViewHelper.getTranslationY(tabs);
			float targetTranslationY = -tabs.getHeight();
			if (toolbarTranslationY != targetTranslationY) {
				ViewPropertyAnimator.animate(tabs).cancel();
				ViewPropertyAnimator.animate(tabs).translationY(targetTranslationY).setDuration(200).start();
			}
		}
		

		/**
		 * Removes the quilt's child views when the fragment's view goes, so they do not outlive
		 * it.
		 */
		@Override
		public void onDestroyView() {
			try {
				if (qview!= null) {
					qview.removeAllViews();
				}
			} catch (Exception e) {
	            e.printStackTrace();
	        }
			super.onDestroyView();
		}		
		/**
		 * Tag string for this position, taken from VCmsSDK.
		 */
		public String sGetTag(int _indx){
			return VCmsSDK.getTabtag(_indx,false);
	
		}
		
		/**
		 * Fills the loaded tab: shows the inactive-subscription text, dismisses the activity's
		 * loading dialog, gives the quilt the non-gallery items, then builds the bottom and top
		 * galleries. Inner try blocks keep one gallery's failure from stopping the other, while an
		 * exception outside them skips the rest.
		 */
		public void iUpdate(){
			try{
				if (VCMSUser.inActiveSubList.equalsIgnoreCase("")) {
				}else {
					String status = VCMSUser.inActiveSubList;
					// inActiveSubList is read as "x:y" and the part after the first colon is
					// shown. Example: "A:Renew now" shows "Renew now". A value with no colon
					// throws at the index and the outer catch skips everything below.
					String horContent[] = status.split(":");

					subscribe_store_inactive_txt.setVisibility(View.VISIBLE);
					subscribe_store_inactive_txt.setText(horContent[1]);
					
				}
				if (mactivity != null) {

					if (mactivity.mSdk != null) {

						try {
							if (mactivity.mLoadingScr != null) {
								mactivity.mLoadingScr.dismiss();
							}
							
						} catch (Exception e) {
				            e.printStackTrace();
				        }
						
						ArrayList<ActiWidGalleryItem> dtGalleryListBottom = new ArrayList<ActiWidGalleryItem>();

						
						ArrayList<ActiWid> res = new ArrayList<ActiWid>();

						res = GetDisplayItems();
						// The adapter is attached before it receives the list.
						qview.setAdapter(adapter);
						adapter.upDateList(res);
						if(viewPagerGal_bottom != null){
							try {
		                		// Items with rendering type "15" feed the bottom gallery; with
		                		// none, that gallery is hidden and no adapter is set.
		                		dtGalleryListBottom = GetGalleryItems("15");
		    					
		    					if (dtGalleryListBottom != null && dtGalleryListBottom.size() == 0) {
		    						viewPagerGal_bottom.setVisibility(View.GONE);
		    					}else{
		    						galAdapterBottom = new GalleryViewPagerAdapter(getActivity(),dtGalleryListBottom ,null , true);
									viewPagerGal_bottom.setAdapter(galAdapterBottom);
									if (viewPagerGal_bottom != null) {
										viewPagerGal_bottom.startAutoScroll();
									}
			                		}
                			} catch (Exception e) {
			            e.printStackTrace();
			        }	
						}
						if(viewPagerGal != null){
                			try {
                				
		                		// Items with rendering type "14" feed the top gallery. If there
		                		// are none and no earlier top adapter exists, galAdapter stays
		                		// null and adddots throws, which the surrounding catch absorbs, so
		                		// no dots are drawn.
		                		ArrayList<ActiWidGalleryItem> dtGalleryList = GetGalleryItems("14");
								
								if (dtGalleryList != null && dtGalleryList.size() == 0) {
									viewPagerGal.setVisibility(View.GONE);
								}else{
									
									galAdapter = new GalleryViewPagerAdapter(getActivity(),dtGalleryList ,null , true);
									viewPagerGal.setAdapter(galAdapter);
									if (viewPagerGal != null) {
										viewPagerGal.startAutoScroll();
									}
		                		}
		                	adddots();
                	} catch (Exception e) {
			            e.printStackTrace();
			        }
						}
					}
					
					
				}
			}
			catch (Exception e) {
	            e.printStackTrace();
	        }
		}

		/**
		 * Returns every widget that is not a gallery item, in list order; an empty or null al
		 * gives an empty list, never null.
		 */
		public ArrayList<ActiWid> GetDisplayItems() {
			ArrayList<ActiWid> result = new ArrayList<ActiWid>();
			if (al != null && al.size() > 0) {

				for (int i = 0; i < al.size(); i++) {
					ActiWid wid = al.get(i);
					if (wid instanceof ActiWidGalleryItem) {
					} else {
						result.add(wid);
					}
				}
			}
			return result;
		}
		
		/**
		 * Returns the gallery items whose sRenType equals renderingType ignoring case, in list
		 * order; never null, so callers only need the size check.
		 */
		ArrayList<ActiWidGalleryItem> GetGalleryItems(String renderingType) {
			ArrayList<ActiWidGalleryItem> result = new ArrayList<ActiWidGalleryItem>();
			if (al != null && al.size() > 0) {

				for (int i = 0; i < al.size(); i++) {
					ActiWid wid = al.get(i);
					if (wid instanceof ActiWidGalleryItem) {
						if(wid.sRenType.equalsIgnoreCase(renderingType)){
						result.add((ActiWidGalleryItem)wid);
						}
					}
				}
			}
			return result;
		}
		
		class PageChangeListener implements ViewPager.OnPageChangeListener
		{

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int arg0) {
				
			}

		}
		
		public void runnable(final int duration)
		{
			  
		}
		public void updateprofile()
		{
		}
		
	}
	
	public void addItemsToSpinner() {

        
    }

	public void openRegform() { 
	}
	 /**
	  * Draws each entry of data with the spinner_row layout; getView and getDropDownView both
	  * inflate a fresh row on every call rather than reusing convertView.
	  */
	 public class CustomSpinnerAdapter extends ArrayAdapter<String> {

		
		    LayoutInflater inflater;
		    private Context mContext;
		    public Resources res;	
		    private ArrayList<String> data;		    

	        public CustomSpinnerAdapter(Context context,ArrayList<String> data) {

	            super(context, R.layout.spinner_row, data);
	            this.mContext = context;
	            this.data = data;	            

	            inflater = (LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            
	        }



	        @Override
	        public View getDropDownView(int position, View convertView, ViewGroup parent) {

	        	 
	        	 return getCustomView(position, convertView, parent);
	            
	        }

	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) {
	        	return getCustomView(position, convertView, parent);

	        }

	        public View getCustomView(final int position, View convertView, ViewGroup parent) {

	            View row = inflater.inflate(R.layout.spinner_row, parent, false);	       	        
	            TextView label = (TextView)row.findViewById(R.id.tvCategory);
	          
	            label.setText(data.get(position).toString());
	            
	            return row;
	        }
	    }
	 
	 
		/**
		 * Takes a pooled Message of the given type carrying the text as obj. The handler is bound
		 * to the main thread's looper in onCreate, so callers may post from any thread, but
		 * uiHandler must already be set.
		 */
		private static void sendUIMessage(String sMsg, int iMesgType){
	    		Message mesg = Message.obtain(uiHandler, iMesgType);
	            mesg.obj=sMsg;     
	            uiHandler.sendMessage(mesg);
	    	}
	    	private static Handler uiHandler=null;
	        // Applies the UI updates posted through sendUIMessage on the main thread
	        static class UIHandlerA extends Handler {
	       	 /**
	       	  * Weak reference, so a queued message does not keep a finished activity alive;
	       	  * handleMessage returns early once it is cleared.
	       	  */
	       	 private final WeakReference<ActAptifun> mTarget; 
	            private static final int SHOW_DIALOG_TOAST=0;
	            private static final int UI_DIALOG_ALERT=1;
	            private static final int UI_OPEN_URL=2;	
	            private static final int UI_REFRESH_LIST=3;
	            private static final int UI_DIALOG_ERR_AND_EXIT=4;
	            private static final int UI_DIALOG_EXIT_IF_EMPTY=5;
	            private static final int UI_INVOKE_LOAD_MORE=6;
	            
	            private static final int UI_REFRESH_LIST_APPEND=7;
	            private static final int UI_REFRESH_LIST_NOAPPEND=8;
	            private static final int UI_CLEANUP=9;
	            private static final int UI_DISMISS_RESTORE_DLG=10;
	            private static final int UI_OPEN_GCM_WID=11;
	            private static final int UI_GCMWID_FAIL=12;
	            private static final int UI_SHOW_LOADING=13;

	            private boolean gcmshown=true;
	            private boolean widgetShown=true;

	            UIHandlerA(ActAptifun _aptcls) {
	                mTarget = new WeakReference<ActAptifun>(_aptcls);
	            }
	            private void exitApp(){
	           	 ActAptifun act=mTarget.get();
	           	 act.finish();
	            }	          
	       	 private void openWifisettings(){
	       		 ActAptifun act=mTarget.get();
	       		 Intent callWifiSettings = new Intent(
	                         android.provider.Settings.ACTION_WIFI_SETTINGS);
	       		 if(act!=null)
	       				 act.startActivity(callWifiSettings);
	       	 }
	            @Override
	            public void handleMessage(Message msg) {	                
	                // The activity may already be collected: then there is nothing to update.
	                ActAptifun act=mTarget.get();
	                if (act == null) return;
	                switch (msg.what) {
	                case SHOW_DIALOG_TOAST:
	                	act.showResultToast(msg.obj.toString());                	
	                    break;
	                case UI_DIALOG_ALERT:
	                	act.showAlert(msg.obj.toString());
	                    break;
	                case UI_OPEN_URL:
	                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://"+msg.obj.toString()));	             
	                    act.startActivity(intent);
	                    break;
	                // Rebuilds the screen after a successful fetch. Banner rule: each license
	                // marked slicPromote "true" shows the banner with its text (the last one in
	                // map order wins), but a non-empty inActiveSubList hides the banner both
	                // before and after that loop, so it always wins. Example: inActiveSubList ""
	                // and one promoted license with text "Subscribe" shows "Subscribe".
	                case UI_REFRESH_LIST:
	                	if(toolbar!=null){
	                		toolbar.setTitle(VCmsConstants.APP_NAME);
	                	}
	                	
                	
                	if (act.layout_no_network != null) {
						act.layout_no_network.setVisibility(View.INVISIBLE);
					}
                	if (!VCMSUser.inActiveSubList.equalsIgnoreCase("")) {
                		String status = VCMSUser.inActiveSubList;
                		String horContent[] = status.split(":");
                		act.subscribe_store.setVisibility(View.GONE);
                		act.subscribe_store_txt.setVisibility(View.GONE);			
                		
                		act.subscribe_store_txt.setText(horContent[1]);
    					}
                	for (Map.Entry<String, LicenseType> entry : VCmsSDK.mLicenseList.entrySet()) {
						final LicenseType res = (LicenseType)entry.getValue();
						if(res.slicPromote.equalsIgnoreCase("true")){
							act.subscribe_store.setVisibility(View.VISIBLE);
							act.subscribe_store_txt.setVisibility(View.VISIBLE);			
							
							act.subscribe_store_txt.setText(res.sText);
						}
					}
                	if(!VCMSUser.inActiveSubList.equalsIgnoreCase("")){
                		String status = VCMSUser.inActiveSubList;
						String horContent[] = status.split(":");
	                		
	                		act.subscribe_store.setVisibility(View.GONE);
		                		act.subscribe_store_txt.setVisibility(View.GONE);	
	                		}
                	
	                	
	                	
	                	// Refreshes the account menu title in case registration changed.
	                	act.updateMenu();

	                	
	                	if(mCollectionPagerAdapter!=null){
			               	// vInit removes the old tab fragments before creating one per main
			               	// tab; a count of 0 leaves the adapter as it was.
			               	mCollectionPagerAdapter.vInit(act, VCmsSDK.mMainTabs.size());
			                mViewPager.setAdapter(mCollectionPagerAdapter);
			                tabs.setViewPager(mViewPager);
			                if (act.mLoadingScr != null) {
								act.mLoadingScr.dismiss();
							}
                			
                			mViewPager.setVisibility(View.VISIBLE);
                		
                			// The tab strip appears only when there is more than one tab.
                			if (VCmsSDK.mMainTabs.size() > 1) {
								tabs.setVisibility(View.VISIBLE);
							} else {
								tabs.setVisibility(View.GONE);
							}
			                
			                
		                	// An upgrade prompt is offered only after the tabs are in place.
		                	if(VCMSUser.bIsUpgradeAvailable){
		                		
		                		act.vUpgradeApp();
		                		
		                	}
	                	}                	
	                	break;                	
	                case UI_DIALOG_ERR_AND_EXIT:
	                	if(msg.obj.toString()==""){
	                		act.finish();
	                		break;
	                	}	                	
	                	 // Shows the message with an Ok button that only closes the dialog; the
	                	 // activity stays open.
	                	 AlertDialog.Builder builder = new AlertDialog.Builder(act,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
	                	 builder.setTitle(VCmsConstants.APP_NAME);
	                	 AlertDialog alert = builder.setMessage(msg.obj.toString())
	                	       .setCancelable(false)
	                	       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	                	           public void onClick(DialogInterface dialog, int id) {	                	                
	                	        	   dialog.dismiss();	                	                
	                	           }
	                	       })
	                	       .show();	                	
	                	break;
	                // Used for fetch and network failures: hides the pager, shows the message in
	                // the no-network panel and closes the loading dialog; connectToNetwork starts
	                // a retry from there.
	                case UI_DIALOG_EXIT_IF_EMPTY:

	                	act.mViewPager.setVisibility(View.GONE);
	                	if(act.layout_no_network!=null){	           	     	
	                		act.error_textView.setText(msg.obj.toString());	                 			
	                		act.layout_no_network.setVisibility(View.VISIBLE);
	                	}
	                	if(act.mLoadingScr!=null && act.mLoadingScr.isShowing()){
	                		act.mLoadingScr.dismiss();
	                	}
                		
	                	break;
	                case UI_INVOKE_LOAD_MORE:
	                	// Requests more only while the SDK reports a network. Tab 2 asks for "new"
	                	// and tab 3 for "top", each only if its hasmore flag is above 0, the
	                	// adapter is not already loading, and the last tile is visible or the list
	                	// is empty. Setting the loading flag before the request blocks duplicate
	                	// requests until UI_REFRESH_LIST_APPEND or UI_REFRESH_LIST_NOAPPEND clears
	                	// it.
	                	if(act.mSdk.bIsNetworkAvailable){
	                		TabFragment tabfrag = (TabFragment)mCollectionPagerAdapter.getItem(tabindex);

	                		if (tabfrag != null) {
	                			if(tabindex==2){
		                			if(act.hasmore_new>0 && tabfrag.qview!=null && !tabfrag.adapter.isLoadingData() && (tabfrag.qview.isItemLastVisible() || tabfrag.adapter.data.size()==0 )){
		    							tabfrag.adapter.setIsLoadingItem(true);
		    							act.mSdk.getAdditionalXMLOnline(act,"new",tabfrag.adapter.getCount());
		    						}
	                			}else if(tabindex==3){
	                				if(act.hasmore_top>0  && tabfrag.qview!=null && !tabfrag.adapter.isLoadingData() && (tabfrag.qview.isItemLastVisible() || tabfrag.adapter.data.size()==0 )){
		    							tabfrag.adapter.setIsLoadingItem(true);
		    							act.mSdk.getAdditionalXMLOnline(act,"top",tabfrag.adapter.getCount());
		    						}
	                			}
		                		}
		                	}
	                    break;		
	                case UI_REFRESH_LIST_APPEND:
	                	// Picks the tag from tabindex, "" for tabs other than 2 and 3, fetches the
	                	// SDK's updated items and hands them to the adapter along with removal of
	                	// the loading tile.
	                	String iTag="";		                	
		                if (tabindex == 2) {
							iTag = "new";
						} else if (tabindex == 3) {
							iTag = "top";
						}
		                ArrayList<ActiWid> _al =act.mSdk.GetUpdatedItemsTaggedHome(act.sCurrPage,iTag);
		                TabFragment  _tabfrag= (TabFragment)mCollectionPagerAdapter.getItem(tabindex);
	                	_tabfrag.adapter.removeLoadingItem(false,_al);
	                	break;
	                case UI_REFRESH_LIST_NOAPPEND:
	                	 // A failed load-more only removes the loading tile, adding nothing.
	                	 TabFragment  mtabfrag = (TabFragment)mCollectionPagerAdapter.getItem(tabindex);
		                 mtabfrag.adapter.removeLoadingItem(false,null);
		                 break;
	                // Drops the tab fragments, detaches the pager's views and nulls the static
	                // adapter and pager; any later message that uses them throws, which is why it
	                // is posted only from the quit confirmation.
	                case UI_CLEANUP:
	                	try{
	                		for (int i = 0; i<mCollectionPagerAdapter.getCount(); i++)
	                		{
	                			mCollectionPagerAdapter.removeFragment(i);
	                		}
		        			mCollectionPagerAdapter.notifyDataSetChanged();
		        			mViewPager.removeAllViews();
		        			mCollectionPagerAdapter=null;
		        			mViewPager=null;
	                	}catch (Exception e) {
				            e.printStackTrace();
				        }
	        			break;			             
	                // Closes the restore dialog and opens the widget the SDK fetched; the failure
	                // case below only closes the dialog.
	                case UI_OPEN_GCM_WID:
	                	act.cancelLoading();
	                	if(act.mSdk!=null)			
	                		VCmsSDK.vItemClicked(act.mSdk.getGcmWid(),act);
	                	break;
				     case UI_GCMWID_FAIL:
	                	act.cancelLoading();
	                	break;
	                // Shows the loading dialog unless it is already up, and hides the pager with
	                // INVISIBLE so it keeps its layout space while data loads.
	                case UI_SHOW_LOADING:
	                	if(act.mLoadingScr!=null && !act.mLoadingScr.isShowing()){
	                		act.mLoadingScr.show();
	                	}
                	
	                	act.mViewPager.setVisibility(View.INVISIBLE);
	                	break;
				      		               
	                }
	                super.handleMessage(msg);
	            }		           
	        }
	    /**
	     * The toolbar goes into the static field with an empty title and becomes the action bar,
	     * with the logo drawable as its home-as-up indicator.
	     */
	    private void setupActionBar(){
			try {
				toolbar =(Toolbar)findViewById(R.id.toolbar);
				toolbar.setTitle("");
				setSupportActionBar(toolbar);
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setHomeAsUpIndicator(R.drawable.vuclip_logo);

			} catch (Exception e) {
	            e.printStackTrace();
	        }
		}

	/**
	 * Alternative setup that titles the toolbar with the intent's subHeading.
	 */
	private void setupActionBar1() {
		try {
			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			toolbar.setTitle(subHeading);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
			setSupportActionBar(toolbar);
		} catch (Exception e) {
            e.printStackTrace();
        }
	}

 /**
  * Keeps the menu for updateMenu; the account item reads "Sign In or Login In" while userRegd is 0
  * and "My Account" otherwise.
  */
 @Override
 public boolean onCreateOptionsMenu(Menu menu1) {
  
	 getMenuInflater().inflate(R.menu.actionb_home_menu_new, menu1);	 
	 menu = menu1;		 
	 MenuItem acnt = menu1.findItem(R.id.menu_myaccount);
	 if(VCMSUser.userRegd==0)
	 {
		 acnt.setTitle("Sign In or Login In");		 
	 }
	 else
	 {
		 acnt.setTitle("My Account");                                  
	 }
  

  return true;
 }
 /**
  * Re-applies the account title after registration may have changed; does nothing before the
  * options menu exists.
  */
 public void updateMenu()
 {
	try{
	 
	 if(menu != null){
		 MenuItem acnt = menu.findItem(R.id.menu_myaccount);
		 if(VCMSUser.userRegd==0)
		 {
			 acnt.setTitle("Sign In or Login In");		 
		 }
		 else
		 {
			 acnt.setTitle("My Account");                                  
		 }
	 }

	} catch (Exception e) {
        e.printStackTrace();
    }
 }
	

 
 /**
  * Builds a plain-text ACTION_SEND intent carrying a fixed text.
  */
 public Intent getDefaultShareIntent(){
 	Intent intent = new Intent();
 	intent.setAction(Intent.ACTION_SEND);
 	intent.putExtra(Intent.EXTRA_TEXT,"text to share"); 
 	intent.setType("text/plain");
  
  return intent;
 }
 /**
  * Most items open a screen with NEW_TASK and SINGLE_TOP flags; search also gets subtag as "Type",
  * the about-us item opens the popup anchored at its own view, and share and home do nothing.
  * Every selection returns true, so the event counts as handled.
  */
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
  switch (item.getItemId()) {
	  case R.id.menu_down_manager:
		  	Intent dwnmgr = new Intent(this,ActDownloads.class); 
			dwnmgr.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP); 
			startActivity(dwnmgr);
		  break;
	  case R.id.menu_mydwnlds:
		  Intent mydwnldss = new Intent(this,ActMyDownloads.class); 
		  mydwnldss.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP); 
		  startActivity(mydwnldss);
		  break;
	  case R.id.menu_myaccount:
		  openProfile(null);
		  break;
	  case R.id.menu_search_home:
		  Intent search = new Intent(this,ActSearch.class); 
		  search.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP); 
		  search.putExtra("Type", subtag);
		  startActivity(search);
		  break;

   case R.id.menu_item_share:
    break;
   case R.id.menu_aboutus:
	   popupMenu(findViewById(R.id.menu_aboutus));

	   break;
   case R.id.menu_video_folder:
	   Intent playList = new Intent(this,ActPlayList.class); 
	   playList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP); 
	   startActivity(playList);
	   break;
   case android.R.id.home:
    break;
   case R.id.menu_mypage:
	   Intent mypage = new Intent(this,ActMyPage.class);
	   mypage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
	   startActivity(mypage);
	   break;
  }
  
  return true;
 }
 
	PopupWindow popupWindow;
	
	/**
	 * Builds a 150 dp wide drop-down with three entries whose positions pick the action: 0 account
	 * page, 1 about screen, 2 language switch.
	 */
	public void popupMenu(View button){
		
	    List<String> list = new ArrayList<String>();
	    
	    // tempLang follows the current userLanguage whenever that is set.
	    if( !VCMSUser.userLanguage.equalsIgnoreCase(""))
		 {
			 tempLang = VCMSUser.userLanguage;
		 }
	    list.add(VCmsSDK.myaccountText);
	    list.add(VCmsSDK.aboutUsText);
	    
        // Every branch adds the same label, so the list always has exactly three entries.
        if(tempLang.contains("en") || tempLang.contains("EN")){
        	list.add(VCmsSDK.langText);
     	   
        }else if(tempLang.contains("fr") || tempLang.contains("FR")){
        	list.add(VCmsSDK.langText);
     	   
        }else{
        	list.add(VCmsSDK.langText);

        }
		
		
		popupWindow = new PopupWindow(this);
		
		

	      ListView listView = new ListView(this);
	      
	      // Each row is inflated fresh from menu_textitem; the field title ends up holding the
	      // last row's TextView.
	      ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 0, list) {
	         
	          @Override
	          public View getView(int position, View convertView, ViewGroup parent) {
	       
	              String item = getItem(position);
	              
	      		  LayoutInflater li = (LayoutInflater) getApplicationContext()
	      					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View Viewlayout = li.inflate(R.layout.menu_textitem,	null);
	              
					title = (TextView) Viewlayout.findViewById(R.id.textMenuitem);
					title.setText(item);
	              return Viewlayout;
	          }
	      };
	      listView.setAdapter(adapter);
		
		
	      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View arg1, int position,
						long id) {
					
					switch(position)
					{
					
					// The account page opens only when myAccountUrl is non-empty; otherwise the
					// popup just closes.
					case 0:
						if (!VCMSUser.myAccountUrl.equalsIgnoreCase("")) {
							Intent intent = new Intent(getApplicationContext(),
									ActWebview.class);
							intent.putExtra("CONTENT_URL", VCMSUser.myAccountUrl);
							intent.putExtra("CONTENT_TITLE", VCmsSDK.myaccountText);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivityForResult(intent, 100);
						}
						break;
					case 1:
						Intent aboutus = new Intent(getApplicationContext(),ActAboutus.class); 
						   aboutus.putExtra("item", position);
						   aboutus.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						   startActivity(aboutus);
						break;
					case 2:
						
						try {
	                        title.getText().toString();
	                        // Toggles by prefix and saves the choice under "locale": "fr-FR"
	                        // becomes "en", "en" becomes "fr"; a code starting with neither is
	                        // left as it is, yet the tabs are still reloaded below.
	                        if (VCMSUser.userLanguage.startsWith("fr")) {
	                            SharedPreferences.Editor edit = pref.edit();
	                            edit.putString("locale", "en");
	                            edit.commit();

	                            VCMSUser.userLanguage = "en";
	                        } else if (VCMSUser.userLanguage.startsWith("en")) {

	                            SharedPreferences.Editor edit = pref.edit();
	                            edit.putString("locale", "fr");
	                            edit.commit();
	                            
	                            VCMSUser.userLanguage = "fr";
	                        }

							// Clearing mMainTabs and the fragments forces a fresh build; a
							// UI_REFRESH_LIST handled before the SDK has refilled mMainTabs
							// creates no fragments, because vInit ignores a count of 0.
							VCmsSDK.mMainTabs.clear();
							mCollectionPagerAdapter.removeAllFragments(ActAptifun.this);
							vInit();
							
							sendUIMessage("",UIHandlerA.UI_SHOW_LOADING);
							
							addtimer();
							sendUIMessage("",UIHandlerA.UI_REFRESH_LIST);
	                    } catch (Exception e) {
				            e.printStackTrace();
				        }
						
						break;
					
					}
					
					// The popup closes after any choice.
					if (popupWindow != null) {
						popupWindow.dismiss();
					} 
					
				}
			});

		
		
		popupWindow.setFocusable(true);
		popupWindow.setWidth(px(150));
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

		popupWindow.setContentView(listView);

		popupWindow.showAsDropDown(button);
	    
	}
	
	/**
	 * Converts dp to pixels with the screen density, rounded to the nearest pixel. Example: 150 dp
	 * at density 1.5 gives 225 px, at 2.0 gives 300 px.
	 */
	private int px(float dp) {

		Resources r = getResources();
		return Math.round(dp * r.getDisplayMetrics().density);
	}
	
	/**
	 * Forwards a tapped widget to VCmsSDK.vItemClicked with this activity.
	 */
	private void vItemClick(final ActiWid wid){
		VCmsSDK.vItemClicked(wid,this);
	}

	/**
	 * Clears the flag first so later refreshes do not prompt again, then returns if a prompt was
	 * already built. Ok starts the FileDownloader service with the widget's file name, the upgrade
	 * URL and the widget itself; Cancel only closes. Exceptions are ignored.
	 */
	private void vUpgradeApp(){
		try {
			VCMSUser.bIsUpgradeAvailable = false;
			if (alertDialogBuilder != null) {
				return;
			}
			alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			alertDialogBuilder.setTitle(VCmsConstants.APP_NAME);
			alertDialogBuilder.setMessage("A new version of this App is available. Do you wish to upgrade?");
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					VCMSUser.bIsUpgradeAvailable = false;
					Intent intent = new Intent(ActAptifun.this, FileDownloader.class);
					intent.putExtra("FILE_PATH", VCMSUser.wigUpdate.sFileName);
					intent.putExtra("REMOTE_PATH", VCMSUser.sUpgradeURL);
					intent.putExtra("CONTENT_WIDGET", VCMSUser.wigUpdate);
					startService(intent);
					dialog.dismiss();
				}
			});
			alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			alertDialogBuilder.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Holds no activity reference: it only logs and posts messages through the static
	 * sendUIMessage, so it can be called from whichever thread reports a status. Fetch success
	 * refreshes the screen, fetch and network failures show the error panel, load-more results
	 * append or clear the loading tile, and the GCM results open or abandon the fetched widget.
	 */
	private static class ActionStatusListener implements VCmsSDKListener.OnDoActionListener{		
		@Override
		public void onAction(int  iStatus,Object _obj){
			String info="";	
			switch(iStatus){ 
			
			case VCmsSDKListener.STATUS_ONLINE_FETCH_SUCCESSFUL:
				VCmsLogger.getInstance().LogDebug(FILE_TAG, "ActionStatusListener recieved STATUS_ONLINE_FETCH_SUCCESSFUL");
				info="";
				// obj is used only when it is a String; any other type makes the cast throw and
				// info stays "".
				if(_obj!=null){
					try{
						info=(String)_obj;
					}catch (Exception e) {
					}
				}
				sendUIMessage(info,UIHandlerA.UI_REFRESH_LIST);
					break;
			case VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED:
				VCmsLogger.getInstance().LogDebug(FILE_TAG, "ActionStatusListener recieved STATUS_ONLINE_FETCH_FAILED");
				sendUIMessage("oops! Try Again.",UIHandlerA.UI_DIALOG_EXIT_IF_EMPTY);
				break;	
			case VCmsSDKListener.STATUS_ONLINE_FETCH_MORE_SUCCESSFUL:
				sendUIMessage("",UIHandlerA.UI_REFRESH_LIST_APPEND);
				break;		        
		       case VCmsSDKListener.STATUS_ONLINE_FETCH_MORE_FAILED:
					sendUIMessage("",UIHandlerA.UI_REFRESH_LIST_NOAPPEND);
					break;		       
			case VCmsSDKListener.STATUS_ONLINE_NETWORK_FAILED:
				VCmsLogger.getInstance().LogDebug(FILE_TAG, "ActionStatusListener recieved STATUS_ONLINE_NETWORK_FAILED");
				sendUIMessage("Check your connection and try again.",UIHandlerA.UI_DIALOG_EXIT_IF_EMPTY);
				break;	
			case VCmsSDKListener.STATUS_ONLINE_RESTORE_SUCCESS:
				sendUIMessage("sucessfully restored all trasactions!",UIHandlerA.UI_DISMISS_RESTORE_DLG);
				break;
			case VCmsSDKListener.STATUS_ONLINE_RESTORE_FAIL:
				sendUIMessage("failed to restore transactions!",UIHandlerA.UI_DISMISS_RESTORE_DLG);
				break;
			case VCmsSDKListener.STATUS_ONLINE_GCM_FETCH_SUCCESS:
				sendUIMessage("",UIHandlerA.UI_OPEN_GCM_WID);
				break;
			case VCmsSDKListener.STATUS_ONLINE_GCM_FETCH_FAIL:		
				sendUIMessage("",UIHandlerA.UI_GCMWID_FAIL);
				break;
		    default:
					break;
			}		
		}
	}
	
	/**
	 * Creates the loading dialog only once; retry and language switch call this again and reuse
	 * it.
	 */
	private void vInit(){
		if(mLoadingScr == null){
			mLoadingScr = new Dialog(this,R.style.NewDialog);		
			mLoadingScr.setContentView(R.layout.n_layout_screen_loading);
			mLoadingScr.setCancelable(false);
		}
	}
	
	/**
	 * List-backed pager adapter. Being an inner class it reaches the activity's fragment manager,
	 * which it needs because FragmentPagerAdapter reuses fragments already registered there;
	 * removeAllFragments removes them so that new ones from getItem are used.
	 */
	public class CollectionPagerAdapter extends FragmentPagerAdapter {
		
        private final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
        public CollectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        /**
         * Replaces every tab with fresh fragments, one per position from 0 to iTabs - 1; zero or a
         * negative count changes nothing.
         */
        public void vInit(ActAptifun act,int iTabs){
        	 if(iTabs>0){
             	removeAllFragments(act);
             	TabFragment fragment;
     	        for( int i = 0; i < iTabs; i++){
     	        	fragment =getNewFragment(i, act);
     	        	mFragments.add(fragment);
     	        }
     	        this.notifyDataSetChanged();	        
             }    	        	        
    	}     
        public void removeAllFragments(ActAptifun act){        	
			try {
				mFragments.clear();
				this.notifyDataSetChanged();
	        	// Removes only TabFragment instances from the fragment manager;
	        	// commitAllowingStateLoss lets this run even after the activity has saved its
	        	// state.
	        	List<Fragment> fragmentList = ActAptifun.this.getSupportFragmentManager().getFragments();
		        if (fragmentList != null) { 
		        	FragmentTransaction transaction = ActAptifun.this.getSupportFragmentManager().beginTransaction();
		        	for (Fragment frag : fragmentList) { 
		        		if ((frag != null) && (transaction != null)) {
		        			if(frag instanceof TabFragment)
		        				transaction.remove(frag); }
		        		}
		        	transaction.commitAllowingStateLoss();
		        	} 
		        } catch (Exception e) {
		            e.printStackTrace();
		        }

        }        
        public TabFragment getNewFragment(int position,ActAptifun act) {
            return TabFragment.getInstance(position, act);
        }              
        
        public void addFragment(Fragment fragment) {
            mFragments.add(fragment);
            this.notifyDataSetChanged();
        }
        
        /**
         * Removing an index shifts every later fragment down by one.
         */
        public void removeFragment(int tabIndex) {
        	mFragments.remove(tabIndex);        	
            this.notifyDataSetChanged();
        }
        
        /**
         * Throws for positions outside the list, for example a load-more for tabindex 3 when only
         * two tabs exist.
         */
        @Override
        public Fragment getItem(int i) {
            return mFragments.get(i);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
        /**
         * Tab titles come from VCmsSDK by position.
         */
        @Override
        public CharSequence getPageTitle(int position) {
        	return VCmsSDK.getTabName(position,false);
        }
    }
	/**
	 * Posts the toast to the main thread, so it may be called from any thread.
	 */
	private void showResultToast(final String toastTxt){
	       runOnUiThread(new Runnable() {

	           @Override
	           public void run() {
	               Toast.makeText(ActAptifun.this, toastTxt, Toast.LENGTH_LONG).show();
	           }
	       });
	}
    /**
     * Shows the text with an Ok button that only closes the dialog; builder failures are caught
     * and printed.
     */
    private void showAlert(String sTxt){
    	try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			builder.setTitle(VCmsConstants.APP_NAME);
			builder.setMessage(sTxt)
			       .setCancelable(false)
			       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.dismiss();
			           }
			       });			
			builder.show();	

		} catch (Exception e) {
            e.printStackTrace();
        }
    }    	
    @Override
	public void onPause(){
		super.onPause();
		
	}

	/**
	 * Restarts event tracking, then recomputes the banner: it shows only when activeSubList is
	 * non-null and empty and licenses exist, with each promoted license overwriting the text; in
	 * every other case it is hidden. updateMenu then catches registration changes made on other
	 * screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		try{
		AppsFlyerLib.getInstance().startTracking(this.getApplication(), "YOUR_APPSFLYER_DEV_KEY");
		} catch (Exception e) {
            e.printStackTrace();
        }
		
		try{
			
 if ( VCMSUser.activeSubList != null && VCMSUser.activeSubList.equalsIgnoreCase("") && VCmsSDK.mLicenseList.size()>0) {
				for (Map.Entry<String, LicenseType> entry : VCmsSDK.mLicenseList.entrySet()) {
					final LicenseType res = (LicenseType)entry.getValue();
					if(res.slicPromote.equalsIgnoreCase("true")){
						subscribe_store.setVisibility(View.VISIBLE);
						subscribe_store_txt.setVisibility(View.VISIBLE);
						subscribe_store_txt.setText(res.sText);
					}
				}
			}else{
				subscribe_store.setVisibility(View.GONE);
				subscribe_store_txt.setVisibility(View.GONE);
			}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
		
		updateMenu();
		}catch(Exception e){
			
		}
	}
	 @Override
	    public void onStart() {
	        super.onStart();
	       
	    }
	/**
	 * Asks the FileDownloader service, if an instance exists, to shut down along with this screen.
	 */
	@Override
	public void onDestroy() {
        super.onDestroy();
        
        try {
			if(FileDownloader.getInstance()!=null)
				FileDownloader.getInstance().destroyService();
        	System.gc();
		} catch (Exception e) {
			System.gc(); 
            e.printStackTrace();
        }
    }
	/**
	 * Opens the phone app's settings screen by explicit class name; startActivity throws if the
	 * device lacks that component.
	 */
	private void openNetworkSettings(){

		Intent intent=new Intent(Intent.ACTION_MAIN);
		intent.setClassName("com.android.phone", "com.android.phone.Settings");
		startActivity(intent);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	      
	}
	
	
	private void requestGcmWid(){
		     
	}
	
	private void requestWid(String type){

	}
	
	/**
	 * On a successful download result it builds the SDK's action intent for the file path and
	 * content type and launches it in a new task. Only RESULT and FILE_PATH are checked, so a
	 * missing CONTENT_TYPE makes trim throw outside the try.
	 */
	public class MyBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("RESULT") && intent.hasExtra("FILE_PATH")) {
				boolean bResult = intent.getBooleanExtra("RESULT",false);
				String sFilePath = intent.getStringExtra("FILE_PATH");
				String sContentType = (intent.getStringExtra("CONTENT_TYPE")).trim();
				if (bResult) {
					try {
						Intent intent2= VCmsUtils.getDownloadActionIntent(sFilePath,sContentType);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						startActivity(intent2);
					} catch (Exception e) {
					    e.printStackTrace();
				    }
				}
			}

		}
	}
	

	
	public class MyNetworkBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.hasExtra("connected");
		}
	}
	
}
