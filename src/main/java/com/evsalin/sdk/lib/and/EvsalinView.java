/*
 * Hosts ad content in a FrameLayout. The constructors check the manifest, read screen and
 * telephony data, and set up a handler and callbacks. startfetch enables fetching, and fetchAd
 * runs an AdRequestTask on its own thread. handleFetchedAd moves nextAd into currentAd and, by its
 * render type, hands it to a rich-media, image, video, text or custom-adapter renderer kept in
 * currentAd.renderer, which later lifecycle and back-press events are forwarded to. Banners
 * (adType 1) refresh through a Timer tied to window attachment and focus, while interstitials stop
 * fetching once ready and are shown through a FullscreenAdDialog, their adapter or a link
 * activity.
 */
package com.evsalin.sdk.lib.and;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.evsalin.sdk.lib.and.adapters.CustomAdapterFactory;
import com.evsalin.sdk.lib.and.adapters.CustomAdapterImpl;
import com.evsalin.sdk.lib.and.offers.EvsalinOffersCallback;
import com.evsalin.sdk.lib.and.offers.EvsalinWallet;
import com.evsalin.sdk.lib.and.richmedia.EvsalinMraidView;
import com.evsalin.sdk.lib.and.utils.DeviceFeatures;
import com.evsalin.sdk.lib.and.utils.IconType;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Administer Evsalin Ads
 * 
 */

public class EvsalinView extends FrameLayout{

	/**
	 * Equal to the platform's View.GONE value, so setVisibility(GONE) hides the view the same way.
	 */
	public static final int GONE=8;
	/**
	 * Equal to View.VISIBLE, whose value is 0.
	 */
	public static final int GONE_NONE=0;
	/**
	 * Static and shared by every instance; it holds the 320 default only until a view is
	 * constructed.
	 */
	public static int screenWidth = 320;
	private static final int adTypeInterstitial=2;//0=text-only ad,1=banner ad,2=interstitial

	Context context;
	Display display;
	Point screenSize;
	/**
	 * nextAd holds a request's result, and handleFetchedAd copies it into currentAd, which
	 * renderers, tracking and lifecycle forwarding read; currentAd stays null until the first
	 * handled response.
	 */
	EvsalinAd currentAd=null,nextAd=null;
	public BitmapDrawable background = null;
	/**
	 * Share of the background height that drawBackground covers with the gradient; the rest is
	 * filled solid.
	 */
	private final double BANNER_RATIO = 0.7375;//468x60
	private final int ALPHA_MAX = 127;//50% transparency

	private int textColor=Color.WHITE;
	private int backgroundColor=Color.TRANSPARENT;
	/**
	 * Only used for banners (adType 1): readAttributes lifts nonzero values under 30 to 45, and 0
	 * keeps toggleRefreshTimer from creating a timer.
	 */
	private int refreshSeconds=45;//get new ad every 45 seconds
	int adType=adTypeInterstitial;
	private String animationName="left_to_right";
	private int textSize=18;
	EvsalinViewCallback callback=null;

	/**
	 * Created by the public constructors after the shared setup; it is passed to every renderer
	 * and used to delay the video close button.
	 */
	Handler handler = null;
	private Timer refreshTimer=null;
	/**
	 * Thread of the latest AdRequestTask. startfetch starts a new one only when this one is absent
	 * or finished, and stopFetchThread interrupts it.
	 */
	Thread mRequestThread;

	static boolean sDebug = true;//should evsalin show debugging messages

	/**
	 * Sent as request parameters by buildRequestUrl. gender stays empty unless setGender gets F or
	 * M, and the telephony values come from readTelephonyInfo.
	 */
	String gender="",age="",deviceId="",simSerial="",mobileCountryCode="",mobileNetworkCode="",appId="",connectionType="";
	private String simOperator="";
	public int timeout=15,adDelayDefault=10;
	/**
	 * An adDelay under 5, including the default 0, makes startfetch check connectivity before
	 * fetching.
	 */
	int adDelay=0;
	String userAgent="";
	/**
	 * Picks the showInterstitial path: false shows the dialog with this view's children, true asks
	 * currentAd.renderer to show itself. handleFetchedAd resets it for each fetched ad.
	 */
	public boolean bIsThirdPartyInterstitial=false;

	/**
	 * Guards vCloseView so its cleanup and onAdmCompleted run once per fetch; startfetch clears
	 * it.
	 */
	private boolean adClosed = false;
	FullscreenAdDialog interstitialDialog = null;
	private ImageView closeButton = null;
	FrameLayout closeButtonLayout = null;
	public boolean externalVideo = false;
	/**
	 * Underscore-prefixed list of render types whose adapters failed, built by vThirdPartyAdFailed
	 * and sent as blist with each request.
	 */
	public String blockedProviders = "";

	/**
	 * Lets restartRefreshIfNeeded apply the server's banner refresh rate only after the first
	 * loaded ad.
	 */
	private boolean firstRefresh = true;
	private List childViews;
	Map customParameters;//custom parameters have to go into server variables called admc_<paramname>
	String separator = "_xav_";//default separator

	/**
	 * Created in the shared constructor and handed to the rich-media, image, video and text
	 * renderers as their listener.
	 */
	private final EvsalinAdListener adListener;
	boolean fetchingEnabled = true;
	boolean mraidEnabled = true;
	/**
	 * Preferences that keep the partner id between runs; null when opening them failed.
	 */
	private SharedPreferences preferences = null;
	/**
	 * Only the constructor with an offers callback creates it, and vShowCustomAdapterAd uses it to
	 * mark wallet ads.
	 */
	private EvsalinWallet wallet=null;
	FrameLayout.LayoutParams closeLayoutParams = null;
    private boolean isExternalVideo=false;
    private String renderType="";
    final Runnable viewUpdateRunnable;
    /**
     * Lock for vSendTracking, kept apart from the view's own monitor that setVisibility and
     * toggleRefreshTimer take.
     */
    private final Object trackingLock = new Object();

    /**
     * The shared constructor runs first and may throw. After it come, in turn, the settings, a
     * handler bound to this view, the advertising-id lookup, the user agent and the stored partner
     * id.
     */
    public EvsalinView(Activity activity, String appId, int adType, EvsalinViewCallback callback) {
    	this(activity, null);
    	setAppID(appId);
    	setAdType(adType);
    	setEvsalinViewCallbackListener(callback);
    	context = activity;
    	handler = new EvsalinViewHandler(this);
    	checkPlayServices();
    	EvsalinUtil.setUA(activity);
    	loadPartnerId(activity);
    }

    /**
     * Same setup as the other public constructor, plus a wallet that receives the app id and the
     * finish callback before the handler is created.
     */
    public EvsalinView(Activity activity, String appId, int adType, EvsalinViewCallback callback, EvsalinOffersCallback finishCallback) {
    	this(activity, null);
    	setAppID(appId);
    	setAdType(adType);
    	setEvsalinViewCallbackListener(callback);
    	context = activity;
    	wallet= new EvsalinWallet(activity,this,appId);
    	wallet.setCallBackListener(finishCallback);
    	handler = new EvsalinViewHandler(this);
    	checkPlayServices();
    	EvsalinUtil.setUA(activity);
    	loadPartnerId(activity);
    }

    /**
     * Restores the id that setPartnerId saved under the same preferences file and key. A missing
     * key leaves the current id alone, and any failure is ignored.
     */
    private void loadPartnerId(Context context){
    	try{
    		this.preferences = context.getSharedPreferences("AdmSPnx", Context.MODE_PRIVATE);
            if(this.preferences!=null&&preferences.contains("parid")){
            	EvsalinView.vSetParID(preferences.getString("parid", ""));
            }
    	} catch (Exception e) {
    	}
    }

    /**
     * Private constructor shared by the public ones: it measures the screen, checks the manifest,
     * reads XML attributes and telephony data, and throws IllegalArgumentException when the
     * INTERNET permission or the EvsalinActivity declaration is missing, so no view is built in
     * either case.
     */
    private EvsalinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.childViews = new ArrayList();
		this.customParameters = new HashMap();
		adListener = new ViewReadyCaller(this);
		viewUpdateRunnable = new ViewUpdateRunnable(this);
		this.context = context;
		// overrideGetSize fills screenSize from the default display; its x and y are later sent as
		// sw and sh.
		display = ((WindowManager)getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenSize = new Point();
		EvsalinUtil.overrideGetSize(display, screenSize);
		// screenWidth is static, so every new EvsalinView overwrites the value seen by all other
		// instances.
		screenWidth = screenSize.x;
		EvsalinUtil.logMessage(null, Log.DEBUG, "** Constructor for view called **");
		// The view starts hidden, through the overridden setVisibility.
		setVisibility(GONE);
		setBackgroundColor(Color.BLACK);

		if(!EvsalinUtil.checkPermissionGranted(permission.INTERNET, context)){
	        EvsalinUtil.logMessage(null, Log.DEBUG, " *** ----------------------------- *** ");
	        EvsalinUtil.logMessage(null, Log.DEBUG, " *** Missing internet permissions! *** ");
	        EvsalinUtil.logMessage(null, Log.DEBUG, " *** ----------------------------- *** ");
	        throw new IllegalArgumentException("Missing internet permission!");
		}

		if(!EvsalinUtil.checkForBrowserDeclaration(getContext())){
            EvsalinUtil.logMessage(null, Log.DEBUG, " *** ----------------------------- *** ");
            EvsalinUtil.logMessage(null, Log.DEBUG, " *** You must declare the activity com.evsalin.sdk.lib.and.EvsalinActivity in your manifest! *** ");
            EvsalinUtil.logMessage(null, Log.DEBUG, " *** ----------------------------- *** ");
            throw new IllegalArgumentException("Missing Activity declaration!");
		}

		readAttributes(attrs);

		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		EvsalinUtil.logMessage(null, Log.DEBUG, "Display values: Width = " + dm.widthPixels + " ; Height = " + dm.heightPixels);
		// The background bitmap spans the whole display. With the default transparent color and a
		// transparent white fade it is built by createBackground, and showTextAd sets it as this
		// view's background.
		Rect rect = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
		if(background == null)
		  background = createBackground(rect, backgroundColor, 0x00FFFFFF);

		setClickable(true);
		setFocusable(true);
		// Lets this view take focus before its children.
		setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

		// Read last; its failures are swallowed, so devices without telephony data do not stop
		// construction.
		readTelephonyInfo();
	}

    //===================GET,SET & OTHER===================
	public static void vSetParID(String partnerId){
		// Static, so the partner id applies to every view; unlike setPartnerId, it is not saved to
		// preferences.
		EvsalinUtil.bSetPartnerID(partnerId);
	}

	protected EvsalinViewCallback getCallback() {
		return this.callback;
	}

	/**
	 * The id is stored in preferences only when EvsalinUtil accepts it and saving was asked for, so
	 * loadPartnerId never restores a rejected value.
	 */
	protected void setPartnerId(String partnerId, boolean saveToPreferences){
		try{
			boolean bSuccess = EvsalinUtil.bSetPartnerID(partnerId);
			if(bSuccess&&this.preferences!=null&&saveToPreferences){
				SharedPreferences.Editor ed = preferences.edit();
				ed.putString("parid", partnerId);
				ed.commit();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Name and value must both be non-blank after trimming. The trimmed value is stored under
	 * admc_ plus the trimmed name, so "age " and "age" share one entry, and the newer put replaces
	 * the older. Blank input returns false, and a null name or value ends in the catch, which also
	 * returns false.
	 */
	public boolean addCustomParameter(String paramName, String paramValue) {
       try{
           if ((paramName.trim().length() != 0) && (paramValue.trim().length() != 0)) {
                   //custom parameters are sent with an admc_ prefix
                   String alteredParamName = "admc_" + paramName.trim();
                   NameValuePair nvPair = new BasicNameValuePair(alteredParamName, paramValue.trim());

                   if (this.customParameters.containsKey(alteredParamName)) {
                           this.customParameters.remove(this.customParameters.get(alteredParamName));
                   }
                   this.customParameters.put(alteredParamName, nvPair);
                   return true;
           } else {
                   return false;
           }
       }catch (Exception e) {
           return false;
        }
    }

		/**
		 * Stops fetching and the timer, removes ad views, lets the renderer release itself, drops
		 * the dialog and hides the view. With no current ad, the renderer call throws inside the
		 * try and is skipped.
		 */
		public void destroy(){
			setFetchingAdsEnabled(false);
			removeAllAdViews();
			try{
				if(currentAd.renderer!=null){
					currentAd.renderer.onAdmDestroy();
				}
			}catch (Exception e) {
			}
			interstitialDialog=null;
			setVisibility(View.GONE);
			System.gc();
		}


    public EvsalinAd getAdInstance(){
    	if(currentAd!=null)
    		return currentAd;
    	return null;
    }

    public int getAdRefreshRate() {
        return refreshSeconds;
    }

    public int getAdType() {
        return adType;
    }


    public EvsalinViewCallback getEvsalinViewCallbackListener() {
        return this.callback;
    }


    public String getAge() {
        return age;
    }


    public String getAppID() {
        return appId;
    }


    public boolean getFetchingAdsEnabled() {
        return fetchingEnabled;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Concatenates the names of non-system packages, each prefixed with _x_, so two apps give
     * "_x_com.a_x_com.b". With no such packages the result is empty; on failure it is the part
     * built so far.
     */
    public String getInstalledPackages(){
		String packagelist="";
		try{
			List<PackageInfo> pkgAppsList = context.getPackageManager().getInstalledPackages(0);
			for (int it = 0; it < pkgAppsList.size(); it++) {
			PackageInfo p = pkgAppsList.get(it);
				if(this.isSystemPackage(p))
					continue;
				packagelist+="_x_"+p.packageName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packagelist;
	}

    public boolean getIsExternalVideo(){
    	return isExternalVideo;
    }

    public int getTimeOut() {
        return timeout;
    }

    /**
     * Takes the first available identifier in a fixed order, each with its own prefix: SIM serial
     * (is_), device id (im_), advertising id (gad_), then Android id (aid_). A SIM serial "123"
     * gives "is_123" even when a device id also exists.
     */
    public String getUniqId(){
		String uniqid = "";
		// simSerial and deviceId may be set to null by readTelephonyInfo; null counts as empty.
		if(simSerial != null && !simSerial.equals(""))
		{
			uniqid = "is_"+ simSerial;
		}
		else if(deviceId != null && !deviceId.equals(""))
		{
			uniqid = "im_"+ deviceId;
		}
		else if(!EvsalinConstants.GOOGLE_ADVERTISING_ID.equals("")){
			uniqid="gad_"+EvsalinConstants.GOOGLE_ADVERTISING_ID;
		}
		else
		{
			uniqid="aid_"+EvsalinUtil.getAndroidID(getContext());
		}
		return uniqid;
	}

    public EvsalinWallet getWalletInstance(){
    	return wallet;
    }


    /**
     * Tells the callback that the ad can be shown. For interstitials, fetching then stops, so no
     * later request replaces this ad until startfetch is called again.
     */
    public void notifyListenerAdReady() {

		if (this.callback != null)
			this.callback.onAdmAdReady(this);
		else
			EvsalinUtil.logMessage(null, Log.DEBUG, "Callback Listener not set");
		if(adType==adTypeInterstitial)
			setFetchingAdsEnabled(false);
	}


	/**
	 * Called for an "na" response and when video caching fails.
	 */
	public void notifyListenerNoAd() {
		if (this.callback != null)
			this.callback.onAdmNoAd(this);
		else
			EvsalinUtil.logMessage(null, Log.DEBUG, "Callback Listener not set");
	}

	/**
	 * This and the following forwarders pass lifecycle events to the current renderer; with no
	 * current ad the access throws inside the try and nothing happens.
	 */
	public void onAdmEventBackPressed(){
		try {
			if(currentAd.renderer!=null)
			 currentAd.renderer.onAdmBackPressed();
		} catch (Exception e) {
		}
	}

    public void onAdmEventDestroy(){
    	destroy();
	}

	public void onAdmEventPause(){
		try {
			if(currentAd.renderer!=null)
				 currentAd.renderer.onAdmPause();
			} catch (Exception e) {
			}
	}

	public void onAdmEventResume(){
		try {
			if(currentAd.renderer!=null)
				 currentAd.renderer.onAdmResume();
			} catch (Exception e) {
			}
	}

	public void onAdmEventStart(){
		try {
			if(currentAd.renderer!=null)
				 currentAd.renderer.onAdmStart();
			} catch (Exception e) {
			}
	}

	public void onAdmEventStop(){
		try {
			if(currentAd.renderer!=null)
				 currentAd.renderer.onAdmStop();
			} catch (Exception e) {
			}
	}

	/**
	 * Attaching starts the banner refresh timer; toggleRefreshTimer does nothing for other ad
	 * types or for a zero rate.
	 */
	@Override
    protected void onAttachedToWindow() {
		EvsalinUtil.logMessage(null, Log.DEBUG, "#### viewcall onAttachedToWindow fired ####");
		toggleRefreshTimer(true);
		super.onAttachedToWindow();
	}

	 /**
	  * Detaching cancels the timer and interrupts any request still running.
	  */
	 @Override
	 protected void onDetachedFromWindow() {
		EvsalinUtil.logMessage(null, Log.DEBUG, "#### onDetachedFromWindow fired ####");
		toggleRefreshTimer(false);
		super.onDetachedFromWindow();
	}

	 @Override
	 protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * First-party ads consume every touch event. For third-party ads, or when there is no ad,
	 * false is returned and the event is left unconsumed by this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		EvsalinUtil.logMessage(null, Log.DEBUG, "onTouchEvent(MotionEvent event) fired");
		if(currentAd != null && !currentAd.isThirdParty()){
		  // One tap (down, then up) sends one click hit and handles one click, as ImageAdView does.
		  if(event.getAction() == MotionEvent.ACTION_DOWN){
			  sendClickTrack(currentAd);
			  currentAd.handleClick();
		  }
    	  return true;
		}
      return false;
	}

	 /**
	  * Losing window focus stops refresh as a detach does, and regaining focus restarts the timer.
	  */
	 @Override
	 public void onWindowFocusChanged(boolean hasWindowFocus) {
		EvsalinUtil.logMessage(null, Log.DEBUG, "#### viewcall onWindowFocusChanged fired ####");
		toggleRefreshTimer(hasWindowFocus);
		super.onWindowFocusChanged(hasWindowFocus);
	}

	public void removeEvsalinViewCallbackListener() {
       this.callback = null;
    }

    /**
     * <i>note:</i> you have to pass (one of) the instance(s) of the current ad
     * to the function.
     */
	public void sendClickTrack(EvsalinAd adDo){
		// Each click starts its own thread running ClickTrackingTask, so the caller does not wait
		// on the network; a thread that fails to start is ignored.
		try {
	    	Thread clickTrackThread = new Thread(new ClickTrackingTask(this,adDo));
	   		clickTrackThread.start();
				} catch (Exception e) {
				}
	}

	/**
	 * A null ad is ignored; otherwise an ImpressionTrackingTask runs on a new thread.
	 * showInterstitial and showTextAd call this when they put the ad on screen.
	 */
	public void sendImpressionTrack(EvsalinAd adDo){
		if(adDo==null)
			return;
		try {
	    	Thread impressionTrackThread = new Thread(new ImpressionTrackingTask(this,adDo));
	   		impressionTrackThread.start();

				} catch (Exception e) {
				}
	}

	/**
	 * Hands the status string to a TrackingRunnable on its own thread.
	 */
	public void sendVpaidVideoVASTStatus(String status){
			try {
		    	Thread vastStatusThread = new Thread(new TrackingRunnable(this,status));
		   		vastStatusThread.start();
					} catch (Exception e) {
					}
		}


  /**
   * Values of 5 or more skip startfetch's offline check.
   */
  public void setAdDelay(int seconds){
	  	adDelay = seconds;
  }

  /**
   * Takes effect only when the timer is next created, because a running timer keeps its period;
   * restartRefreshIfNeeded may also overwrite it after the first ad.
   */
  public void setAdRefreshRate(int seconds) {
        this.refreshSeconds = seconds;
  }


  public void setAdType(int mAdType) {
        this.adType = mAdType;
  }


  public void setEvsalinViewCallbackListener(EvsalinViewCallback EvsalinViewCallback) {
        this.callback = EvsalinViewCallback;
  }


  public void setAge(String age) {
        this.age = age;
  }

  public void setAppID(String appID) {
        this.appId = appID;
  }


  /**
   * Disabling interrupts a running request and cancels the timer. Enabling only restarts the timer
   * and requests no ad itself, so startfetch and vThirdPartyAdFailed follow it with fetchAd.
   */
  public void setFetchingAdsEnabled(boolean fetchingEnabled) {
			this.fetchingEnabled = fetchingEnabled;
			EvsalinUtil.logMessage(null, Log.DEBUG, "Set Fetching Ads to " + fetchingEnabled);
		if(!fetchingEnabled) {
			stopFetchThread();

			if(refreshTimer != null) {
				refreshTimer.cancel();
				refreshTimer = null;
		  }
		}
		else
		  toggleRefreshTimer(true);
	}

  /**
   * Only the exact strings F and M are kept; anything else clears gender, so buildRequestUrl
   * leaves it out.
   */
  public void setGender(String gender) {
		if(gender.equals("F") || gender.equals("M"))
		  this.gender = gender;
		else
		  this.gender = "";
	}

    public void setIsExternalVideo(boolean externalVideo){
		this.isExternalVideo=externalVideo;
	}


  public void setTimeout(int timeout) {
        this.timeout = timeout;
  }

  public void setUserAgent(String userAgent2) {
		this.userAgent = userAgent2;
	}

  /**
   * When the visibility changes, the children receive it before this view does.
   */
  @Override
  public void setVisibility(int newVisibility) {
	if(super.getVisibility() != newVisibility){
	  synchronized (this) {
  	    int count = getChildCount();
  		for(int tmp=0;tmp < count;tmp++){
  		  View item = getChildAt(tmp);
  		  item.setVisibility(newVisibility);
  	    }
  		super.setVisibility(newVisibility);
  	  }
   }

	// Once an ad exists, a view that its host has not yet given layout params gets wrap content;
	// params the host set stay as they are.
	if(currentAd!= null && getLayoutParams() == null)
	   setLayoutParams(new FrameLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
  }

	  /**
	   * Does nothing unless this view is an interstitial. A link ad opens in EvsalinActivity. A
	   * first-party ad is moved into a reused FullscreenAdDialog, which is cancelled first if
	   * already open, and an impression is sent. A third-party interstitial is shown by its
	   * renderer. Errors are printed, not thrown.
	   */
	  public void showInterstitial(){
			try{
				if(adType==adTypeInterstitial){
					if(currentAd != null && currentAd.getRenderType().equalsIgnoreCase("linkad")) {
						openLinkAd();
						return;
					}
					if(bIsThirdPartyInterstitial==false){
						if(interstitialDialog==null){
							interstitialDialog = new FullscreenAdDialog(this, context);
						}
						if(interstitialDialog.isShowing())
						{
							interstitialDialog.cancel();
						}
						// Every current child is registered with the dialog before it is shown.
						int countview=this.getChildCount();
						for (int i = 0; i<countview;i++){
							View view =getChildAt(i);
							if(view!=null)
								interstitialDialog.addAllowedView(view);
						}
						interstitialDialog.show();
						sendImpressionTrack(currentAd);
					}else{
						if(currentAd!=null&&currentAd.renderer!=null){
							currentAd.renderer.showinterstitial();
						}
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Same flow as showInterstitial(), except that the dialog is always rebuilt with the given
		 * activity as its context; a null activity does nothing.
		 */
		public void showInterstitial(Activity activity){
			try{
				if(activity!=null&&adType==adTypeInterstitial){
					if(currentAd != null && currentAd.getRenderType().equalsIgnoreCase("linkad")) {
						openLinkAd();
						return;
					}
					if(bIsThirdPartyInterstitial==false){
						if(interstitialDialog!=null)interstitialDialog=null;
						if(interstitialDialog==null){
							interstitialDialog = new FullscreenAdDialog(this, activity);
						}
						if(interstitialDialog.isShowing())
						{
							interstitialDialog.cancel();
						}
						int countview=this.getChildCount();
						for (int i = 0; i<countview;i++){
							View view =getChildAt(i);
							if(view!=null)
								interstitialDialog.addAllowedView(view);
						}
						interstitialDialog.show();
						sendImpressionTrack(currentAd);
					}else{
						if(currentAd!=null&&currentAd.renderer!=null){
							currentAd.renderer.showinterstitial();
						}
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

       /**
        * Resets the closed flag and, unless adDelay is 5 or more, reports an offline network
        * through onAdmErrorNoNetwork without enabling fetching. Otherwise it enables fetching and
        * requests an ad unless a request thread is still alive, so repeated calls do not start
        * parallel requests.
        */
       public void startfetch(){
			EvsalinUtil.logMessage(null, Log.DEBUG, "vFetchAd evsalinView and mAdType = " + adType);
			adClosed = false;

			if(adDelay < 5) {
				connectionType = EvsalinUtil.getNetwork(getContext());
				if(connectionType.equals("offline")){
					if(callback != null)
						callback.onAdmErrorNoNetwork(this);
					return;
				}
			}
		   setFetchingAdsEnabled(true);
		if(mRequestThread == null || !mRequestThread.isAlive())
			fetchAd(false);
		}


	public void vAddAdScreenHeader(String string){
		}

	  /**
	   * Builds a close button with normal and pressed images and a CloseViewListener, and wraps it
	   * in a full-size, right-aligned layout that is kept in fields. For vastvideo ads, adding it
	   * is posted with the ad's skip delay; every other ad gets it at once.
	   */
	  @SuppressLint("NewApi")
	  public void vAddCloseButton(ViewGroup view){
		  StateListDrawable states = new StateListDrawable();
			states.addState(new int[] {-android.R.attr.state_pressed}, IconType.INTERSTITIAL_CLOSE_BUTTON_NORMAL.getDrawable(context));
			states.addState(new int[] { android.R.attr.state_pressed },IconType.INTERSTITIAL_CLOSE_BUTTON_PRESSED.getDrawable(context));
		    closeButton = new ImageButton(getContext());
		    closeButton.setImageDrawable(states);
		    if(DeviceFeatures.getInstance().isAtLeast(DeviceFeatures.JELLY_BEAN))
		    	closeButton.setBackground(null);
		    else
		    	closeButton.setBackgroundDrawable(null);
		    closeButton.setOnClickListener(new CloseViewListener(this));

		    final float scale = Resources.getSystem().getDisplayMetrics().density;
			// Converts 50 dp to pixels with rounding: at density 2.0 that is 50*2+0.5 = 100.5,
			// truncated to 100.
			int size = (int) (50 * scale + 0.5f);

	        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(size, size, Gravity.RIGHT);
		    closeLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.RIGHT);

		    closeButtonLayout = new FrameLayout(context);
		    closeButtonLayout.setLayoutParams(closeLayoutParams);
		    closeButtonLayout.addView(closeButton,closeParams);

			long delay_time_in_milisec =  0;
			if(currentAd!=null && currentAd.getRenderType().equals("vastvideo")){
				long delay=currentAd.getVideoSkipTime();
				delay_time_in_milisec = (delay*1000);

				// A skip time of 0 still waits 2000 ms; a skip time of 5 gives 5000 ms.
				if(delay_time_in_milisec == 0){
					delay_time_in_milisec = 2000;
				}
				Runnable run = new AddViewToParentTask(this, view);
				handler.postDelayed(run, delay_time_in_milisec);
	        }else{
	        	view.addView(closeButtonLayout,closeLayoutParams);
	        }
		}

	/**
	 * Same button as vAddCloseButton, but it is kept in locals, closes through DialogCloseListener
	 * and is added at once with no video delay.
	 */
	@SuppressLint("NewApi")
	public void vAddCloseButtonExtern(ViewGroup view){
	     StateListDrawable states = new StateListDrawable();
			states.addState(new int[] {-android.R.attr.state_pressed}, IconType.INTERSTITIAL_CLOSE_BUTTON_NORMAL.getDrawable(context));
			states.addState(new int[] { android.R.attr.state_pressed }, IconType.INTERSTITIAL_CLOSE_BUTTON_PRESSED.getDrawable(context));
	     ImageButton closeButton = new ImageButton(getContext());
	     closeButton.setImageDrawable(states);
	     if(DeviceFeatures.getInstance().isAtLeast(DeviceFeatures.JELLY_BEAN))
	    	 closeButton.setBackground(null);
	     else
	    	 closeButton.setBackgroundDrawable(null);
	     closeButton.setOnClickListener(new DialogCloseListener(this));



	final float scale = Resources.getSystem().getDisplayMetrics().density;
		int size = (int) (50 * scale + 0.5f);

	       FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(size, size, Gravity.RIGHT);
	       FrameLayout.LayoutParams  closeLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.RIGHT);

	    FrameLayout  closeButtonLayout = new FrameLayout(context);
	    closeButtonLayout.setLayoutParams(closeLayoutParams);
	    closeButtonLayout.addView(closeButton,closeParams);

	     view.addView(closeButtonLayout,closeLayoutParams);
		}

		/**
		 * True when the FLAG_SYSTEM bit is set in the package's application flags.
		 */
		private boolean isSystemPackage(PackageInfo pkgInfo){
			return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) !=0)?true:false;
		}


		/**
		 * Starting creates a timer only for banners (adType 1) with a positive rate and no
		 * existing timer, so repeated starts do not stack timers; the first run comes one full
		 * period after scheduling. Stopping cancels the timer and interrupts any running request.
		 * It is synchronized on this view because window callbacks, setFetchingAdsEnabled and
		 * restartRefreshIfNeeded all call it.
		 */
		private void toggleRefreshTimer(boolean starting) {
			EvsalinUtil.logMessage(null, Log.DEBUG, "onViewCallback and starting = " + starting);

			synchronized(this) {
				if(starting) {
				  if(refreshTimer == null && adType == 1 && refreshSeconds > 0) {
					refreshTimer = new Timer();
					// refreshSeconds is multiplied as a long, so 45 becomes 45000 ms with no int
					// overflow. A rate of 0 means no refresh: Timer rejects a zero period.
					refreshTimer.schedule(new RefreshTask(this), this.refreshSeconds * 1000L, this.refreshSeconds * 1000L);
					}
				}
				else if(!starting && refreshTimer != null) {
					EvsalinUtil.logMessage(null, Log.DEBUG, "Stopping refresh timer ...");
					refreshTimer.cancel();
					refreshTimer = null;
					stopFetchThread();
				}
			}
		}

	/**
	 * A PlaceholderView is dropped once an ad exists. Otherwise the previous ad views are cleaned
	 * up and removed, and the new view goes into the interstitial dialog if it is showing, or into
	 * this view.
	 */
	public void vAddView(View view){
		if(currentAd != null && view instanceof PlaceholderView)
			return;
		try{
			clearChildViews();
			if(interstitialDialog != null && interstitialDialog.isShowing()){
				interstitialDialog.showContent(view);
				return;
			}
			addView(view);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs once until startfetch resets adClosed. The renderer cleans up, fetching stops, views
	 * are removed and hidden, and the callback hears onAdmCompleted; only then is the dialog
	 * emptied and cancelled, with failures in those dialog steps swallowed.
	 */
	public void vCloseView(){
		if(!adClosed){
			adClosed = true;
			try{
				if(currentAd!=null && currentAd.renderer!=null)
					currentAd.renderer.vEvsalinCleanup();
			}catch (Exception e) {
				e.printStackTrace();
			}
			setFetchingAdsEnabled(false);
			removeAllAdViews();
			setVisibility(GONE);
			if(callback != null)
				callback.onAdmCompleted(this);
			try{
				if(interstitialDialog != null && interstitialDialog.container != null)
					interstitialDialog.container.removeAllViews();
			}catch (Exception e) {
			}
			try{
				if(interstitialDialog != null && interstitialDialog.isShowing())
					interstitialDialog.cancel();
			}catch (Exception e) {
			}
		}
	}

	/**
	 * Returns early when the button is not attached to any parent; failures while removing it are
	 * ignored.
	 */
	public void vRemoveCloseButton(){
		if(closeButton != null){
			if(closeButton.getParent() == null)  return;
			try{
				removeView(closeButton);
			}catch (Exception e) {
			}
		}
	}

	//sends a tracking request to the given url
	public void vSendTracking(String urlStr, String tagname){
		// Blocks the caller on network I/O for up to 5 s to connect plus 5 s to read, so it must
		// run off the main thread. Synchronized on its own lock, so tracking calls from this view
		// go out one at a time without holding the view lock the main thread takes. Errors are
		// ignored.
		if(urlStr.length() == 0)
		  return;
		synchronized(trackingLock) {
			try {
			  URL url;
			  url = new URL(urlStr);
			  HttpURLConnection conn;
			  conn = (HttpURLConnection) url.openConnection();

			  conn.setRequestProperty("http.useragent", EvsalinUtil.getUA());
			  conn.setConnectTimeout(5*1000);
			  conn.setReadTimeout(5*1000);
			  EvsalinUtil.logMessage(null, Log.DEBUG, "Sending request");
			  int response = conn.getResponseCode();
			  EvsalinUtil.logMessage(null, Log.DEBUG, "Response Code => " + response);

			  EvsalinUtil.logMessage("EvsalinView", Log.DEBUG, "Tracking:"+tagname+":"+response+":"+urlStr);

			} catch (Exception e) {
			}
		  }
    }
	//tracks an array of urls
	public void vSendTracking(ArrayList urlStrs, String tagname){
		// Sends each URL in list order on the calling thread, so the total wait grows with the
		// list; the entries must be strings.
		for(int x=0;x<urlStrs.size();x++)
			vSendTracking((String)urlStrs.get(x),tagname);
  }

	/**
	 * Wallet ads (wallet type above 0, with a wallet present) tell the wallet their provider and
	 * ask the factory for the render type plus "i", so a type "x" becomes "xi". The adapter loads
	 * the ad and becomes the renderer. A missing adapter or any exception marks the provider as
	 * failed and fetches again.
	 */
	public void vShowCustomAdapterAd(){
		try{
			renderType = currentAd.getRenderType();
			if(currentAd.getWalletType()>0 && wallet!=null){
				if(wallet!=null)wallet.setProvider(renderType);
				renderType+="i";
			}
			CustomAdapterImpl customAdapter = CustomAdapterFactory.create(renderType, context);
			if(customAdapter!=null){
				customAdapter.loadAd(handler, this, currentAd, renderType);
				currentAd.renderer = customAdapter;
			}
			else{
				vThirdPartyAdFailed(currentAd.getRenderType());
			}
    	}catch(Exception ex){
    		vThirdPartyAdFailed(currentAd.getRenderType());
    	}

	}

	/**
	 * Adds the provider once to blockedProviders, so after "a" and then "b" fail it reads "_a_b".
	 * adFailed makes the next request carry this ad's request id, and fetching is re-enabled first
	 * so that fetchAd is not stopped by a disabled flag.
	 */
	public void vThirdPartyAdFailed(String providerName){
		if(blockedProviders.indexOf(providerName)==-1)
			blockedProviders+="_"+providerName;
		currentAd.adFailed = true;//this is used to signal the ad server that there was a failure with the current ad

		this.setFetchingAdsEnabled(true);
		fetchAd(false);
	}

    //===================PRIVATE FUNCTIONS===================
	private BitmapDrawable createBackground(Rect rect, int bgColor, int fadeColor) {

		// Draws into a bitmap the size of rect; an empty rect or any other failure is logged and
		// yields null, leaving no generated background.
		try{
		  Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
		  Canvas canvas = new Canvas(bitmap);

		  drawBackground(canvas, rect, bgColor, fadeColor);
		  return new BitmapDrawable(context.getResources(), bitmap);
		}catch(Exception e){
			EvsalinUtil.logMessage(null, 0, e.getMessage());
		}
		return null;
	}

    //this method does the actual drawing of the background
	private void drawBackground(Canvas canvas, Rect area, int bgColor, int fadeColor) {

		// Fills the area with bgColor, covers its top BANNER_RATIO with a top-to-bottom gradient
		// and fills the rest with fadeColor. For an 800 px high area the gradient spans 590 px and
		// the solid band the last 210 px.
		Paint bgPaint = new Paint();
		bgPaint.setColor(bgColor);
		bgPaint.setAntiAlias(true);
		canvas.drawRect(area, bgPaint);

		// Keeps fadeColor's RGB but sets its alpha to ALPHA_MAX; this is the gradient's start
		// color, and fadeColor itself is its end color.
		int fadeColorVariation = Color.argb(ALPHA_MAX, Color.red(fadeColor), Color.green(fadeColor), Color.blue(fadeColor));

		int[] colors = new int[2];
		colors[0] = fadeColorVariation;
		colors[1] = fadeColor;

		GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		int gradientHeight = (int)(area.height() * this.BANNER_RATIO);
		int bottomEdge = area.top + gradientHeight;
		gradientDrawable.setBounds(area.left, area.top, area.right, bottomEdge);
		gradientDrawable.draw(canvas);

		Rect bottomRect = new Rect(area.left, bottomEdge, area.right, area.bottom);
		Paint fadePaint = new Paint();
		fadePaint.setColor(fadeColor);
		canvas.drawRect(bottomRect, fadePaint);
	}

	/**
	 * Reads settings from the app's resource namespace, falling back to defaults. textSize is
	 * clamped to 10..20, so 25 becomes 20 and 8 becomes 10, and adtype and animation change only
	 * when present. The refresh rule at the end runs even without attributes.
	 */
	private void readAttributes(AttributeSet attrs) {
		if(attrs != null){
		  String schemaLocation = "http://schemas.android.com/apk/res/" + getContext().getApplicationContext().getPackageName();
		  if(schemaLocation != null)
			EvsalinUtil.logMessage(null, Log.DEBUG, "namespace = " + schemaLocation);

		  textColor = attrs.getAttributeIntValue(schemaLocation, "textColor", Color.WHITE);
		  backgroundColor = attrs.getAttributeIntValue(schemaLocation, "backgroundColor", Color.TRANSPARENT);
		  refreshSeconds = attrs.getAttributeIntValue(schemaLocation, "secondsToRefresh", 45);
	      if(attrs.getAttributeValue(schemaLocation, "adtype") != null)
		    adType = attrs.getAttributeIntValue(schemaLocation, "adtype", adTypeInterstitial);

	      if(attrs.getAttributeValue(schemaLocation, "animation") != null)
			animationName = attrs.getAttributeValue(schemaLocation, "animation");

		  textSize = attrs.getAttributeIntValue(schemaLocation, "textSize", 18);
		  if(textSize > 20){
			  EvsalinUtil.logMessage(null, Log.DEBUG, "The text size must be set to 20 at maximum.");
			  textSize = 20;
		}
	     else if(textSize < 10){ //text is too small
			 EvsalinUtil.logMessage(null, Log.DEBUG, "The text size must be set to 10 at minimum.");
			 textSize =  10;
		}
	    mraidEnabled = attrs.getAttributeBooleanValue(schemaLocation, "mraid", true);
	   }
	  else
		EvsalinUtil.logMessage(null, Log.DEBUG, "AttributeSet is null. Using default parameters");

	   if(refreshSeconds != 0 && refreshSeconds < 30){//set to default refresh rate if refresh rate < 30
		 refreshSeconds = 45;
		 EvsalinUtil.logMessage(null, Log.DEBUG, "Refresh intervall must be higher than 30");
	   }
	}

	/**
	 * Calls vEvsalinCleanup on each child that implements EvsalinLifecycle, skipping null children
	 * and ignoring failures child by child, then removes all children; any other error is
	 * swallowed.
	 */
	void cleanupChildren(ViewGroup parent) {
		try {
		  for (int i = 0, ii = parent.getChildCount(); i < ii; i++) {
			// Clean up each child
			try {
				if(parent.getChildAt(i)!=null){
			  View child = parent.getChildAt(i);
			  if (child instanceof EvsalinLifecycle) {
				((EvsalinLifecycle) child).vEvsalinCleanup();
			  }
					}
			} catch (Exception e) {
			}
		}

		  // Remove all the children from the parent
		parent.removeAllViews();
		} catch (Exception e) {
		}

	}

	/**
	 * With in true, the result moves the view out of sight: a fade to 0 over 700 ms, a slide right
	 * by the parent's width or a slide down by its height. With in false, it brings the view in
	 * from the opposite side, or fades it from 0 to 1 over 1200 ms. Slides take 900 ms and
	 * accelerate. Unknown names and null return null.
	 */
	private Animation createAnimation(boolean in) {
		Animation animation = null;
		if(in) {
			if(animationName != null && animationName.equals("fade")) {
				animation = new AlphaAnimation(1.0f, 0.0f);
				animation.setDuration(700);
		    }
		  else if(animationName != null && animationName.equals("left_to_right")) {
			animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT,
					0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
			animation.setDuration(900);
			animation.setInterpolator(new AccelerateInterpolator());
		  }
		  else if(animationName != null && animationName.equals("top_down")) {
			animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
					0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
			animation.setDuration(900);
			animation.setInterpolator(new AccelerateInterpolator());
		  }
	   }
		else {
		  if(animationName != null && animationName.equals("fade")) {
			animation =  new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(1200);
		  }
		  else if(animationName != null && animationName.equals("left_to_right")) {
			animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
					0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
			animation.setDuration(900);
			animation.setInterpolator(new AccelerateInterpolator());
		  }
		  else if(animationName != null && animationName.equals("top_down")) {
			animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
					-1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
			animation.setDuration(900);
			animation.setInterpolator(new AccelerateInterpolator());
		  }
		}
		return animation;
	}

	/**
	 * Read device's telephony information, such as device id,
	 * sim serial number and mobile operator/network codes
	 */
	private void readTelephonyInfo() {
	    // The SIM operator code is split after its first three characters, so "12345" gives
	    // country code "123" and network code "45". A failure anywhere, such as a missing
	    // permission or an operator code shorter than three characters, ends the method and leaves
	    // the remaining fields as they were.
	    try {
		  TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
		  deviceId = tm.getDeviceId();
		  simOperator = tm.getSimOperator();
	      mobileCountryCode = simOperator.substring(0, 3);
		  mobileNetworkCode = simOperator.substring(3);
		  simSerial = tm.getSimSerialNumber();
	    }
	    catch (Exception e) {
	   }
	}


		/**
		 * The refresh-rate update runs only when a callback is set.
		 */
		private void notifyAdLoaded(boolean adAvailable) {
			if (this.callback != null){
				this.callback.onAdmAdLoaded(this, adAvailable);
				restartRefreshIfNeeded();
			}
				else
				EvsalinUtil.logMessage(null, Log.DEBUG, "Callback Listener not set");
		}

		/**
		 * Returns at once when the advertising id client class cannot be loaded. Otherwise it
		 * starts an AdvertisingIdFetcher thread, unless an id of at least 5 characters is already
		 * stored.
		 */
		private void checkPlayServices(){

			try{
				EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin checking google play services  ");
				Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
				}catch(Exception ex){
			return;
				}
			try{
				if(EvsalinConstants.GOOGLE_ADVERTISING_ID.length()<5){
					Thread thread = new Thread(new AdvertisingIdFetcher(this));
					thread.start();
			}
			}
			catch(Exception e){
			e.printStackTrace();
				}

		}


      /**
       * When the current ad says fetching should stop, fetching and the timer are disabled. It
       * also returns when fetching is disabled. Otherwise it starts a fresh AdRequestTask thread
       * without checking for a running one; startfetch makes that check.
       */
      final void fetchAd(boolean refresh){
    	  if(currentAd!=null)
    		  if(currentAd.shouldStopFetching()){
    			  setFetchingAdsEnabled(false);
    			  return;
    		  }
    	  if(!fetchingEnabled) {
    			EvsalinUtil.logMessage(null, Log.DEBUG, "Fetching ads is disabled");
    			return;
    	  }
    	  EvsalinUtil.logMessage(null, Log.DEBUG, "Trying to fetch a new ad " + adType);
		  mRequestThread = new Thread(new AdRequestTask(this), "EvsalinRequestThread");
		  mRequestThread.start();
     }

      /**
       * Drops the response when fetching was disabled in the meantime. An "na" render type reports
       * no ad and closes the view, and a link ad is ready at once. Other ads are routed by kind in
       * this order: rich media, markup-loadable image, third party, video, text for adType 0, and
       * image otherwise. A null ad clears the views, reports an unavailable load and hides the
       * view.
       */
      final void handleFetchedAd(){
    	  if(!fetchingEnabled) return;
    	  currentAd = nextAd;
		  bIsThirdPartyInterstitial=false;
    	  if(currentAd != null) {
    		  if(currentAd.getRenderType().equalsIgnoreCase("na")) {
    			  notifyListenerNoAd();
    			  vCloseView();
    			  return;
    		  }
    		  notifyAdLoaded(true);
    		  if(currentAd.getRenderType().equalsIgnoreCase("linkad")) {
    			  notifyListenerAdReady();
    			  return;
    		  }

    		  if(currentAd.isRichMedia()){
    			  showRichMedia();
    		  }else if(currentAd.isLoaddableViaMarkup()) {
    			  showImageAd();
    		  }
    		  else if(currentAd.isThirdParty()){
					// The two render types checked first are flagged as third-party interstitials
					// only for interstitial views and only after their adapter has started; the
					// third is never flagged; any other render type is flagged before its adapter
					// starts.
					if(currentAd.getRenderType().equals("admob")){
						if(adType == adTypeInterstitial) {
							vShowCustomAdapterAd();
							bIsThirdPartyInterstitial=true;
						}
						else{
							vShowCustomAdapterAd();
						}
					}
					else if(currentAd.getRenderType().equals("googleadex")){
						if(adType == adTypeInterstitial) {
							vShowCustomAdapterAd();
							bIsThirdPartyInterstitial=true;
						}
						else{
							vShowCustomAdapterAd();
						}
					}
					else if(currentAd.getRenderType().equals("googledfp")){
						vShowCustomAdapterAd();
					}
					else{
						bIsThirdPartyInterstitial=true;
						vShowCustomAdapterAd();
					}
				}else if(currentAd.isVideo()){
					// A cached video needs both the external-video setting and the ad's cacheVideo
					// flag; otherwise EvsalinVideoView renders the ad.
					if(isExternalVideo && currentAd.cacheVideo){
						System.out.println("response calll ");
						showCachedVideo();
					} else {
						showVideoAd();
					}
    		  }else if(adType == 0) {
            		  showTextAd();
    		  }else {
    			  showImageAd();
    		  }
    	  }else {
    		  this.removeAllViews();
    		  notifyAdLoaded(false);
			  setVisibility(GONE);
    	  }
      }

       /**
        * Builds the MRAID view with the application context, renders currentAd and records the
        * view as renderer; interstitials stop fetching here.
        */
       private void showRichMedia(){
        	EvsalinUtil.logMessage(null, Log.DEBUG, "Add rich media Interstitial");
    		EvsalinMraidView  richMediaAd = new EvsalinMraidView(getContext().getApplicationContext(), callback, handler, adListener, this,adType,currentAd);
    		richMediaAd.displayAd(currentAd);
    		if(adType == adTypeInterstitial)
    			setFetchingAdsEnabled(false);
    		currentAd.renderer=richMediaAd;
      }

      /**
       * Records an ImageAdView built with the application context as renderer; interstitials stop
       * fetching here.
       */
      private void showImageAd(){
        	EvsalinUtil.logMessage(null, Log.DEBUG, "Add image rendering");
    		ImageAdView imageAd = new ImageAdView(getContext().getApplicationContext(), currentAd, handler, adListener, this);
    		if(adType == adTypeInterstitial)
    			setFetchingAdsEnabled(false);
    		currentAd.renderer=imageAd;
      }

	   /**
	    * Uses the view's own context rather than the application context used by the image and
	    * rich-media paths.
	    */
	   private void showVideoAd(){
		EvsalinUtil.logMessage(null, Log.DEBUG, "Add Video rendering");
			EvsalinVideoView videoAd = new EvsalinVideoView(context, currentAd, handler, adListener, this);
			currentAd.renderer=videoAd;
		if(adType == adTypeInterstitial)
		setFetchingAdsEnabled(false);
  	}


      @SuppressLint("NewApi")
	private void showTextAd(){
          	EvsalinUtil.logMessage(null, Log.DEBUG, "Add text banner");
            // Applies the generated background through the API that the platform level supports.
            try {
          		if(DeviceFeatures.getInstance().isBelow(DeviceFeatures.JELLY_BEAN))
          			setBackgroundDrawable(background);
          		else
          			setBackground(background);
			} catch (Exception e) {
			}
      		EvsalinTextBanner textBanner = new EvsalinTextBanner(getContext().getApplicationContext(), currentAd.getAdText(), textSize, textColor, handler, adListener, this);
      		currentAd.renderer=textBanner;
      		// the banner goes under the "ad by" label it has added; it is on screen from here on
      		addView(textBanner, 0);
      		sendImpressionTrack(currentAd);
      		notifyListenerAdReady();
      }

      private void clearChildViews() {

  				removeAllAdViews();
      }

      /**
       * First cleans up and removes the views tracked in childViews, then cleans up and removes
       * every remaining child through cleanupChildren.
       */
      final void removeAllAdViews() {
    		for (Iterator viewIter = childViews.iterator(); viewIter.hasNext();) {
    			View view = (View) viewIter.next();
    			try {
    				((EvsalinLifecycle) view).vEvsalinCleanup();
    			} catch (Exception ex) {
    			}
    			removeView(view);
    		}
    		cleanupChildren(this);
    }

      /**
       * Acts only for the first loaded banner that has a running timer: refreshSeconds takes the
       * ad's banner rate and the timer is rebuilt with it. A rate of 0 leaves no timer, because
       * toggleRefreshTimer needs a positive rate. Later ads keep the rate set here.
       */
      private void restartRefreshIfNeeded(){
    	try {
			if(firstRefresh && refreshTimer != null && adType == 1) {
					if(currentAd != null) refreshSeconds = currentAd.getBannerRefreshRate();
					firstRefresh = false;
					refreshTimer.cancel();
					refreshTimer.purge();
					refreshTimer = null;
					toggleRefreshTimer(true);
			}
		} catch (Exception e) {
		}
      }

      /**
       * Builds one string of key=value pairs, each followed by separator, so for app id APP it
       * starts "admaid=APP_xav_uniqadid=0_xav_" when the last ad did not fail. age, gender, lat
       * and lon appear only when set, and custom parameters come last under their admc_ names.
       * Values are appended as they are.
       */
      private String buildRequestUrl() {
    	  String url= "admaid="+appId+separator;
			if(currentAd != null && currentAd.adFailed){
				url+="uniqadid="+currentAd.getRequestId()+separator;
			}else{
				url+="uniqadid=0"+separator;
			}
			url+="devip=true"+separator;//IP
			url += "app=1"+separator;
			url += "conn="+connectionType+separator;
			url += "googleadid="+EvsalinConstants.GOOGLE_ADVERTISING_ID+separator;
			url += "googlelimit="+String.valueOf(EvsalinConstants.GOOGLE_ADVERTISING_LIMIT_AD_TRACKING)+separator;
			// The user agent is looked up on the first build and kept for later requests.
			if(userAgent == ""){
				userAgent = EvsalinUtil.getUA(context);
			}
			url += "ua="+userAgent+separator;//http
			url += "sdk=ADMAND1000"+separator;
			url += "apiver=2.5"+separator;
			url += "apibuild=1"+separator;
			url += "fmt=json"+separator;

			url += "sh="+ Integer.toString(screenSize.y) +separator;
			url += "sw="+ Integer.toString(screenSize.x) +separator;
			url += "adtype="+ Integer.toString(adType) +separator;
			if(age != null && !age.equals(""))
				url += "age="+age+separator;

			url += "mraid="+Boolean.toString(this.mraidEnabled)+separator;

			if(gender != null && !gender.equals(""))
				url += "gender="+gender+separator;

			// Width greater than height is landscape; a square screen counts as portrait.
			String orientation = (screenSize.x > screenSize.y)?"landscape":"portrait";
			url += "device_orientation="+orientation+separator;
  	        EvsalinUtil.refreshCoordinates(getContext().getApplicationContext());
  	        if(EvsalinUtil.getLocation() != null){
			   url += "lat="+Double.toString(EvsalinUtil.getLocation().getLatitude())+separator;
			   url += "lon="+Double.toString(EvsalinUtil.getLocation().getLongitude())+separator;
  	        }


  	        String appName = EvsalinUtil.getApplicationName(getContext().getApplicationContext());
  			url += "an="+appName+separator;

    			String appVersion = EvsalinUtil.getApplicationVersion(getContext().getApplicationContext());
    			url += "av="+appVersion+separator;

    			String appPackage = EvsalinUtil.getApplicationPackage(getContext().getApplicationContext());
    			url += "ap="+appPackage+separator;

    			url += "udaid="+ EvsalinUtil.getAndroidID(this.getContext())+separator;

    			String macAddress = EvsalinUtil.getMacAddress(this.getContext());
    			url += "mac="+macAddress+separator;

    			url += "mcc="+mobileCountryCode+separator;
    			url += "mnc="+mobileNetworkCode+separator;
    			url += "im="+deviceId+separator;
    	        url += "is="+simOperator+separator;
    			url += "blist="+this.blockedProviders+separator;

    	        Set<String> keys = customParameters.keySet();//add custom server variables to url string - if any
    	        Iterator<String> it = keys.iterator();
    	        while(it.hasNext()) {
    	          String key = it.next();
    	          NameValuePair nvPair = (NameValuePair)customParameters.get(key);
    	          url += key+"="+nvPair.getValue()+separator;
    	        }

    		return url;
   }

      private void stopFetchThread() {
		// Only interrupts a live request thread; how the request reacts is up to AdRequestTask.
		if(mRequestThread != null && mRequestThread.isAlive()) {
			mRequestThread.interrupt();
		}
	}
      /**
       * When the cache file exists, the video URL is replaced with its local path and the ad is
       * ready at once. Otherwise a VideoDownloadTask thread downloads the video into that file. A
       * null cache file or any other error reports no ad.
       */
      private void showCachedVideo() {
    	   try {
  			   File cachedFile = MediaCache.getInstance(context).getCacheFile(currentAd.getBannerUrl());
  			   if(cachedFile != null && cachedFile.exists()) {
  			  	   currentAd.setVideoBannerUrl(cachedFile.getAbsolutePath());
  			       notifyListenerAdReady();
  		       }else {
  			   System.out.println("response out of video :: "+ cachedFile.getAbsolutePath());
  				  Thread videoThread = new Thread(new VideoDownloadTask(this, cachedFile, currentAd.getBannerUrl()));
  				   videoThread.start();
  			   }
  	      }catch(Exception e) {
  		       EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin downloading video ad failed ");
  		         e.printStackTrace();
  		         notifyListenerNoAd();
  	     }
    }

      /**
       * The view is passed to EvsalinActivity only when a callback exists. NEW_TASK allows a
       * non-Activity context to start the activity.
       */
      private void openLinkAd() {
    	  // The banner URL becomes the intent data for EvsalinActivity.
    	  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentAd.getBannerUrl()), context, EvsalinActivity.class);
    	  if(callback != null)
    		  EvsalinActivity.setAdView(this);
    	  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	  context.startActivity(intent);
      }

    }
