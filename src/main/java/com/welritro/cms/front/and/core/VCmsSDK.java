/*
 * Acts as the single client between the app's screens and the content server. Each request starts
 * from getHttpPostBaseParams, a fresh list of device, user and locale fields, then adds an "act"
 * value, fetches XML through VCmsUtils and passes the DOM to parseXML. parseXML turns every item
 * element into a widget subclass and also writes user data, label texts, tabs and licenses into
 * static fields. The results go into shared lists (mList, mListSub, mListInner, search, recommend,
 * comments, downloads), which screens read later through getters. Most fetches run on a new thread
 * and report back through the calling activity's listener with a status code. getInstance must run
 * first, because the constructor sets up the context, lists, file cache, key database and device
 * fields that every request reads.
 */
package com.welritro.cms.front.and.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ImageView;

import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welrabex.store.R;
import com.welritro.cms.front.ActSubscription;
import com.welritro.cms.front.and.ActAptifun;
import com.welritro.cms.front.and.ActAptifunInner;
import com.welritro.cms.front.and.ActAudioItem;
import com.welritro.cms.front.and.ActComments;
import com.welritro.cms.front.and.ActDownloads;
import com.welritro.cms.front.and.ActExternPage;
import com.welritro.cms.front.and.ActGameItem;
import com.welritro.cms.front.and.ActMainKScreen;
import com.welritro.cms.front.and.ActMediaItem;
import com.welritro.cms.front.and.ActMyDownloads;
import com.welritro.cms.front.and.ActOrangeSplash;
import com.welritro.cms.front.and.ActPlayList;
import com.welritro.cms.front.and.ActSearch;
import com.welritro.cms.front.and.ActTextItem;
import com.welritro.cms.front.and.ActUserProfile;
import com.welritro.cms.front.and.ActUserRegForm;
import com.welritro.cms.front.and.ActWebview;
import com.welritro.cms.front.and.KMGCMIntentService;
import com.welritro.cms.front.and.KMGWidgetIntentReceiver;
import com.welritro.cms.front.and.SFApplication;
import com.welritro.cms.front.and.VpaidAd;
import com.welritro.cms.front.and.ui.ActWidNetworkNotification;
import com.welritro.cms.front.and.ui.ActWidNotification;
import com.welritro.cms.front.and.ui.ActiWid;
import com.welritro.cms.front.and.ui.ActiWidAdBanner;
import com.welritro.cms.front.and.ui.ActiWidBanner;
import com.welritro.cms.front.and.ui.ActiWidCat;
import com.welritro.cms.front.and.ui.ActiWidComment;
import com.welritro.cms.front.and.ui.ActiWidGalleryItem;
import com.welritro.cms.front.and.ui.ActiWidHomeItem;
import com.welritro.cms.front.and.ui.ActiWidMedia;
import com.welritro.cms.front.and.ui.ActiWidSubscribe;
import com.welritro.cms.front.and.ui.ActiWidsingleItem;
import com.welritro.cms.front.and.ui.ActiWigHeaderLeft;
import com.welritro.cms.front.and.ui.ActiWigHeaderRight;
import com.welritro.cms.front.and.ui.ActiWigScroller;
import com.welritro.cms.front.and.ui.ActiWigScrollerItem;
import com.welritro.cms.front.and.ui.LicenseType;
import com.welritro.cms.front.and.ui.SubStatus;
import com.welritro.cms.front.and.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One instance, created lazily by getInstance, holds the fetched lists. Much of the parsed state
 * lives in static fields that other classes read directly, so a parse on any thread changes what
 * every screen sees.
 */
public class VCmsSDK {
	/**
	 * Set by the constructor to the context passed on the first getInstance call; later calls do
	 * not change it.
	 */
	public static Context ctx;
	public static long lastAccessed;
	private static String FILE_TAG = "VCmsSDK";
	/**
	 * The single instance that getInstance returns; it is created on the first call and never
	 * replaced.
	 */
	private static VCmsSDK mThis;
	/**
	 * restoreTransactions sets this to false once the server returns a document, whether or not
	 * the document holds any downloads.
	 */
	public static boolean isNewInstall;

	/**
	 * Label texts and currentTags are filled by parseXML from URL-decoded root fields, with a
	 * default text for each label; cacheKey is sent as "ckey" with every request built by
	 * getHttpPostBaseParams.
	 */
	public static String currentTags = "", cacheKey = "",myaccountText="",sSubscriptionText="Subscription",feedbackText="",termsText="",faqText="",moreText="",langText="",aboutUsText="";
    
    /**
     * The constructor's context, used for every request, preference lookup and resource lookup; it
     * is the same object as the static ctx.
     */
    private Context activity;
    /**
     * mList holds the main screen content and everything merged into it, mListSub holds the last
     * "mget" result, mListInner the last "more" page, and mListSearch and mListReccomend the last
     * search and recommendation results.
     */
    private ArrayList<ActiWid> mList=null, mListSub=null ,mListInner=null,mListSearch=null,mListReccomend=null;
    /**
     * Replaced by parseXML whenever a parsed item carries a slots element, and by getAdDetails
     * with the first parsed item of the ad reply.
     */
    public ActiWid mAdWid=new ActiWid();
    /**
     * mListMyDownloads holds the last server download list; the two local lists are rebuilt from
     * KeyController rows by loadMySavedItems and loadMyPausedItems and stay null until those run.
     */
    private ArrayList<ActiWid> mListMyDownloads=null,mListLocalDownloaded=null,mListLocalDwnPaued=null;
    /**
     * Last page id given to GetGalleryItems; an empty id is stored as "0".
     */
    private String sMPageID="";
    public static String myIP="";
    /**
     * Holds the raw main-screen XML: getXMLOnline() writes it after each successful fetch, and
     * getMainXMLContent reads it back first so the screen can fill before the network reply.
     */
    public VCmsFileCache fCache=null;
    /**
     * Chooses mListSub instead of mList as the source in GetScrollItems and GetGalleryItems.
     */
    public static boolean isSubScreen;
    /**
     * Set by the fetch threads: false when the network check fails, true when a fetch starts with
     * a network present.
     */
    public boolean bIsNetworkAvailable=true;
    public ActWidNotification notifwig;
    /**
     * Taken from the "alr" field of the last user element that parseXML reads; it keeps its old
     * value when a document has no user element.
     */
    public String SERVER_ALERT="";
    private KeyController dbcontroller;
    public ArrayList<ActiWid> mListComments=new ArrayList<ActiWid>();
    /**
     * The single widget from the last successful getGcmContent call, read back through getGcmWid.
     */
    private ActiWid gcmWid;
    /**
     * One-shot flag read by parseXML: while it is true, the next parse puts a widget holding only
     * the search tags at index 0, then clears the flag.
     */
    public boolean isSearchtags=false;
    
    /**
     * Filled once in the constructor and sent with every request as "pl" (maker and model) and
     * "ei".
     */
    public static String GLO_APP_PLATFORM="";
   	public static String GLO_IMEI="";
   	
   	/**
   	 * Operator codes and subscriber id split from the telephony service in the constructor; they
   	 * stay empty when that lookup throws.
   	 */
   	private static String GLO_MCC="";
   	private static String GLO_MNC="";
   	private static String GLO_IMSI="";
   	
   	/**
   	 * Column count from the root "qcol" field, default 3; a value that is not an integer leaves
   	 * the previous count in place.
   	 */
   	public static int quiltViewcol=3;
   	/**
   	 * Set from the first user element's "acc" field only while it is still empty, so later
   	 * documents do not replace it.
   	 */
   	public static String mAcclist="";
   	/**
   	 * Set by getAddress on a background thread and sent as "loc"; it is empty until a geocode
   	 * succeeds.
   	 */
   	String sLocation="";
    
    /**
     * Guards for getSubXMLContent and getMainXMLContent: false while a fetch thread runs, so a
     * second call returns without starting another.
     */
    boolean subFetchIdle=true;
    boolean mainFetchIdle=true;
	/**
	 * Display density set by the constructor for px; it stays 1 if the resource lookup fails.
	 */
	static float densityPixels=1f;
	
	/**
	 * Tab entries are colon-separated strings: the getters read part 0 as tag, 1 as name, 2 as
	 * colour and 3 as image. parseMTabs fills mMainTabs from the "mtabs" root field.
	 */
	public static  ArrayList<String> mTabs=new ArrayList<String>();
	public static ArrayList<String> mMainTabs=new ArrayList<String>();
	/**
	 * Keyed by each license's "lkey" value: a later license with the same key replaces the earlier
	 * one, and entries are never removed, so the map grows across documents. parseXML reads
	 * licgroup elements before items, so items can find their keys in the same document.
	 */
	public static HashMap<String, LicenseType> mLicenseList=new HashMap<String, LicenseType>();
	
	public static final String CBIPCODE="105";
	/**
	 * Stores a playback position for a content id through KeyController.updateKey; a null id or
	 * position returns without storing, and any storage error is printed and ignored.
	 */
	public static void saveSeekStatus(Context context,String contentID,String seekTo)
	{
		if(contentID==null || seekTo==null)
			return;
		try
		{
			HashMap<String,String> newmap=new HashMap<String,String>();
			newmap.put("contentID", contentID);
			newmap.put("seekTo", seekTo);
			VCmsSDK.getInstance(context).getKeycontroller().updateKey(newmap);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	/**
	 * Recycles the bitmap behind an ImageView so its memory is freed at once; the view must get a
	 * new drawable before it is drawn again. A drawable that is not a BitmapDrawable, or a null
	 * drawable, throws inside the try and is only printed.
	 */
	public static void recycleImage(ImageView imgView)
	{
		if(imgView==null)
			return;
		try
		{
			Bitmap realImage = ((BitmapDrawable)imgView.getDrawable()).getBitmap();
			if(realImage!=null)
				realImage.recycle();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	/**
	 * Restores purchases on a background thread: it fetches "mdownloads" with loaded 0, marks
	 * every returned item purchased, and stores the list through KeyController. The listener gets
	 * 110 when at least one item came back, and 111 when offline, when the reply has no document,
	 * when the list is empty or when anything throws.
	 */
	public void restoreTransactions(final ActMainKScreen mAct)
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					
					if(!VCmsUtils.isNetworkAvailable(mAct))
					{
						
						// Offline: report 111 and send no request; isNewInstall stays as it was.
						mAct.DoActListener.onAction(111,"all");
						return;
					}

					// The list is replaced before the request, so getMyDownloadsdata returns an
					// empty list while this thread waits for the reply.
					mListMyDownloads=new ArrayList<ActiWid>();
				
					XMLParser parser=new XMLParser();
					List<NameValuePair> lstParams=getHttpPostBaseParams();
				lstParams.add(new BasicNameValuePair("act", "mdownloads"));
				
				lstParams.add(new BasicNameValuePair("loaded", "0"));
					String sXmlResult=VCmsUtils.sGetOnlineContent(lstParams,activity,0);
				
					VCmsLogger.getInstance().LogDebug(FILE_TAG,sXmlResult);
					Document doc=parser.getDomElement(sXmlResult);
				if(doc!=null)
				{
					mListMyDownloads=parseXML(parser, doc);
					// Installed packages, used to refine the status of App and Game items from
					// "Downloaded" to "Upgrade" or "Installed".
					ArrayList<VCMSpackageInfo> lstAppPack=VCmsUtils.getInstalledApps(activity, false);
						
						int iListSize=mListMyDownloads.size();
						int iAppSize=lstAppPack.size();
						int iAllListSize=mList.size();
						for(int i=0;i<iListSize;i++)
						{
							mListMyDownloads.get(i).bIsPurchased=true;
						mListMyDownloads.get(i).app_status="Downloaded";
							// Only App and Game items are matched against installed packages, by
							// package name ignoring case; other types keep "Downloaded".
							if (mListMyDownloads.get(i).sCtype.equalsIgnoreCase("App") || mListMyDownloads.get(i).sCtype.equalsIgnoreCase("Game"))
							{
								for (int k = 0; k < iAppSize; k++)
								{
									if (lstAppPack.get(k).pname.equalsIgnoreCase(mListMyDownloads.get(i).sPackageName))
									{
										// A server version newer than the installed one means
										// "Upgrade"; the same or an older one means "Installed".
										// For example, server version 12 against installed 10
										// gives Upgrade, and 12 against 12 gives Installed.
										if (mListMyDownloads.get(i).iVersionCode > lstAppPack.get(k).versionCode)
											mListMyDownloads.get(i).app_status="Upgrade";
										else
										mListMyDownloads.get(i).app_status="Installed";
									}
								}
							}
							// Copies the purchase flag and status onto every mList entry with the
							// same type and id, ignoring case; unlike getMyDownloads, items not
							// found in mList are not added to it.
							for(int j=0;j<iAllListSize;j++)
						{
							if(mListMyDownloads.get(i).sCtype.equalsIgnoreCase(mList.get(j).sCtype) && mListMyDownloads.get(i).sID.equalsIgnoreCase(mList.get(j).sID))
							{
								mList.get(j).bIsPurchased=true;
								mList.get(j).app_status=mListMyDownloads.get(i).app_status;
							}
							}
					}
							

							if(mListMyDownloads.size()>0)
							{
								// The whole list is written to the key database only when it is
								// non-empty; isNewInstall is cleared on both branches.
								getKeycontroller().insertAlltranscs(mListMyDownloads);
								isNewInstall=false;
								mAct.DoActListener.onAction(110, "all");
							}else
							{
								isNewInstall=false;
								mAct.DoActListener.onAction(111,"all");
								
							}
						}else
						{
							mAct.DoActListener.onAction(111,"all");
							
			}
				
				}catch (Exception e) {
					mAct.DoActListener.onAction(111,"all");
				}

			
			};
		}.start();
}
	
	
	
	
	
	
	public KeyController getKeycontroller() {
		return dbcontroller;
	}

	 /**
	  * An empty URL, or one that does not start with "http", shows the noim drawable at once
	  * without calling Glide. Otherwise Glide loads the URL with a cross-fade, uses the same
	  * drawable as placeholder and error image, and caches to disk. A null URL throws on the first
	  * check and is caught by the outer try, so the view keeps its old image.
	  */
	 static public void displayImage(String sImageUrl,ImageView image,Context mAct)
	{
		try
		{
		if(sImageUrl.equalsIgnoreCase("") || sImageUrl.isEmpty()||  !sImageUrl.startsWith("http"))
				{
					
			image.setImageResource(R.drawable.noim);
					return;
				}
			
		try
		{
			 Glide.with(mAct)
				.load(sImageUrl)
				.crossFade()
				.placeholder(R.drawable.noim)
				.error(R.drawable.noim)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(image);
		}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
				
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}
	
   /**
    * Returns the shared instance; the context argument is used only on the first call, which runs
    * the constructor.
    */
   public static  VCmsSDK getInstance(Context ctx)
    { 
    	if (mThis == null) 
        {
            mThis = new VCmsSDK(ctx);
        }
    	
    	return mThis;
    }
   
   
   
/**
 * Fills sLocation on a background thread from the most accurate last known fix. The first geocoder
 * result gives "Locality, Country"; with no country the comma is removed, for example "City, "
 * becomes "City ". When there is no fix, location is null, the coordinate read throws, and the
 * exception is printed with sLocation unchanged; a missing location permission ends the same way.
 */
public  void getAddress()
{
	new Thread()
	{
		public void run()
		{
			try
			{
				
										LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
										Location location=getLastKnownLocation();
										
										Geocoder geocoder = new Geocoder(activity, Locale.getDefault());								        
										  // Asks for up to 100 matches but reads only the first
										  // one.
										  List<Address> items = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 100);
										  
										   if(items.size()>0)
											        {
                                                  Address bestMatch = null;
                                                 bestMatch= items.get(0);
                                                 if(bestMatch.getLocality()!=null)
                                                   sLocation=   bestMatch.getLocality()+", ";
                                                 if(bestMatch.getCountryName()!=null)
                                                   sLocation=  sLocation+bestMatch.getCountryName();
                                                 else
                                                 {
                                                	 if(sLocation.contains(","))
                                                		 sLocation=sLocation.replace(",", "");
                                                 }
                                                 
												// The text is also copied to VCMSUser.vUserLoc for
												// other screens.
												VCMSUser.vUserLoc=sLocation;
											        }
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}.start();
}
    /**
     * Checks each enabled provider's last fix and keeps the one with the smallest accuracy radius,
     * that is the most precise one; it returns null when no provider has a fix.
     */
    private Location getLastKnownLocation() {
        LocationManager mLocationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }
    
   
    /**
     * Joins all lines with no separator, so "a\nb" becomes "ab", and reads with the platform
     * default charset. The stream is closed only when reading ends normally.
     */
    public static String convertInputStreamToString(InputStream inputStream) throws IOException
    {
    	 BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
    	String result = "";
    	String line = "";
    	 while ((line = bufferedReader.readLine()) != null)
    		 result += line;
    	 
    	   inputStream.close();
           return result;

        }   
     /**
      * Gives the Wi-Fi address as dotted text. The platform stores the first octet in the lowest
      * byte, so on little-endian hardware the bytes are reversed to get network order before
      * BigInteger makes a byte array. When Wi-Fi is off the value is 0, toByteArray gives a single
      * byte, getByAddress rejects that length, and "localhost" is returned.
      */
     public static String getServerIPRemote(Context ctx) 
    {
    	
         WifiManager wifiManager = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
         int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

         if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) 
         {
              ipAddress = Integer.reverseBytes(ipAddress);
         }

         // A high first octet makes the int negative, and toByteArray still gives exactly four
         // two's-complement bytes; a first octet of 0 gives fewer bytes and ends in the
         // "localhost" fallback.
         byte[] ipByteArray = BigInteger.valueOf(ipAddress).toByteArray();

         String ipAddressString;
         try {
               ipAddressString = InetAddress.getByAddress(ipByteArray).getHostAddress();
         } catch (UnknownHostException ex) {
               Log.e("WIFIIP", "Unable to get host address.");
               ipAddressString = "localhost";
         }
	 
         return ipAddressString;
    }

     
     /**
      * Splits on the literal "||" (the bars are escaped because split takes a regex) and replaces
      * mTabs; null or empty input keeps the old tabs.
      */
     private void parseTabs(String sTabs)
     {
    	 if (sTabs == null || sTabs.length() <= 0)
				return;
    	 String[]arrTabs = sTabs.split("\\|\\|");
			if (arrTabs == null || arrTabs.length <= 0)
				return;
			mTabs.clear();
			for (int i = 0; i < arrTabs.length; i++) 
			{
				mTabs.add(arrTabs[i]);
			}
     }
     
     /**
      * Like parseTabs but for mMainTabs, and it needs at least one "||": "a:b:c:d" alone leaves
      * the old tabs in place, while "a:b:c:d||e:f:g:h" gives two tabs.
      */
     private void parseMTabs(String sTabs)
     {
    	 if (sTabs == null || sTabs.length() <= 0)
				return;
    	 
    	 if(sTabs.contains("||")==false)
    		 return;
    	 
    	 String[]arrTabs = sTabs.split("\\|\\|");
			if (arrTabs == null || arrTabs.length <= 0)
				return;
			mMainTabs.clear();
			for (int i = 0; i < arrTabs.length; i++) 
			{
				mMainTabs.add(arrTabs[i]);
			}
     }
     
     /**
      * With bMain true it reads mTabs, otherwise mMainTabs, and returns part 0 of the colon split;
      * a position out of range gives "" through the catch.
      */
     public static String getTabtag(int pos, boolean bMain)
     {
    	 String sTag="";
    	 try
    	 {
    	 String sTab="";
     	if (bMain == true)
 		{
 			sTab = mTabs.get(pos);
 			
 		} else
 		{
 			sTab = mMainTabs.get(pos);
 			
 		}
 		
 		String[] sResult = sTab.split(":");
 		sTag=sResult[0];
    	 }
    	 catch (Exception e) 
    	 {
			
			e.printStackTrace();
		}
 		return sTag;
     }
     
     /**
      * Returns part 3 of the entry; unlike the other tab getters it has no catch, so a bad
      * position or an entry with fewer than four parts throws to the caller.
      */
     public static String getTabImg(int pos, boolean bMain)
     {
     	String sTab="";
     	if (bMain == true)
 		{
 			sTab = mTabs.get(pos);
 		} else
 		{
 			sTab = mMainTabs.get(pos);
 		}
 		
 		String[] sResult = sTab.split(":");
 	
 		return sResult[3];
     }
     
     /**
      * Returns part 1 of the colon split from the list bMain chooses, or "" when the position or
      * part is missing.
      */
     public static String getTabName(int pos, boolean bMain)
     {
    	 try
    	 {
     	String sTab="";
     	if (bMain == true)
 		{
 			sTab = mTabs.get(pos);
 		} else
 		{
 			sTab = mMainTabs.get(pos);
 		}
 		
 		String[] sResult = sTab.split(":");
 	
 		
 		return sResult[1];
    	 }
    	 catch (Exception e) {
    		 e.printStackTrace();
		}
 		return "";
     }
     
     /**
      * Reads mMainTabs only and returns part 2, or "" when the position or part is missing.
      */
     public static String getTabColor(int pos)
     {
     	
    	
    	 try
    	 {
    		 String sTab="";
    		 	sTab = mMainTabs.get(pos);
    		
 		
 		String[] sResult = sTab.split(":");

 		return sResult[2];
    	 }catch (Exception e) {
    		 e.printStackTrace();
			}
     		return "";
     }
    
 
    /**
     * Turns a server document into widgets. The steps run in order: root fields (user name, image,
     * labels, tabs, columns), user elements, license groups, item elements, then root "tags". Each
     * section is caught on its own, so a bad section leaves the statics it would have set
     * unchanged. The method is synchronized on the instance, so fetch threads parse one at a time.
     * A null document gives an empty list.
     */
    public synchronized ArrayList<ActiWid> parseXML(XMLParser parser, Document doc)
    {
    	ArrayList<ActiWid> lstWigs=new ArrayList<ActiWid>();
    	if (doc != null)
		{
    		 try
    	        {
    			 // a failure in the header fields skips straight to the guest-name fallback
    			 try
    			 {
    			 	 // The sentinel default differs from any real value, so an absent field can be
    			 	 // told apart and the existing user name is kept.
    			 	 String str=parser.getValue(doc.getDocumentElement(), "clname", "_v_ven___100_v_");
    		        if(str!=null)
    		        {
    		        	if(str.equalsIgnoreCase("_v_ven___100_v_")==false)
    		        	VCMSUser.vUserName=str;
    		        }
    		        str=parser.getValue(doc.getDocumentElement(), "climage", "_v_ven___1000_v_");
    		        if(str!=null)
    		        {
    		        	if(str.equalsIgnoreCase("_v_ven___1000_v_")==false)
    		        	VCMSUser.vUserimg=parser.getValue(doc.getDocumentElement(), "climage", "0");
    		        }
    		        
    		        // Runs only after getSearchTags set the flag. The tags widget is added before
    		        // any item, so it is always element 0, and the flag is cleared even if reading
    		        // the tags threw.
    		        if(isSearchtags==true)
    		        {
    		        	try
    		        	{
							ActiWid wg=new ActiWid();
    		        	wg.sTags=parser.getValue(doc.getDocumentElement(), "searchtags", "");
    		        	lstWigs.add(wg);
						}
    		        	catch (Exception e) {
    		        		e.printStackTrace();
						}
    		        	isSearchtags=false;
    		        }
    		        try
    		        {
    		        	// Each label is URL-decoded and falls back to a fixed default text when
    		        	// absent. A decode error stops the rest of this block, so the labels after
    		        	// it keep their previous values.
    		        	VCmsConstants.LOCALIZED_OTP_HEADING=URLDecoder.decode(parser.getValue(doc.getDocumentElement(), "otphead", ""),"UTF-8");
    		        	VCmsConstants.LOCALIZED_OTP_GUIDELINES=URLDecoder.decode(parser.getValue(doc.getDocumentElement(), "guidelines", ""),"UTF-8");
    		        	VCmsConstants.APP_NAME=URLDecoder.decode(parser.getValue(doc.getDocumentElement(), "storetxt","Media Store"),"UTF-8");
    		        	aboutUsText=URLDecoder.decode(parser.getValue(doc.getDocumentElement(), "aboutustxt","About Us"),"UTF-8");
    		        	faqText=URLDecoder.decode(parser.getValue(doc.getDocumentElement(), "faqtxt","FAQ"),"UTF-8");
    		        	termsText=URLDecoder.decode(parser.getValue(doc.getDocumentElement(), "termstxt","T&C"),"UTF-8");
    		        	feedbackText=URLDecoder.decode(parser.getValue(doc.getDocumentElement(), "feedbacktxt","Feed Back"),"UTF-8");
    		        	langText=URLDecoder.decode(parser.getValue(doc.getDocumentElement(), "langtxt",""),"UTF-8");
    		        	myaccountText=URLDecoder.decode(parser.getValue(doc.getDocumentElement(), "myaccounttxt","My Account"),"UTF-8");
    		        	sSubscriptionText=URLDecoder.decode(parser.getValue(doc.getDocumentElement(), "subtext","Subscription"),"UTF-8");
    		        	moreText=URLDecoder.decode(parser.getValue(doc.getDocumentElement(), "moretxt","More"),"UTF-8");
    		        	
    				}catch (Exception e) {
    		        	e.printStackTrace();
					}
    		        
    		        try
    		        {
    		        	VCMSUser.userSubImgLink=parser.getValue(doc.getDocumentElement(), "imglink","");
    		        	VCMSUser.userSubText=parser.getValue(doc.getDocumentElement(), "subtxt","");
    		        }catch (Exception e) {
    		        	e.printStackTrace();
					}
    		        
    		        try
    		        {
    		        	// The "mtabs" text is URL-decoded before parseMTabs splits it, so encoded
    		        	// separators and colons are restored first.
    		        	parseMTabs(URLDecoder.decode(parser.getValue(doc.getDocumentElement(), "mtabs", ""),"UTF-8"));
    		        }catch (Exception e) {
    		        	e.printStackTrace();
					}
    		        try
    		        {
    		        quiltViewcol=Integer.parseInt(parser.getValue(doc.getDocumentElement(), "qcol", "3"));
    		        } 
    		        catch(Exception ee )
    		        {
    		        	ee.printStackTrace();	
    		        }
    		        
    		        if(VCMSUser.vUserName.equals(""))
				VCMSUser.vUserName="Guest";
    		        }
    		        catch (Exception e)
    		        {
    		        	if(VCMSUser.vUserName.equals(""))
    					VCMSUser.vUserName="Guest";
					}
    		        
    		        // a failure outside the guarded parts stops reading further users
    		        try
    		        {
    		        // Every user element writes the same static fields, so with several users the
    		        // last one wins, except mAcclist, which keeps its first non-empty value.
    		        NodeList noUser = doc.getElementsByTagName("user");
    		        for(int i=0;i<noUser.getLength();i++)
        			{
        				Element elm=(Element)noUser.item(i);
    		
    		        try
    		        {
    		        VCMSUser.termsConds=parser.getValue(elm, "tnc", "");
    		        VCMSUser.faq=parser.getValue(elm, "faq", "");
    		        VCMSUser.feedback=parser.getValue(elm, "feedback", "");
    		        VCMSUser.myAccountUrl=parser.getValue(elm, "myaccount","");
    		        VCMSUser.sSubscriptionUrl=parser.getValue(elm, "sublink","");
    		        // Points and the upgrade data are handed to VCMSUser setters as raw text.
    		        VCMSUser.setPoints(parser.getValue(elm, "point", "0"));
    		        VCMSUser.setUpgradeAvailable(parser.getValue(elm, "upgrade", ""),parser.getValue(elm, "uver", ""));
    		        SERVER_ALERT=parser.getValue(elm, "alr", "");
    		        }
    		        catch (Exception e) {
    		        	e.printStackTrace();
					}
    		        
    		        try
    		        {
    		        int iRegStat;
					// The default -1 marks a missing field, so the existing registration state is
					// kept; a value that is not a number throws and is caught, with the same
					// effect.
					iRegStat=Integer.parseInt(parser.getValue(elm, "regstatus", "-1"));
					if(iRegStat!=-1)
					VCMSUser.userRegd=iRegStat;
    		        }
    		        
    		        catch (Exception e) {
    		        	e.printStackTrace();
					}
    		        try
    		        {
    		        	// The inactive list is URL-decoded, while the active list below is only
    		        	// trimmed.
    		        	VCMSUser.inActiveSubList=URLDecoder.decode(parser.getValue(elm, "inactlic", "").trim(),"UTF-8");
    		        }
    		        catch (Exception e) {
    		        	e.printStackTrace();
					}
    		       
    		        	 VCMSUser.activeSubList=parser.getValue(elm, "actlic", "").trim();
    		        	 System.out.println("cliiiiiiii :::qqq::"+parser.getValue(elm, "actlic", ""));
    		        	 VCMSUser.uuID=parser.getValue(elm, "uuid", "").trim();
    		        	 if(mAcclist.equals("") )
    		        	 {
    		        		 mAcclist=parser.getValue(elm, "acc", "");
    		        	 }
        			}
    		        }
    		        catch (Exception e) {
    		        	e.printStackTrace();
					}
    		        
    		        try
    		        {
    		        	// Each license element under a licgroup becomes a LicenseType; only its
    		        	// "text" field is URL-decoded. A decode failure ends all remaining license
    		        	// parsing for this document.
    		        	NodeList nodeLic = doc.getElementsByTagName("licgroup");
            		    for(int i=0;i<nodeLic.getLength();i++)
            			{
	    		        Element elem=(Element)nodeLic.item(i);
	    		        NodeList licenses = elem.getElementsByTagName("license");
	    		        for(int j=0;j<licenses.getLength();j++)
	            			{
	    		        	LicenseType licType=null;
	    		        	Element licelem=(Element)licenses.item(j);	
	    		        licType=new LicenseType();
	    		        licType.sCurrency=parser.getValue(licelem, "curr", "").trim();
	    		        licType.sPrice=parser.getValue(licelem, "price", "").trim();
	    		        licType.sPriceID=parser.getValue(licelem, "lkey", "").trim();
	    		        licType.slicenseType=parser.getValue(licelem, "type", "").trim();
	    		        licType.sText=URLDecoder.decode(parser.getValue(licelem, "text", "").trim(),"UTF-8");
	    		        licType.IapID=parser.getValue(licelem, "sku", "").trim();
	    		        licType.sText2=parser.getValue(licelem, "text2", "").trim();
	    		        licType.slicPromote=parser.getValue(licelem, "promote", "").trim();
	    		        licType.slicSubLink=parser.getValue(licelem, "link", "").trim();
    		        	
	    		        // A later license with the same key replaces the earlier entry, and
	    		        // entries from earlier documents stay in the map.
	    		        mLicenseList.put(licType.sPriceID, licType);
	            			}
            			}
    		        }catch (Exception e) {
    		        	e.printStackTrace();
					}
    		        
    		 // a failure outside the guarded parts of an item aborts the whole parse
    		 NodeList nodeFeed = doc.getElementsByTagName("items");
    		    // Every descendant "item" of each "items" element becomes one widget, in document
    		    // order.
    		    for(int i=0;i<nodeFeed.getLength();i++)
    			{
	    		        Element elem=(Element)nodeFeed.item(i);
    		        NodeList nodeList = elem.getElementsByTagName("item");
    		        
                 for(int j=0;j<nodeList.getLength();j++)
                 	{
                     Element child=(Element)nodeList.item(j);		 
                     ActiWid wig;
						// The display type is lowercased to choose the widget subclass; an empty
						// or unknown type becomes ActiWidMedia.
						String sDispTyp=parser.getValue(child, "disptyp", "").trim().toLowerCase(Locale.ENGLISH);
						if(sDispTyp.equalsIgnoreCase("group"))
	    		    		   wig=new ActiWidCat();
	    		    	   else  if(sDispTyp.equalsIgnoreCase("banner"))
	    		    		   wig=new ActiWidBanner();
	    		    	   else  if(sDispTyp.equalsIgnoreCase("home"))
	    		    		   wig=new ActiWidHomeItem();
	    		    	   else  if(sDispTyp.equalsIgnoreCase("gallery"))
	    		    		   wig=new ActiWidGalleryItem();
	    		    	   else  if(sDispTyp.equalsIgnoreCase("adbanner"))
	    		    		   wig=new ActiWidAdBanner();
	    		    	   else  if(sDispTyp.equalsIgnoreCase("notiftxt"))
	    		    		   wig=new ActWidNotification();
	    		    	   else  if(sDispTyp.equalsIgnoreCase("comment"))
	    		    		   wig=new ActiWidComment();
	    		    	   else  if(sDispTyp.equalsIgnoreCase("grpheader"))
	    		    		   wig=new ActiWigScroller();
	    		    	   else  if(sDispTyp.equalsIgnoreCase("scrollitem"))
	    		    		   wig=new ActiWigScrollerItem();
	    		    	   else  if(sDispTyp.equalsIgnoreCase("sitem"))
	    		    		   wig=new ActiWidsingleItem();
	    		    	   else  if(sDispTyp.equalsIgnoreCase("hleft"))
	    		    		   wig=new ActiWigHeaderLeft();
	    		    	   else  if(sDispTyp.equalsIgnoreCase("hright"))
	    		    		   wig=new ActiWigHeaderRight();
	    		    	   else  if(sDispTyp.equalsIgnoreCase("subcbtn"))
	    		    		   wig=new ActiWidSubscribe();
	    		    	   else
	    		    		   wig=new ActiWidMedia();
	    		    	   wig.uiDisplayType=sDispTyp;
	    		        // An item with no id or parent gets "9999" as the value.
	    		        wig.sID=parser.getValue(child, "id", "9999");
	    		        wig.sParent=parser.getValue(child, "pid", "9999").trim();
	    		        wig.sCtype=parser.getValue(child, "ctyp", "").trim();
	    		        wig.sDisplayType=parser.getValue(child, "disptyp", "").trim();
	    		        // Text fields are trimmed before URL-decoding; a malformed escape throws
	    		        // here without a per-item catch, so it ends the parse of the whole
	    		        // document.
	    		        wig.sTitle=URLDecoder.decode(parser.getValue(child, "title", "").trim(),"UTF-8");
	    		        wig.sShortDescr=URLDecoder.decode(parser.getValue(child, "sdescr", "").trim(),"UTF-8");
	    		        wig.sLongDescr=URLDecoder.decode(parser.getValue(child, "ldescr", "").trim(),"UTF-8");
	    		        wig.sExtraInfo=URLDecoder.decode(parser.getValue(child, "einfo", ""),"UTF-8");
	    		        wig.sThumbURL=URLDecoder.decode(parser.getValue(child, "thumb_url", "").trim(),"UTF-8");
	    		        
	    		        // The file name is the Base64 form of the decoded title's UTF-8 bytes, so
	    		        // items with the same title share a file name; FileDownloader.bFileExists
	    		        // and isFileDownloading look files up by this name.
	    		        wig.sFileName=Base64.encode(wig.sTitle.getBytes("UTF-8"));
	    		        wig.sCurrency=parser.getValue(child, "curr", "").trim();
	    		        wig.sPackageName=parser.getValue(child, "package", "");
	    		        wig.scrollCType=URLDecoder.decode(parser.getValue(child, "grpname", ""),"UTF-8");
	    		        wig.seeMorePrams=URLDecoder.decode(parser.getValue(child, "mlink", "").trim(),"UTF-8");
	    		        wig.sTag=parser.getValue(child, "tag", "");
	    		        wig.sPreview=parser.getValue(child, "preview", "");
	    		        wig.sTrailer=parser.getValue(child, "trailer", "");
	    		        wig.sItemYear=parser.getValue(child, "year", "");
	    		        wig.sSpecialTag=parser.getValue(child, "spltag", "");
	    		        wig.sSrtlink=parser.getValue(child, "srt", "");
	    		        boolean bLicavail=false;
	    		        wig.sdownloadLink=URLDecoder.decode(parser.getValue(child, "link", ""),"UTF-8");
	    		        wig.campaignUrl=parser.getValue(child, "clickurl", "");
	    		        wig.clicktobuy=parser.getValue(child, "clicktobuy", "0");
	    		        try
	    		        {
	    		        	String[] arrType;
							// The value has the form "type;width;height": "grid;2;3" gives type
							// grid, width 2 and height 3, and a value with no semicolon sets only
							// the type. With only two parts the width is set, then reading the
							// height throws and is caught.
							arrType=parser.getValue(child, "rentype", "").split(";");
	    		        	wig.sRenType=arrType[0];
	    		        	if(arrType.length>1)
	    		        	{
	    		        		wig.sRenWidth=Integer.parseInt(arrType[1]);
	    		        		wig.sRenHeight=Integer.parseInt(arrType[2]);
	    		        	}
	    		        	
						}catch (Exception e) {
							e.printStackTrace();
						}
	    		        
	    		        
	    		        // The theme colour is a static shared by all widgets, so the last item
	    		        // parsed sets it.
	    		        ActiWid.sThemeCol=parser.getValue(child, "thcol", "");
	    		        try
	    		        {
	    		        	// The key field is Base64-decoded and split on colons. Its fields are
	    		        	// used only when the decoded text is longer than five characters. Part
	    		        	// 1 becomes the license type, 2 days, 3 plays, 4 time and 6 the key;
	    		        	// parts 0 and 5 are not read. With fewer than seven parts the catch
	    		        	// leaves whichever fields were already set and bLicavail stays false.
	    		        	String sDrm=parser.getValue(child, "key", "");
			        	    	byte[] bytes=Base64.decode(sDrm);
			        	       String dkey = new String(bytes);
		    		        	String drmKeys[]=dkey.split(":");
		    		        	if(dkey!=null) 
		    		        	if(dkey.length()>5)
		    		        	{
		    		        		wig.days=drmKeys[2];
				    		        wig.plays=drmKeys[3];
				    		        wig.time=drmKeys[4];
				    		        wig.sDrmKey=drmKeys[6];
				    		        wig.sCurrentLicenseType=drmKeys[1];
				    		        bLicavail=true;
		    		        	}
	    		        	
						} catch (Exception e) {
							e.printStackTrace();
						}
	    		        
	    		        
	    		        // A version that is empty or not a number throws inside the catch and
	    		        // leaves iVersionCode at its default.
	    		        String sVersionCode=parser.getValue(child, "ver", "");
	    		        if(sVersionCode!="")
	    		        {
	    		        		try 
	    		        	{
	    			        wig.iVersionCode=Integer.parseInt(sVersionCode);
	    		        	} 
	    		        	catch (Exception e)
	    		        	{
	    		        		e.printStackTrace();
							}
	    		        }
	    		        
	    		        
	    		        // For video items the cc and hd flags are set only by the exact text "1";
	    		        // duration and media size replace the defaults only when present.
	    		        if(wig.sCtype.equalsIgnoreCase("video"))
	    		        {
		    		        String strCC=parser.getValue(child, "cc", "");
		    		        if(strCC.equals("1"))
		    		        wig.bCC=true;
		    		        
		    		        String hdcc=parser.getValue(child, "hd", "");
		    		        if(hdcc.equals("1"))
		    		        wig.bIsHD=true;
		    		        
		    		        
		    		        String sDurat=parser.getValue(child, "dur", "");
		    		        if(sDurat.equals("")==false)
		    		        wig.sDuration=sDurat;
		    		        
		    		        String sMdSze=parser.getValue(child, "mediasize", "");
		    		        if(sMdSze!=null && sMdSze.equals("")==false)
		    		        wig.sMediaSize=sMdSze;
	    		        
	    		        }
	    		        
	    		        // Music items read the same four fields as video.
	    		        if(wig.sCtype.equalsIgnoreCase("music"))
	    		        {
		    		        String strCC=parser.getValue(child, "cc", "");
		    		        if(strCC.equals("1"))
		    		        wig.bCC=true;
		    		        
		    		        String hdcc=parser.getValue(child, "hd", "");
		    		        if(hdcc.equals("1"))
		    		        wig.bIsHD=true;
		    		        
		    		        
		    		        String sDurat=parser.getValue(child, "dur", "");
		    		        if(sDurat.equals("")==false)
		    		        wig.sDuration=sDurat;
		    		        
		    		        String sMdSze=parser.getValue(child, "mediasize", "");
		    		        if(sMdSze.equals("")==false)
		    		        wig.sMediaSize=sMdSze;
	    		        
	    		        }
	    		        // Media size is applied here for every content type, not only video and
	    		        // music.
	    		        try
	    		        {
	    		        	String sMdSze=parser.getValue(child, "mediasize", "");
		    		        if(sMdSze.equals("")==false)
		    		        wig.sMediaSize=sMdSze;
	    		        }
	    		        catch (Exception e) {
	    		        	e.printStackTrace();
						}
	    		        
		    		        // Row span defaults to "1". A value that is not a number throws
		    		        // outside any per-item catch and ends the parse of the whole document.
		    		        String sspan=parser.getValue(child, "rowspan", "1");
		    		        if(sspan.length()>0)
		    		        {
		    		        	wig.sRowSpan=sspan;
		    		        wig.iRowSpan=Integer.parseInt(sspan);
		    		        }
		    		        if(wig.sColSpan=="11")
		    		        wig.sColSpan=parser.getValue(child, "colspan", "");
		    		        // Image fallback order: the small image falls back to the large "img"
		    		        // URL, then an empty large URL falls back to the thumbnail. With img
		    		        // empty and thumb_url set, both end up as the thumbnail; with img set
		    		        // and thumb_url empty, both are img.
		    		        wig.sLargeImgURL=URLDecoder.decode(parser.getValue(child, "img", ""),"UTF-8");
		    		        
		    		        try
		    		        {
		    		        wig.sSmallImg=URLDecoder.decode(parser.getValue(child, "thumb_url", ""),"UTF-8");
		    		       
		    		        if(wig.sSmallImg!=null)
		    		        {
		    		        if(wig.sSmallImg.equals(""))
		    		        	wig.sSmallImg=wig.sLargeImgURL;
		    		        }
		    		        }
		    		        catch (Exception e) {
		    		        	wig.sSmallImg=wig.sLargeImgURL;
		    		        	e.printStackTrace();
							}
		    		       
		    		        
		    		        if(wig.sLargeImgURL.equals(""))
		    		        wig.sLargeImgURL=wig.sThumbURL;
		    		       
		    		        if(wig.sColSpan!="") 
		    		        wig.iColSpan=Integer.parseInt(wig.sColSpan);
		    		       
		    		    	try
		    		    	{
		    		    	// A rating that is not a number is stored as 0.
		    		    	String rat=parser.getValue(child, "rating", "0");
		    		    	rat=rat.trim();	
		    		    	wig.fRating=Float.parseFloat(rat);
		    		    	}
	    		        catch (Exception e) {
	    		        	wig.fRating=0;
						}
	    		        
	    		        // Notification widgets are always tagged "home" with a column span of 2,
	    		        // whatever the server sent.
	    		        if(wig instanceof ActWidNotification)
	    		        {
	    		        	wig.sTag="home";
	    		        	wig.iColSpan=2;
	    		        }
	    		        String sLicKey="";
	    		       
	    		        try
	    		        {
    		        	// "lkey" holds keys separated by semicolons. Each key is added to
    		        	// licenseKeys and looked up in mLicenseList. A key missing from the map
    		        	// throws, which stops the rest of the keys for this item. A price of "0"
    		        	// or "0.00" makes the item free. Type "1" sets the current license type
    		        	// unless the decoded key already gave one, and freeTrialindex records the
    		        	// position of the last type-"1" key.
    		        	sLicKey=parser.getValue(child, "lkey", "");
    		        	 String[] sKeyList=sLicKey.split(";");
	    		        	for(int s=0;s<sKeyList.length;s++)
	    		        	{
	    		        		wig.licenseKeys.add(sKeyList[s]);
	    		        		LicenseType licType=mLicenseList.get(sKeyList[s]);
	    		        		if(licType.slicenseType.equals("1") && bLicavail==false)
	    		        		wig.sCurrentLicenseType=licType.slicenseType;
	    		        		
	    		        		if(licType.sPrice.equals("0.00") || licType.sPrice.equals("0"))
	    		        			wig.ispaid=false;
	    		        		
	    		        		if(licType.slicenseType.equals("1"))
	    		        			wig.freeTrialindex=s;
	    		        		
	    		        		wig.sID.equalsIgnoreCase("168");
	    		        	}
    		        	}
    		        	catch (Exception e) {
    		        		e.printStackTrace();
						}
	    		        
	  	    			try
	  	    			{
	  	    			// Each slot under a slots element becomes a VpaidAd whose start time is
	  	    			// parsed as milliseconds when it is a number. The item with slots then
	  	    			// becomes mAdWid, so the last such item in the document wins.
	  	    			NodeList slots = child.getElementsByTagName("slots");
			            for(int k=0;k<slots.getLength();k++)
			        			{
				            		Element childSlots=(Element)slots.item(k);	
				            		 NodeList slotList = childSlots.getElementsByTagName("slot");
				            		 
				            		 for(int s=0;s<slotList.getLength();s++)
				                	 	{
				                	 	VpaidAd slt=new VpaidAd();
				                	 	Element child1=(Element)slotList.item(s);		
				                	 	slt.sAdinitTime=parser.getValue(child1, "time", "").trim();
				                	 	try
				                	 	{
				                	 		slt.iMilliSec=Long.parseLong(slt.sAdinitTime);
										}
				                	 	catch (Exception e) {
				                	 		e.printStackTrace();
										}
				                	 	slt.sEvsalinAppID=parser.getValue(child1, "adid", "").trim();
				                	 	slt.sAdType=parser.getValue(child1, "type", "").trim();
				                	 	slt.sPartnerID=parser.getValue(child1, "pid", "").trim();
				                	 	wig.mAdslots.add(slt);
				            		 	}
				            		 mAdWid=wig;
			        			}
	  	    			}catch (Exception e) {
	  	    				e.printStackTrace();
	  	    			}
	  	    				
			            // When the item has exactly one price group, its price decides ispaid: "0"
			            // or "0.00" means free, anything else means paid.
			            int iGrp=wig.priceGroup.size();
			            if(iGrp==1)
			            	{
			            	LicenseType licType=wig.priceGroup.get(0);
	    		    		if(licType.sPrice.equals("0.00") || licType.sPrice.equals("0"))
	    		    			wig.ispaid=false;
	    		    		else
	    		    			wig.ispaid=true;
			            	}
			            		
			            lstWigs.add(wig);
                 	}
    			}
    		       
    		 try
	 	       {
	 	       // Root "tags" replaces currentTags on every parse, becoming "" when the field is
	 	       // absent.
	 	       currentTags=parser.getValue(doc.getDocumentElement(), "tags", "");
	 	       }
    		 catch (Exception e) {
    			 e.printStackTrace();
			}
    	}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		}
        
		return lstWigs;
    } 
    /**
     * Converts dp to pixels with the activity's density, so 10 at density 2.0 gives 20. With no
     * activity the density stays 0 and the result is 0; if the lookup throws, the value is
     * truncated unchanged.
     */
    public int dpToPx(float value)
    {
    	int iValue=0;
    	try
    	{
    		float density=0; 
       	 
    		if(activity!=null)
    			density=activity.getResources().getDisplayMetrics().density;
    		iValue= Math.round(value * density);	
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    		iValue=(int) value;
		}
    	
    	return iValue;
    }
    /**
     * Uses the density captured by the constructor; for example, 1.5 at density 3 is 4.5 and
     * rounds to 5. A zero density rounds the value as it is.
     */
    public static int px(float value)
    {
    	if(densityPixels==0)
    	return Math.round(value);
    	
    	return Math.round(value * densityPixels);
    }
    /**
     * Fetches one tab's content with act "tabs" from the given query string and appends the parsed
     * widgets to mList without clearing it. It also returns those widgets. When the reply has no
     * document it returns null, and when anything throws it returns null too, since the list is
     * only created after the document check.
     */
    public synchronized ArrayList<ActiWid> getXMLOnlineTab(String subType,String sUrl)
	{    
    	ArrayList<ActiWid> mListTabs=null;;
    	
    	try
    	{
    	XMLParser parser=new XMLParser();
		List<NameValuePair> lstParams=getHttpPostBaseParams();
				lstParams.add(new BasicNameValuePair("act", "tabs"));
				lstParams.add(new BasicNameValuePair("subtype",subType));
				lstParams.add(new BasicNameValuePair("cgr","0"));
				
				 SharedPreferences preferences =null;
				 try
					 {
					 if(activity!=null)
					 {
				 preferences = activity.getSharedPreferences("referrer", Context.MODE_PRIVATE);
				 if(preferences!=null)
				 {
					
					
					 // A stored non-empty referrer is sent as "referrer"; preferences stays
					 // non-null only in that case, which is what the block after parsing checks.
					 if(preferences.contains("referrer"))
						{
							String ref=preferences.getString("referrer", "");
													
							if(ref.equalsIgnoreCase("")==false)
							{
								lstParams.add(new BasicNameValuePair("referrer", ref));
							}
							else
							{
								preferences=null;
							}
							
						}else
						{
							preferences=null;
						}
				 }else preferences=null;
				 }else preferences=null;
					 }
					 catch (Exception e) {
						 e.printStackTrace();
					}
				
				lstParams.add(new BasicNameValuePair("cgr","0"));
		String sXmlResult=VCmsUtils.sGetOnlineContentFromUrl(lstParams,activity,0,"?"+sUrl);
		
		
		 System.out.println("dddddddddddddddddddddd:::"+sXmlResult);
		VCmsLogger.getInstance().LogDebug(FILE_TAG,"Recieved Online Data:"+sXmlResult);
		Document doc=parser.getDomElement(sXmlResult);
		if(doc!=null)
		{
		
		mListTabs=new ArrayList<ActiWid>();
	
		// Parsed into a separate list first, so the caller gets only this tab's widgets while
		// mList gets them appended.
		mListTabs.addAll(parseXML(parser, doc));
		
		mList.addAll(mListTabs);
		
		try
		{
		if(activity!=null)
		 {
		 if(preferences!=null)
		 {
		 if(preferences.contains("referrer"))
			{
				 preferences.edit().putString("referrer", "");
				
				
			}
		 }
		 }
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		}else
			return null;
	}catch (Exception e) {
	}
    	return mListTabs;
	}
    
	/**
	 * Fetches sub-screen content with act "mget" and the given subtype, then replaces mListSub
	 * with the parsed widgets. It returns false when the reply has no document or anything throws,
	 * and true otherwise, even when the list is empty.
	 */
	private synchronized Boolean getXMLOnline(String type)
	{    
    	try
    	{
    	XMLParser parser=new XMLParser();
		List<NameValuePair> lstParams=getHttpPostBaseParams();
				lstParams.add(new BasicNameValuePair("act", "mget"));
				lstParams.add(new BasicNameValuePair("subtype",type));
				lstParams.add(new BasicNameValuePair("cgr","0"));
				
				 SharedPreferences preferences =null;
				 try
					 {
					 if(activity!=null)
					 {
				 preferences = activity.getSharedPreferences("referrer", Context.MODE_PRIVATE);
				 if(preferences!=null)
				 {
					
					
					 if(preferences.contains("referrer"))
						{
							String ref=preferences.getString("referrer", "");
													
							if(ref.equalsIgnoreCase("")==false)
							{
								lstParams.add(new BasicNameValuePair("referrer", ref));
							}
							else
							{
								preferences=null;
							}
							
						}else
						{
							preferences=null;
						}
				 }else preferences=null;
				 }else preferences=null;
					 }
					 catch (Exception e) {
						 e.printStackTrace();
					}
				
				lstParams.add(new BasicNameValuePair("cgr","0"));
		String sXmlResult=VCmsUtils.sGetOnlineContent(lstParams,activity,0);
		
		
		 System.out.println("dddddddddddddddddddddd1111:::"+sXmlResult);
		VCmsLogger.getInstance().LogDebug(FILE_TAG,"Recieved Online Data:"+sXmlResult);
		Document doc=parser.getDomElement(sXmlResult);
		if(doc!=null)
		{
		
		mListSub.clear();
	
		mListSub.addAll(parseXML(parser, doc));
		try
		{
		if(activity!=null)
		 {
		 if(preferences!=null)
		 {
		 if(preferences.contains("referrer"))
			{
				 preferences.edit().putString("referrer", "");
				
				
			}
		 }
		 }
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		}else
			return false;
	}catch (Exception e) {
		return false;
	}
    	return true;
	}
    /**
     * Fetches the main screen with act "mscreen", replaces mList, and writes the raw XML to the
     * cache file that getMainXMLContent reads first next time. A failed cache write is logged and
     * the method still returns true.
     */
    private synchronized Boolean getXMLOnline()
	{    
    	try
    	{
    	XMLParser parser=new XMLParser();
		List<NameValuePair> lstParams=getHttpPostBaseParams();
				lstParams.add(new BasicNameValuePair("act", "mscreen"));
				lstParams.add(new BasicNameValuePair("cgr","0"));
				
				 SharedPreferences preferences =null;
				 try
					 {
					 if(activity!=null)
					 {
				 preferences = activity.getSharedPreferences("referrer", Context.MODE_PRIVATE);
				 if(preferences!=null)
				 {
					
					
					 if(preferences.contains("referrer"))
						{
							String ref=preferences.getString("referrer", "");
													
							if(ref.equalsIgnoreCase("")==false)
							{
								lstParams.add(new BasicNameValuePair("referrer", ref));
							}
							else
							{
								preferences=null;
							}
							
						}else
						{
							preferences=null;
						}
				 }else preferences=null;
				 }else preferences=null;
					 }
					 catch (Exception e) {
						 e.printStackTrace();
					}
				
				lstParams.add(new BasicNameValuePair("cgr","0"));
		String sXmlResult=VCmsUtils.sGetOnlineContent(lstParams,activity,0);
		
		VCmsLogger.getInstance().LogDebug(FILE_TAG,"Recieved Online Data:"+sXmlResult);
		Document doc=parser.getDomElement(sXmlResult);
		if(doc!=null)
		{
		
		mList.clear();
	
		mList.addAll(parseXML(parser, doc));
		try
		{
		File f=fCache.getFile(VCmsConstants.VCMS_URL_CONTENT);
		  if(f!=null)
		  {
			  FileOutputStream fos = new FileOutputStream(f);	
			  fos.write(sXmlResult.getBytes());
			  fos.close();
			 
		  }
		}
		catch (Exception e)
		{
			VCmsLogger.getInstance().LogException(FILE_TAG,e);
		}

		try
		{
		if(activity!=null)
		 {
		 if(preferences!=null)
		 {
		 if(preferences.contains("referrer"))
			{
				 preferences.edit().putString("referrer", "");
				
				
			}
		 }
		 }
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		}else
			return false;
	}catch (Exception e) {
		return false;
	}
    	return true;
	}
    /**
     * Loads the content behind a push or widget tap on a background thread. When
     * currentExternalWidgetCat is "cat" it asks for a category with "catwig", otherwise for one
     * content id with "single". Success needs exactly one parsed widget, which becomes gcmWid.
     * Every outcome except offline clears the three pending static ids before the listener is
     * told, so the same id is not loaded again. Offline only sets bIsNetworkAvailable to false and
     * returns with no callback.
     */
    public void getGcmContent(final ActMainKScreen mAct,final String sID)
	{
		new Thread()
		{
			public void run()
			{
				try
				{
				if(VCmsUtils.isNetworkAvailable(mAct)==false)
				{
					bIsNetworkAvailable=false;
					return;
				}
				
				XMLParser parser=new XMLParser();
				List<NameValuePair> lstParams=getHttpPostBaseParams();
				if(ActMainKScreen.currentExternalWidgetCat!=null && ActMainKScreen.currentExternalWidgetCat.equalsIgnoreCase("cat"))
				{
					lstParams.add(new BasicNameValuePair("act", "catwig"));
		
					lstParams.add(new BasicNameValuePair("cgr", sID));
				}
				else
				{
					lstParams.add(new BasicNameValuePair("act", "single"));
		
					lstParams.add(new BasicNameValuePair("conid", sID));
				}
				
				String sXmlResult=VCmsUtils.sGetOnlineContent(lstParams,activity,0);
				VCmsLogger.getInstance().LogDebug(FILE_TAG,"Recieved Online Data:"+sXmlResult);
				Document doc=parser.getDomElement(sXmlResult);
				if(doc!=null)
				{
				
					try
					{
				ArrayList<ActiWid> lstWigs=parseXML(parser, doc);
				if(lstWigs!=null && lstWigs.size()==1)
				{
					gcmWid=lstWigs.get(0);
					
					KMGCMIntentService.contentID="";
					KMGWidgetIntentReceiver.currentSID="";
					ActMainKScreen.currentExternalWidgetID="";
					mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_GCM_FETCH_SUCCESS,null);
					
				}
				else
				{
					
					KMGCMIntentService.contentID="";
					KMGWidgetIntentReceiver.currentSID="";
					ActMainKScreen.currentExternalWidgetID="";
					mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_GCM_FETCH_FAIL,null);
					}
					}catch (Exception e) {
						
						KMGCMIntentService.contentID="";
						KMGWidgetIntentReceiver.currentSID="";
						ActMainKScreen.currentExternalWidgetID="";
						mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_GCM_FETCH_FAIL,null);
					}
						
				}
				else
				{
					KMGCMIntentService.contentID="";
					KMGWidgetIntentReceiver.currentSID="";
					ActMainKScreen.currentExternalWidgetID="";
					mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_GCM_FETCH_FAIL,null);
				}
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					
					KMGCMIntentService.contentID="";
					KMGWidgetIntentReceiver.currentSID="";
					ActMainKScreen.currentExternalWidgetID="";
					mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_GCM_FETCH_FAIL,null);
				}
				
			}
		}.start();
	}
    public ActiWid getGcmWid()
    {
    	return gcmWid;
    }
    
    
    /**
     * Runs the "userstatus" request on the caller's thread and parses the reply only for its
     * effect on user, label and license statics. It returns true when a document was parsed and
     * false otherwise; on Android the caller must not be the main thread, since this does network
     * I/O.
     */
    public boolean getUserStatus(ActSubscription mAct)
	{
		List<NameValuePair> lstParams=getHttpPostBaseParams();
        lstParams.add(new BasicNameValuePair("act", "userstatus"));
        
        String sXmlResult=VCmsUtils.sGetOnlineContent(lstParams,activity,0);
		
		try
		{
			XMLParser parser=new XMLParser();
			Document doc=parser.getDomElement(sXmlResult);
			if(doc!=null)
			{
			
				parseXML(parser, doc);
			
				return true;
			}else
				return false;
		}catch (Exception e) 
		{
			e.printStackTrace();
			return false;
		}
	}
    /**
     * Same userstatus request and result as the other overloads.
     */
    public boolean getUserStatus(ActAptifun mAct)
	{
		List<NameValuePair> lstParams=getHttpPostBaseParams();
        lstParams.add(new BasicNameValuePair("act", "userstatus"));
        
        String sXmlResult=VCmsUtils.sGetOnlineContent(lstParams,activity,0);
		
		try
		{
	        XMLParser parser=new XMLParser();
			Document doc=parser.getDomElement(sXmlResult);
			if(doc!=null)
			{
			
				parseXML(parser, doc);
			
				return true;
			}else
				return false;
		}catch (Exception e) 
		{
			e.printStackTrace();
			return false;
		}
	}
    /**
     * Same userstatus request and result as the other overloads.
     */
    public boolean getUserStatus(ActMediaItem mAct)
	{
		List<NameValuePair> lstParams=getHttpPostBaseParams();
        lstParams.add(new BasicNameValuePair("act", "userstatus"));
        
        String sXmlResult=VCmsUtils.sGetOnlineContent(lstParams,activity,0);
		
		try
		{
	        XMLParser parser=new XMLParser();
			Document doc=parser.getDomElement(sXmlResult);
			if(doc!=null)
			{
			
				parseXML(parser, doc);
			
				return true;
			}else
				return false;
		}catch (Exception e) 
		{
			e.printStackTrace();
			return false;
		}
	}
    
    /**
     * The msisdn is added to the base URL's query: after "?", or after "&" when the URL already
     * has a query part. Returns null when the request or JSON parsing throws.
     */
    public SubStatus checkUserStatus(String baseURL, String  msisdn){
    	SubStatus subStatus = new SubStatus();
    	try{
    		String param = "";
    	    if(baseURL != null){
    	    	// When baseURL is null only "msisdn=..." is sent; the number is appended as given,
    	    	// without URL-encoding.
    	    	param += baseURL+(baseURL.indexOf("?") <= -1 ? "?" : "&");
    	    }
    	    param += "msisdn="+msisdn;
    	    String response  = gethttpResponse(param);
    	    if(response!=null){    	    	
    	    	// gethttpResponse returns "" on any request failure; "" is not valid JSON, so the
    	    	// constructor throws and the method returns null.
    	    	JSONObject responseJsonObject = new JSONObject(response);
    	    	if(responseJsonObject!=null){
    	    		// A reply without these keys gives status -1 and empty message and
    	    		// charge-gateway URL.
    	    		int status = responseJsonObject.optInt("status", -1);
    	    		String msg = responseJsonObject.optString("msg", "");
    	    		String cgUrl = responseJsonObject.optString("cgurl", "");
    	    		subStatus.setStatus(status);
    	    		subStatus.setMessage(msg);
    	    		subStatus.setCgUrl(cgUrl);
    	    		
    	    	}
    	    }
    		
    	}catch(Exception ex){
    		ex.printStackTrace();
    		
    		subStatus = null;
    	}
    	return subStatus;
    	
    }
    /**
     * Sends a plain GET with a new client each time. BasicResponseHandler throws for error
     * statuses, which are caught here, so any failed request returns "". A successful body is
     * trimmed.
     */
    public synchronized String gethttpResponse(String finalUri){
        String response = "";
        try {
            response = new DefaultHttpClient().execute(new HttpGet(finalUri), new BasicResponseHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try{
        System.out.println("rrrrrrrrrr:::" +response);
        System.out.println("rrrrrrrrrr:::" +finalUri);
        if(response!=null)
        	response=response.trim();
    	
        }catch(Exception ex)
        {
        	ex.printStackTrace();
        }
        return response;
}
    /**
     * Same userstatus request and result as the other overloads.
     */
    public boolean getUserStatus(ActWebview mAct)
	{
		List<NameValuePair> lstParams=getHttpPostBaseParams();
        lstParams.add(new BasicNameValuePair("act", "userstatus"));
        
        String sXmlResult=VCmsUtils.sGetOnlineContent(lstParams,activity,0);
		
		try
		{
	        XMLParser parser=new XMLParser();
			Document doc=parser.getDomElement(sXmlResult);
			if(doc!=null)
			{
			
				parseXML(parser, doc);
			
				return true;
			}else
				return false;
		}catch (Exception e) 
		{
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * Asks the server to resend the OTP on the caller's thread and stores the returned status and
	 * message in VCMSUser. It returns true whenever a document came back, whatever the status
	 * says.
	 */
	public boolean getResendotpContent(ActSubscription mAct)
	{
		List<NameValuePair> lstParams=getHttpPostBaseParams();
        lstParams.add(new BasicNameValuePair("act", "resendotp"));
        
        String sXmlResult=VCmsUtils.sGetOnlineContent(lstParams,activity,0);
		
		try
		{
	    	XMLParser parser=new XMLParser();
			Document doc=parser.getDomElement(sXmlResult);
			if(doc!=null)
			{
				try
				{
				VCMSUser.subStatus=parser.getValue(doc.getDocumentElement(),"substatus","");
				VCMSUser.subMessage=parser.getValue(doc.getDocumentElement(),"submsg","");
				}catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}else
				return false;
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Returns the result of getSubscriptionXMLOnline; the network check here does not stop the
	 * request.
	 */
	public boolean getSubscriptionContent(ActSubscription mAct)
	{
		try
		{
			VCmsUtils.isNetworkAvailable(mAct);
			return getSubscriptionXMLOnline();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean getSubscriptionContent(ActMediaItem mAct)
	{
		try
		{
			VCmsUtils.isNetworkAvailable(mAct);
			return getSubscriptionXMLOnline();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Sends the entered OTP with act "verifyotp" and stores the reply's status and message in
	 * VCMSUser. True only means a document came back; callers read VCMSUser.subStatus for the
	 * outcome.
	 */
	public boolean sendOtpValidRequest(ActSubscription mAct,String sOtp)
	{
		List<NameValuePair> lstParams=getHttpPostBaseParams();
        lstParams.add(new BasicNameValuePair("act", "verifyotp"));
        lstParams.add(new BasicNameValuePair("otp",sOtp));
        
        String sXmlResult=VCmsUtils.sGetOnlineContent(lstParams,activity,0);
		
		try
		{
	    	XMLParser parser=new XMLParser();
			Document doc=parser.getDomElement(sXmlResult);
			if(doc!=null)
			{
				try
				{
				VCMSUser.subStatus=parser.getValue(doc.getDocumentElement(),"substatus","");
				VCMSUser.subMessage=parser.getValue(doc.getDocumentElement(),"submsg","");
				}catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}else
				return false;
		}catch (Exception e) 
		{
			e.printStackTrace();
			return false;
		}
	}
	
	
	/**
	 * Sends a "subscribe" request and returns true only when the reply's substatus equals
	 * "success" ignoring case. A missing field leaves the previous subStatus in place before that
	 * check.
	 */
	private synchronized Boolean getSubscriptionXMLOnline()
	{
		
		try
		{
			XMLParser parser=new XMLParser();
			List<NameValuePair> lstParams=getHttpPostBaseParams();
	        lstParams.add(new BasicNameValuePair("act", "subscribe"));
	        
	        String sXmlResult=VCmsUtils.sGetOnlineContent(lstParams,activity,0);
			
			
			
			Document doc=parser.getDomElement(sXmlResult);
			if(doc!=null)
			{
				try
				{
				VCMSUser.subStatus=parser.getValue(doc.getDocumentElement(),"substatus","");
				VCMSUser.subMessage=parser.getValue(doc.getDocumentElement(),"submsg","");
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				if(VCMSUser.subStatus.equalsIgnoreCase("success"))
					return true;
				else
					return false;
			}else
				return false;
		}catch (Exception e) 
		{
			return false;
		}
	}
	/**
	 * The subFetchIdle flag lets only one sub-content fetch run at a time. Calls made while one is
	 * running return at once. The flag is reset when the thread ends, also on the offline return.
	 */
	public synchronized void getSubXMLContent(final ActAptifun mAct,final String type)
	{
		if(subFetchIdle==false)
			return;
		subFetchIdle=false;
		new Thread()
		{
			public void run()
			{
				try
				{
				// The flag is reset before every return and after the catch, so a failed fetch
				// does not block the next call.
				bIsNetworkAvailable=true;
				if(VCmsUtils.isNetworkAvailable(mAct)==false)
				{
					bIsNetworkAvailable=false;
					subFetchIdle=true;
					mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_NETWORK_FAILED,null);
					return;
				}
					
					// Success and failure are reported to the activity's listener from this
					// background thread.
					if(getXMLOnline(type)==true)
					mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_SUCCESSFUL,null);
					else
						mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED,null);
				}
				catch (Exception e) 
				{
					VCmsLogger.getInstance().LogException(FILE_TAG,e);
					try
					{
					mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED,null);
					}
					catch (Exception ee) {
					}
				}
				subFetchIdle=true;
			}
		}.start();
	}
	
	/**
	 * Shows the cached XML first with code 101 "cache", then fetches online. On success a
	 * network-notification widget is put at position 0, replacing any previous one, and code 101
	 * follows. Failure sends 102. The mainFetchIdle guard works like the flag in getSubXMLContent.
	 */
	public synchronized void getMainXMLContent(final ActMainKScreen mAct)
	{
		if(mainFetchIdle==false)
			return;
		mainFetchIdle=false;
		new Thread()
		{
			public void run()
			{
				try
				{
				bIsNetworkAvailable=true;
				if(VCmsUtils.isNetworkAvailable(mAct)==false)
				{
					bIsNetworkAvailable=false;
					mainFetchIdle=true;
					mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_NETWORK_FAILED,null);
					return;
				}
					
				
				try
				{
					bIsNetworkAvailable=true;
					// Reads the cached main XML first; when it exists and parses, mList is filled
					// from it and the listener gets a success with "cache" before the network
					// fetch.
					File f=fCache.getFile(VCmsConstants.VCMS_URL_CONTENT);
					XMLParser parser=new XMLParser();
					  
					  String xml="";
					  if(f!=null)
					  {
						 xml=parser.getXMLFromLocal(f);
					  }
					  if(xml.length()>0) 
					  {
						  Document doc=parser.getDomElement(xml);
							if(doc!=null)
							{
							
							mList.clear();
						
							mList.addAll(parseXML(parser, doc));
							
				
							// Both branches send the same success code with "cache"; only
							// bIsNetworkAvailable differs.
							if(VCmsUtils.isNetworkAvailable(mAct)==false)
							{
								bIsNetworkAvailable=false;
								mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_SUCCESSFUL,"cache");
								
							}
							else
								mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_SUCCESSFUL,"cache");
							}
					  }else
					  {
						  
						  // With no cache and no network the listener gets a network failure, but
						  // the online fetch below is still attempted.
						  if(VCmsUtils.isNetworkAvailable(mAct)==false)
						  		{
							  		bIsNetworkAvailable=false;
							  		mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_NETWORK_FAILED,null);
							  	}
					  }
				}catch (Exception e) {
					e.printStackTrace();
				}
				
					if(getXMLOnline()==true)
					{
						ActWidNetworkNotification networNotif=new ActWidNetworkNotification();
						try
						{
						// Only one network-notification widget is kept at the head of mList: an
						// existing one at index 0 is removed before the new one is inserted.
						if(mList!=null && mList.size()>0)
						{
							ActiWid wig=mList.get(0);
							if(wig!=null && wig instanceof ActWidNetworkNotification)
							{
								mList.remove(0);
							}
						}
						mList.add(0,networNotif);
						}catch (Exception e) {
							e.printStackTrace();
						}
					mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_SUCCESSFUL,null);
					}
					else
						mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED,null);
				}
				catch (Exception e) 
				{
					VCmsLogger.getInstance().LogException(FILE_TAG,e);
					try
					{
					mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED,null);
					}
					catch (Exception ee) {
					}
				}
				mainFetchIdle=true;
			}
		}.start();
	}
	
	/**
	 * Loads the next page of a group on a background thread with act "more", sending the group's
	 * id, tag, parent, group name and count already loaded, on the group's own query string. New
	 * widgets not already in mList are appended to it. If none of them is a media slot (not
	 * "group" and not "textfeed"), the group is marked as having no more and MORE_FAILED is sent.
	 */
	public void getAdditionalXMLOnline(final ActAptifunInner mAct)
	{
		new Thread()
		{
			public void run()
			{
				try
				{
				bIsNetworkAvailable=true;
				if(VCmsUtils.isNetworkAvailable(mAct)==false)
				{
					mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_MORE_FAILED,null);
					bIsNetworkAvailable=false;
					return;
				}
				bIsNetworkAvailable=true;
				if(mListInner==null)
				mListInner=new ArrayList<ActiWid>();
				
				XMLParser parser=new XMLParser();
				List<NameValuePair> lstParams=getHttpPostBaseParams();
		
				lstParams.add(new BasicNameValuePair("act","more"));
	
				lstParams.add(new BasicNameValuePair("cgr", mAct.wigGroup.sID));
				lstParams.add(new BasicNameValuePair("subtype", mAct.wigGroup.sTag));
				lstParams.add(new BasicNameValuePair("pid", mAct.wigGroup.sParent));
				lstParams.add(new BasicNameValuePair("grpname", mAct.wigGroup.scrollCType));
				lstParams.add(new BasicNameValuePair("loaded", ""+mAct.wigGroup.iItemCount));
				
				String sXmlResult=VCmsUtils.sGetOnlineContentFromUrl(lstParams,activity,0,"?"+mAct.wigGroup.seeMorePrams);
				 System.out.println("dddddddddddddddddddd:::"+sXmlResult);
				VCmsLogger.getInstance().LogDebug(FILE_TAG,sXmlResult);
				
				
				Document doc=parser.getDomElement(sXmlResult);
				// mListInner is replaced by the parse result, which is empty when the reply had no
				// document, so that case ends in the "no more" branch.
				mListInner.clear();
				
				 mListInner=parseXML(parser, doc);
				// Example: a page with one group and two media items adds up to three widgets to
				// mList and counts two slots, so the listener gets MORE_SUCCESSFUL.
				if(mListInner!=null && mListInner.size()>0)
				{
					int iMediaslotCount=0;
					for(int i=0;i<mListInner.size();i++)
					{
						if(mList.contains(mListInner.get(i))==false)
						{
							ActiWid wid=mListInner.get(i);
							if(wid.sDisplayType.equalsIgnoreCase("group")==false && wid.sDisplayType.equalsIgnoreCase("textfeed")==false)
							iMediaslotCount++;	
						mList.add(wid);
						}
					}
					if(iMediaslotCount==0)
					{
						mAct.wigGroup.iHasMore=0;
						mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_MORE_FAILED,null);
					}else
					mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_MORE_SUCCESSFUL,null);
				}
				else
				{
					
					mAct.wigGroup.iHasMore=0;
					mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_MORE_FAILED,null);
				}
				}
				catch (Exception e)
				{
					VCmsLogger.getInstance().LogException(FILE_TAG,e);
					try
					{
					mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED,null);
					}
					catch (Exception ee) {
					}
					
				}
			}
		}.start();
	}
	
	/**
	 * Never returns null; the getCommentsOnline overloads replace the list on each fetch.
	 */
	public ArrayList<ActiWid>getCommntList()
	{
		if(mListComments==null)
			mListComments=new ArrayList<ActiWid>();
		
		return mListComments;
	}
	/**
	 * Loads comments for mAct.sId starting at lastLoad. New comments are appended to mList as well
	 * as kept in mListComments. An empty page sets has_More to 0 but is still reported as
	 * MORE_SUCCESSFUL; only a missing document gives MORE_FAILED.
	 */
	public void getCommentsOnline(final ActComments mAct,final int lastLoad)
	{
		new Thread()
		{
			public void run()
			{
				try
				{
				bIsNetworkAvailable=true;
				if(VCmsUtils.isNetworkAvailable(mAct)==false)
				{
					mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED,null);
					bIsNetworkAvailable=false;
					return;
				}
				bIsNetworkAvailable=true;
				
				
				mListComments=new ArrayList<ActiWid>();
				
				XMLParser parser=new XMLParser();
				List<NameValuePair> lstParams=getHttpPostBaseParams();
		
				lstParams.add(new BasicNameValuePair("act","comments"));
	
				lstParams.add(new BasicNameValuePair("appid", mAct.sId));
				lstParams.add(new BasicNameValuePair("loaded", ""+lastLoad));
				
				String sXmlResult=VCmsUtils.sGetOnlineContent(lstParams,activity,0);
				 
				VCmsLogger.getInstance().LogDebug(FILE_TAG,sXmlResult);
				Document doc=parser.getDomElement(sXmlResult);
				if(doc!=null)
				{
				
				mListComments=parseXML(parser, doc);
				for(int i=0;i<mListComments.size();i++)
				{
					if(mList.contains(mListComments.get(i))==false)
					{
					mList.add(mListComments.get(i));
					}
				}
				
				if(mListComments.size()==0)
				mAct.has_More=0;
				mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_MORE_SUCCESSFUL,null);
				}
				else
					mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_MORE_FAILED,null);
				}
				catch (Exception e) 
				{
					VCmsLogger.getInstance().LogException(FILE_TAG,e);
					try
					{
					mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED,null);
					}
					catch (Exception ee) {
					}
				}
			}
		}.start();
	}
	/**
	 * Loads comments for one game item; unlike the ActComments overload it keeps them only in
	 * mListComments, leaving mList unchanged, and reports on sdkListner.
	 */
	public void getCommentsOnline(final ActGameItem mAct,final String sid,final int lastLoad)
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					bIsNetworkAvailable=true;
					if(VCmsUtils.isNetworkAvailable(mAct)==false)
					{
						mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_COMMENTS_FAIL,null);
						bIsNetworkAvailable=false;
						return;
					}
					bIsNetworkAvailable=true;
					
					
					mListComments=new ArrayList<ActiWid>();
					
					XMLParser parser=new XMLParser();
					List<NameValuePair> lstParams=getHttpPostBaseParams();
			
					lstParams.add(new BasicNameValuePair("act","comments"));
					
					lstParams.add(new BasicNameValuePair("appid", sid));
					lstParams.add(new BasicNameValuePair("loaded", ""+lastLoad));
					
					String sXmlResult=VCmsUtils.sGetOnlineContent(lstParams,activity,0);
					
					VCmsLogger.getInstance().LogDebug(FILE_TAG,sXmlResult);
					Document doc=parser.getDomElement(sXmlResult);
					if(doc!=null)
					{
					
					mListComments=parseXML(parser, doc);
					
					
					mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_COMMENTS_SUCCESS,null);
					}
					else
						mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_COMMENTS_FAIL,null);
				}
				catch (Exception e) 
				{
					VCmsLogger.getInstance().LogException(FILE_TAG,e);
					try
					{
						mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_COMMENTS_FAIL,null);
					}
					catch (Exception ee) {
					}
				}
			}
		}.start();
	}
	/**
	 * Same comment fetch as the game overload, reported to the audio screen's listener.
	 */
	public void getCommentsOnline(final ActAudioItem mAct,final String sid,final int lastLoad)
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					bIsNetworkAvailable=true;
					if(VCmsUtils.isNetworkAvailable(mAct)==false)
					{
						mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_COMMENTS_FAIL,null);
						bIsNetworkAvailable=false;
						return;
					}
					bIsNetworkAvailable=true;
					
					
					mListComments=new ArrayList<ActiWid>();
					
					XMLParser parser=new XMLParser();
					List<NameValuePair> lstParams=getHttpPostBaseParams();
			
					lstParams.add(new BasicNameValuePair("act","comments"));
					
					lstParams.add(new BasicNameValuePair("appid", sid));
					lstParams.add(new BasicNameValuePair("loaded", ""+lastLoad));
					
					String sXmlResult=VCmsUtils.sGetOnlineContent(lstParams,activity,0);
					
					VCmsLogger.getInstance().LogDebug(FILE_TAG,sXmlResult);
					Document doc=parser.getDomElement(sXmlResult);
					if(doc!=null)
					{
					
					mListComments=parseXML(parser, doc);
					
					
					mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_COMMENTS_SUCCESS,null);
					}
					else
						mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_COMMENTS_FAIL,null);
				}
				catch (Exception e) 
				{
					VCmsLogger.getInstance().LogException(FILE_TAG,e);
					try
					{
						mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_COMMENTS_FAIL,null);
					}
					catch (Exception ee) {
					}
				}
			}
		}.start();
	}
	/**
	 * Same comment fetch as the game overload, reported to the media screen's listener.
	 */
	public void getCommentsOnline(final ActMediaItem mAct,final String sid,final int lastLoad)
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					bIsNetworkAvailable=true;
					if(VCmsUtils.isNetworkAvailable(mAct)==false)
					{
						mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_COMMENTS_FAIL,null);
						bIsNetworkAvailable=false;
						return;
					}
					bIsNetworkAvailable=true;
					
					
					mListComments=new ArrayList<ActiWid>();
					
					XMLParser parser=new XMLParser();
					List<NameValuePair> lstParams=getHttpPostBaseParams();
			
					lstParams.add(new BasicNameValuePair("act","comments"));
					
					lstParams.add(new BasicNameValuePair("appid", sid));
					lstParams.add(new BasicNameValuePair("loaded", ""+lastLoad));
					
					String sXmlResult=VCmsUtils.sGetOnlineContent(lstParams,activity,0);
					
					VCmsLogger.getInstance().LogDebug(FILE_TAG,sXmlResult);
					Document doc=parser.getDomElement(sXmlResult);
					if(doc!=null)
					{
					
					mListComments=parseXML(parser, doc);
					
					
					mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_COMMENTS_SUCCESS,null);
					}
					else
						mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_COMMENTS_FAIL,null);
				}
				catch (Exception e) 
				{
					VCmsLogger.getInstance().LogException(FILE_TAG,e);
					try
					{
						mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_COMMENTS_FAIL,null);
					}
					catch (Exception ee) {
					}
				}
			}
		}.start();
	}
	
	/**
	 * Loads the next home page for a section with act "morehome" and appends new widgets to mList.
	 * An empty page turns off further loading for the "new" or "top" section, depending on sType,
	 * but is still reported as MORE_SUCCESSFUL.
	 */
	public void getAdditionalXMLOnline(final ActAptifun mAct,final String sType,final int iLast)
	{
		new Thread()
		{
			public void run()
			{
				try
				{
				bIsNetworkAvailable=true;
				if(VCmsUtils.isNetworkAvailable(mAct)==false)
				{
					mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_MORE_FAILED,null);
					bIsNetworkAvailable=false;
					return;
				}
				bIsNetworkAvailable=true;
				mListInner=new ArrayList<ActiWid>();
				
				XMLParser parser=new XMLParser();
				List<NameValuePair> lstParams=getHttpPostBaseParams();
		
				lstParams.add(new BasicNameValuePair("act","morehome"));
	
				lstParams.add(new BasicNameValuePair("cgr",sType));
				lstParams.add(new BasicNameValuePair("loaded",String.valueOf(iLast)));
				
				String sXmlResult=VCmsUtils.sGetOnlineContent(lstParams,activity,0);
				
				VCmsLogger.getInstance().LogDebug(FILE_TAG,sXmlResult);
				Document doc=parser.getDomElement(sXmlResult);
				if(doc!=null)
				{
				
				mListInner=parseXML(parser, doc);
				for(int i=0;i<mListInner.size();i++)
				{
					if(mList.contains(mListInner.get(i))==false)
					{
						mList.add(mListInner.get(i));
					}
				}
				if(mListInner.size()==0)
				{
					if(sType.equalsIgnoreCase("new"))
					mAct.hasmore_new=0;
					else if(sType.equalsIgnoreCase("top"))
						mAct.hasmore_top=0;
				}
				mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_MORE_SUCCESSFUL,null);
				}
				else
					mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_MORE_FAILED,null);
			}
			catch (Exception e) 
			{
				VCmsLogger.getInstance().LogException(FILE_TAG,e);
				try
				{
					mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED,null);
				}
				catch (Exception ee) {
				}
			}
			}
		}.start();
	}
	/**
	 * Same download merge as restoreTransactions, with two differences: it does not store the list
	 * in the key database, and items not found in mList are appended to it with parent "-1".
	 * Results go to DoActListenerInner as SUCCESSFUL when the list is non-empty and FAILED
	 * otherwise.
	 */
	public void getMyDownloads(final ActMyDownloads mAct)
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					
					if(VCmsUtils.isNetworkAvailable(mAct)==false)
					{
						
						mAct.DoActListenerInner.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_MORE_FAILED,"all");
						return;
					}

					mListMyDownloads=new ArrayList<ActiWid>();
					
					XMLParser parser=new XMLParser();
					List<NameValuePair> lstParams=getHttpPostBaseParams();
			
					lstParams.add(new BasicNameValuePair("act","mdownloads"));
		
					lstParams.add(new BasicNameValuePair("loaded","0"));
					
					String sXmlResult=VCmsUtils.sGetOnlineContent(lstParams,activity,0);
					
					VCmsLogger.getInstance().LogDebug(FILE_TAG,sXmlResult);
					Document doc=parser.getDomElement(sXmlResult);
					if(doc!=null)
					{
						mListMyDownloads=parseXML(parser, doc);
				
						ArrayList<VCMSpackageInfo> lstAppPack=VCmsUtils.getInstalledApps(activity, false);
						
						int iListSize=mListMyDownloads.size();
						int iAppSize=lstAppPack.size();
						int iAllListSize=mList.size();
						for(int i=0;i<iListSize;i++)
						{
							mListMyDownloads.get(i).bIsPurchased=true;
							mListMyDownloads.get(i).app_status="Downloaded";
							if (mListMyDownloads.get(i).sCtype.equalsIgnoreCase("App") || mListMyDownloads.get(i).sCtype.equalsIgnoreCase("Game"))
							{
								for (int k = 0; k < iAppSize; k++)
								{
									if (lstAppPack.get(k).pname.equalsIgnoreCase(mListMyDownloads.get(i).sPackageName))
									{
										if (mListMyDownloads.get(i).iVersionCode > lstAppPack.get(k).versionCode)
											mListMyDownloads.get(i).app_status = "Upgrade";
										else
											mListMyDownloads.get(i).app_status = "Installed";
									}
								}
							}
							// bFound records whether any mList entry matched by type and id; only
							// unmatched downloads are added, so repeated calls do not duplicate
							// matched ones.
							boolean bFound=false;
							for(int j=0;j<iAllListSize;j++)
							{
								if(mListMyDownloads.get(i).sCtype.equalsIgnoreCase(mList.get(j).sCtype) && mListMyDownloads.get(i).sID.equalsIgnoreCase(mList.get(j).sID))
								{
									mList.get(j).bIsPurchased=true;
									mList.get(j).app_status=mListMyDownloads.get(i).app_status;
									bFound=true;
								}
							}
							if(bFound==false)
							{
								mListMyDownloads.get(i).sParent="-1";
								mList.add(mListMyDownloads.get(i));
							}
						}
						
						if(mListMyDownloads.size()>0)
						{
						mAct.DoActListenerInner.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_SUCCESSFUL,"all");
							}else
							{
							mAct.DoActListenerInner.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED,"all");
							
							}
					}else
					{
						mAct.DoActListenerInner.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED,"all");
						
						}
				
				}catch (Exception e) {
						mAct.DoActListenerInner.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED,"all");
				}

			
			};
		}.start();
}
	
	
	/**
	 * For the playlist screen, "my downloads" means files saved on the device, so this hands over
	 * to loadMySavedItems instead of asking the server.
	 */
	public  void getMyDownloads(final ActPlayList mAct)
	{
		loadMySavedItems(mAct, mAct.DoActListenermysavedItems);
	}
	/**
	 * Same merge as the other download fetch, reported with codes 109 and 108.
	 */
	public  void getMyDownloads(final ActDownloads mAct)
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					if(VCmsUtils.isNetworkAvailable(mAct)==false)
					{
						mAct.DoActListenermysavedItems.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED_ALL_DOWNLOADS,"all");
						return;
					}

					mListMyDownloads=new ArrayList<ActiWid>();
					XMLParser parser=new XMLParser();
					List<NameValuePair> lstParams=getHttpPostBaseParams();
			
					lstParams.add(new BasicNameValuePair("act", "mdownloads"));
		
					lstParams.add(new BasicNameValuePair("loaded", "0"));
					String sXmlResult=VCmsUtils.sGetOnlineContent(lstParams,activity,0);
					
					VCmsLogger.getInstance().LogDebug(FILE_TAG,sXmlResult);
					Document doc=parser.getDomElement(sXmlResult);
					if(doc!=null)
					{
						mListMyDownloads=parseXML(parser, doc);
				
						ArrayList<VCMSpackageInfo> lstAppPack=VCmsUtils.getInstalledApps(activity, false);
						
						int iListSize=mListMyDownloads.size();
						int iAppSize=lstAppPack.size();
						int iAllListSize=mList.size();
						for(int i=0;i<iListSize;i++)
						{
							mListMyDownloads.get(i).bIsPurchased=true;
							mListMyDownloads.get(i).app_status="Downloaded";
							if (mListMyDownloads.get(i).sCtype.equalsIgnoreCase("App") || mListMyDownloads.get(i).sCtype.equalsIgnoreCase("Game"))
							{
								for (int k = 0; k < iAppSize; k++)
								{
									if (lstAppPack.get(k).pname.equalsIgnoreCase(mListMyDownloads.get(i).sPackageName))
									{
										if (mListMyDownloads.get(i).iVersionCode > lstAppPack.get(k).versionCode)
											mListMyDownloads.get(i).app_status = "Upgrade";
										else
											mListMyDownloads.get(i).app_status = "Installed";
									}
								}
							}
							boolean bFound=false;
							for(int j=0;j<iAllListSize;j++)
							{
								if(mListMyDownloads.get(i).sCtype.equalsIgnoreCase(mList.get(j).sCtype) && mListMyDownloads.get(i).sID.equalsIgnoreCase(mList.get(j).sID))
								{
									mList.get(j).bIsPurchased=true;
									mList.get(j).app_status=mListMyDownloads.get(i).app_status;
									bFound=true;
								}
							}
							if(bFound==false)
							{
								mListMyDownloads.get(i).sParent="-1";
								mList.add(mListMyDownloads.get(i));
							}
						}
						
						if(mListMyDownloads.size()>0)
						{
							mAct.DoActListenermysavedItems.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_SUCCESSFUL_ALL_DOWNLOADS,"all");
							}else
							{
								mAct.DoActListenermysavedItems.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED_ALL_DOWNLOADS,"all");
							}
					}else
					{
						mAct.DoActListenermysavedItems.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED_ALL_DOWNLOADS,"all");
						}
				
				}catch (Exception e) {
					mAct.DoActListenermysavedItems.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED_ALL_DOWNLOADS,"all");
				}

			
			};
		}.start();
}
	
	/**
	 * Adds the widget unless mList already has one with the same type and id, both compared
	 * ignoring case.
	 */
	public void vAddWig(ActiWid wig)
	{
		int iSize=mList.size();
		for(int i=0;i<iSize;i++)
		{
			if(wig.sCtype.equalsIgnoreCase(mList.get(i).sCtype) && wig.sID.equalsIgnoreCase(mList.get(i).sID))
			{
				return;
			}
		}
		
		mList.add(wig);
		
	}
	
	/**
	 * Never returns null; the list is replaced on each download fetch.
	 */
	public ArrayList<ActiWid>getMyDownloadsdata()
	{
		if(mListMyDownloads==null)
			mListMyDownloads=new ArrayList<ActiWid>();
		
		return mListMyDownloads;
	}

	/**
	 * The flag is set just before parsing, so that parseXML returns the tags as the first
	 * element; an offline or failed request leaves it clear for the next parse. Code 119 carries
	 * those tags, and 118 reports every failure.
	 */
	public void getSearchTags(final ActSearch mAct,final String cat)
	{
		
		new Thread()
		{
			public void run()
			{
				boolean bResponse=VCmsUtils.isNetworkAvailable(mAct);
				if(bResponse==false)
				{
					
					mAct.DoActListener.onAction(VCmsSDKListener.STATUS_TAGS_FETCH_FAILED,null);
					return;
				}

				ArrayList<ActiWid>lstItemsLocal=new ArrayList<ActiWid>();
				XMLParser parser=new XMLParser();
				List<NameValuePair> lstParams=getHttpPostBaseParams();
		
				lstParams.add(new BasicNameValuePair("act", "searchtags"));
	
				lstParams.add(new BasicNameValuePair("type", cat));
				
				String sXmlResult=VCmsUtils.sGetOnlineContent(lstParams,activity,0);
				
				VCmsLogger.getInstance().LogDebug(FILE_TAG,sXmlResult);
				
				try{
				// The reply is trimmed before DOM parsing, unlike the other fetches.
				Document doc=parser.getDomElement(sXmlResult.trim());
				
				if(doc!=null)
				{
					isSearchtags=true;
					 lstItemsLocal=parseXML(parser, doc);
					if(lstItemsLocal.size()>0)
					mAct.DoActListener.onAction(VCmsSDKListener.STATUS_TAGS_FETCH_SUCCESSFUL,lstItemsLocal.get(0).sTags);
					else
						mAct.DoActListener.onAction(VCmsSDKListener.STATUS_TAGS_FETCH_FAILED,null);
					
				}else
				{
					mAct.DoActListener.onAction(VCmsSDKListener.STATUS_TAGS_FETCH_FAILED,null);
					
				}
				}catch (Exception e)
				{
					mAct.DoActListener.onAction(VCmsSDKListener.STATUS_TAGS_FETCH_FAILED,null);
					
				}
			
			};
		}.start();
		
	}
	/**
	 * Searches for ActSearch.search_key from offset 0 and replaces mListSearch. An empty result is
	 * reported as a failure, the same as a missing document or an exception.
	 */
	public void getSearchResult(final ActSearch mAct)
	{
		
		new Thread()
		{
			public void run()
			{
				boolean bResponse=VCmsUtils.isNetworkAvailable(mAct);
				if(bResponse==false)
				{
					
					mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED,null);
					return;
				}

				mListSearch=new ArrayList<ActiWid>();
				XMLParser parser=new XMLParser();
				List<NameValuePair> lstParams=getHttpPostBaseParams();
		
				lstParams.add(new BasicNameValuePair("act", "search"));
	
				lstParams.add(new BasicNameValuePair("searchstr", ActSearch.search_key));
				lstParams.add(new BasicNameValuePair("loaded","0"));
				String sXmlResult=VCmsUtils.sGetOnlineContent(lstParams,activity,0);
				
				VCmsLogger.getInstance().LogDebug(FILE_TAG,sXmlResult);
				
				
				try{
				Document doc=parser.getDomElement(sXmlResult);
				
				if(doc!=null)
				{
					mListSearch=parseXML(parser, doc);
					if(mListSearch.size()>0)
					{
						mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_SUCCESSFUL,null);
					}else
					{
						mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED,null);
					}
				}
				else
					mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED,null);
					
				}
				catch (Exception e)
				{
					mAct.DoActListener.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED,null);
				}
				
			
			};
		}.start();
		
	}
	
	
	/**
	 * Fetches recommendations for the game item with its id, type and group name; the result
	 * replaces mListReccomend, and an empty list counts as a failure.
	 */
	public void getRecommendResult(final ActGameItem mAct)
	{
		
		new Thread()
		{
			public void run()
			{
				boolean bResponse=VCmsUtils.isNetworkAvailable(mAct);
				if(bResponse==false)
				{
					mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_RECOMMEND_LIST_FAIL,null);
					return;
				}

				mListReccomend=new ArrayList<ActiWid>();
				XMLParser parser=new XMLParser();
				List<NameValuePair> lstParams=getHttpPostBaseParams();
		
				lstParams.add(new BasicNameValuePair("act", "recommend"));
	
			
				lstParams.add(new BasicNameValuePair("itm",mAct.wig.sID));
				lstParams.add(new BasicNameValuePair("ctyp",mAct.wig.sCtype));
				lstParams.add(new BasicNameValuePair("grpname",mAct.wig.scrollCType));
				String sXmlResult=VCmsUtils.sGetOnlineContent(lstParams,activity,0);
				
				VCmsLogger.getInstance().LogDebug(FILE_TAG,sXmlResult);
				
				
				try{
				Document doc=parser.getDomElement(sXmlResult);
				
				if(doc!=null)
				{
					mListReccomend=parseXML(parser, doc);
					if(mListReccomend.size()>0)
					{
						mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_RECOMMEND_LIST_SUCCESS,null);
					}else
					{
						mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_RECOMMEND_LIST_FAIL,null);
					}
				}
				else
					mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_RECOMMEND_LIST_FAIL,null);
					
				}
				catch (Exception e)
				{
					mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_RECOMMEND_LIST_FAIL,null);
				}
				
			
			};
		}.start();
		
	}
	/**
	 * Unlike the game and audio overloads, this one also sends the parent id and uses the item's
	 * own query string.
	 */
	public void getRecommendResult(final ActMediaItem mAct)
	{
		new Thread()
		{
			public void run()
			{
				boolean bResponse=VCmsUtils.isNetworkAvailable(mAct);
				if(bResponse==false)
				{
					mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_RECOMMEND_LIST_FAIL,null);
					return;
				}

				mListReccomend=new ArrayList<ActiWid>();
				XMLParser parser=new XMLParser();
				List<NameValuePair> lstParams=getHttpPostBaseParams();
		
				lstParams.add(new BasicNameValuePair("act", "recommend"));
	
			
				lstParams.add(new BasicNameValuePair("itm",mAct.wig.sID));
				lstParams.add(new BasicNameValuePair("pid",mAct.wig.sParent));
				lstParams.add(new BasicNameValuePair("ctyp",mAct.wig.sCtype));
				lstParams.add(new BasicNameValuePair("grpname",mAct.wig.scrollCType));
				String sXmlResult=VCmsUtils.sGetOnlineContentFromUrl(lstParams,activity,0,"?"+mAct.wig.seeMorePrams);
				
				VCmsLogger.getInstance().LogDebug(FILE_TAG,sXmlResult);
				
				
				try{
				Document doc=parser.getDomElement(sXmlResult);
				
				if(doc!=null)
				{
					mListReccomend=parseXML(parser, doc);
					if(mListReccomend.size()>0)
					{
						mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_RECOMMEND_LIST_SUCCESS,null);
					}else
					{
						mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_RECOMMEND_LIST_FAIL,null);
					}
				}
				else
					mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_RECOMMEND_LIST_FAIL,null);
					
				}
				catch (Exception e)
				{
					mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_RECOMMEND_LIST_FAIL,null);
				}
				
			
			};
		}.start();
	}
	
	/**
	 * Requests ad slots for the current media item, sending its id, duration and paid flag as "1"
	 * or "0". The first parsed widget becomes mAdWid, and an empty reply counts as a failure.
	 */
	public void getAdDetails(final ActMediaItem mAct)
	{
		new Thread()
		{
			public void run()
			{
				boolean bResponse=VCmsUtils.isNetworkAvailable(mAct);
				if(bResponse==false)
				{
					mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_ADFETCHING_FAIL,null);
					return;
				}

				ArrayList<ActiWid>lstAds=new ArrayList<ActiWid>();
				XMLParser parser=new XMLParser();
				List<NameValuePair> lstParams=getHttpPostBaseParams();
		
				lstParams.add(new BasicNameValuePair("act", "vpaid"));
	
			
				lstParams.add(new BasicNameValuePair("cid",mAct.wig.sID));
				lstParams.add(new BasicNameValuePair("dur",mAct.wig.sDuration));
				if(mAct.wig.ispaid)
				lstParams.add(new BasicNameValuePair("paid","1"));
				else
					lstParams.add(new BasicNameValuePair("paid","0"));
				
				String sXmlResult=VCmsUtils.sGetOnlineContent(lstParams,activity,0);
				
				VCmsLogger.getInstance().LogDebug(FILE_TAG,sXmlResult);
				
				
				try{
				Document doc=parser.getDomElement(sXmlResult);
				
				if(doc!=null)
				{
					lstAds=parseXML(parser, doc);
					if(lstAds.size()>0)
					{
						mAdWid=lstAds.get(0);
						mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_ADFETCHING_SUCCESS,null);
			
					}else
					{
						mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_ADFETCHING_FAIL,null);
					}
					
				}
				else
					mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_ADFETCHING_FAIL,null);
					
				}
				catch (Exception e)
				{
					mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_ADFETCHING_FAIL,null);
				}
				
			
			};
		}.start();
	}
	
/**
 * Same recommendation request as the game overload, reported to the audio screen's listener.
 */
public void getRecommendResult(final ActAudioItem mAct)
	{
		
		new Thread()
		{
			public void run()
			{
				boolean bResponse=VCmsUtils.isNetworkAvailable(mAct);
				if(bResponse==false)
				{
					mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_RECOMMEND_LIST_FAIL,null);
					return;
				}

				mListReccomend=new ArrayList<ActiWid>();
				XMLParser parser=new XMLParser();
				List<NameValuePair> lstParams=getHttpPostBaseParams();
		
				lstParams.add(new BasicNameValuePair("act", "recommend"));
	
			
				lstParams.add(new BasicNameValuePair("itm",mAct.wig.sID));
				lstParams.add(new BasicNameValuePair("ctyp",mAct.wig.sCtype));
				lstParams.add(new BasicNameValuePair("grpname",mAct.wig.scrollCType));
				String sXmlResult=VCmsUtils.sGetOnlineContent(lstParams,activity,0);
				
				VCmsLogger.getInstance().LogDebug(FILE_TAG,sXmlResult);
				
				
				try{
				Document doc=parser.getDomElement(sXmlResult);
				
				if(doc!=null)
				{
					mListReccomend=parseXML(parser, doc);
					if(mListReccomend.size()>0)
					{
						mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_RECOMMEND_LIST_SUCCESS,null);
					}else
					{
						mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_RECOMMEND_LIST_FAIL,null);
					}
				}
				else
					mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_RECOMMEND_LIST_FAIL,null);
					
				}
				catch (Exception e)
				{
					mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_RECOMMEND_LIST_FAIL,null);
				}
				
			
			};
		}.start();
		
	}

/**
 * Retries registration up to three times until the reply contains "ok" in any case. The user name
 * and code 101 are set only then; when all three attempts fail, code 102 is sent.
 */
public void registerIGUser(final ActUserRegForm mAct)
{
	
	new Thread()
	{
		public void run()
		{
			boolean bResponse=VCmsUtils.isNetworkAvailable(mAct);
			if(bResponse==false)
			{
				mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_NETWORK_FAILED,null);
				return;
			}
			// An empty name or e-mail fails at once without a request.
			if(ActUserRegForm.sname.equals("")==true || ActUserRegForm.smail.equals("")==true)
			{
				mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED,null);
				return;
			}
			// Registration also empties the search list that GetSearchData returns.
			mListSearch=new ArrayList<ActiWid>();
			
			List<NameValuePair> lstParams=getHttpPostBaseParams();
	
			lstParams.add(new BasicNameValuePair("act", "uregister"));

			lstParams.add(new BasicNameValuePair("name", ActUserRegForm.sname));
			lstParams.add(new BasicNameValuePair("email", ActUserRegForm.smail));
	 
			lstParams.add(new BasicNameValuePair("gender", ActUserRegForm.sgen));
			lstParams.add(new BasicNameValuePair("agegrp",ActUserRegForm.sage));
		
			try
			{
			boolean bOk=false;
			int iTryCount=0;
			while(bOk==false && iTryCount<3)
			{
				iTryCount++;
				String sResult=VCmsUtils.sGetOnlineContent(lstParams,activity,0);
				// Success is any reply containing "ok" in any case, such as "OK" or "status:ok";
				// the same request is sent again, up to three times in all.
				if(sResult.toLowerCase(Locale.ENGLISH).indexOf("ok")>-1)
				{
					bOk=true;
					VCMSUser.userRegd=1;
					
				}
			}
			if(bOk==false)
			{
				mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED,null);
				return;
			}
			VCMSUser.vUserName=ActUserRegForm.sname;
			
			
			mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_SUCCESSFUL,null);
			}catch (Exception e)
			{
				mAct.sdkListner.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED,null);
			}
			
		
		};
	}.start();
	

}
	
	/**
	 * Posts a rating for the widget on a background thread without waiting for an answer; offline
	 * calls are dropped silently and the server reply is not read.
	 */
	public void sendRating(final Activity mAct,final ActiWid wig,final String sRate)
	{
		
		new Thread()
		{
			public void run()
			{
				boolean bResponse=VCmsUtils.isNetworkAvailable(mAct);
				if(bResponse==false)
				{
					
					return;
				}
				
				List<NameValuePair> lstParams=getHttpPostBaseParams();
		
				lstParams.add(new BasicNameValuePair("act", "postrate"));
	
			
				lstParams.add(new BasicNameValuePair("appid", wig.sID));
				lstParams.add(new BasicNameValuePair("rate", sRate));
				lstParams.add(new BasicNameValuePair("ctype", wig.sCtype));
				
				VCmsUtils.sGetOnlineContent(lstParams,activity,0);
			};
		}.start();
		
	}
	/**
	 * Same rating post as the Activity overload.
	 */
	public void sendRating(final ActAudioItem mAct,final ActiWid wig,final String sRate)
	{
		
		new Thread()
		{
			public void run()
			{
				boolean bResponse=VCmsUtils.isNetworkAvailable(mAct);
				if(bResponse==false)
				{
					
					return;
				}
				
				List<NameValuePair> lstParams=getHttpPostBaseParams();
		
				lstParams.add(new BasicNameValuePair("act", "postrate"));
	
			
				lstParams.add(new BasicNameValuePair("appid", wig.sID));
				lstParams.add(new BasicNameValuePair("rate", sRate));
				lstParams.add(new BasicNameValuePair("ctype", wig.sCtype));
				
				VCmsUtils.sGetOnlineContent(lstParams,activity,0);
			};
		}.start();
		
	}
	
	/**
	 * Sends a profile change without waiting for an answer: iOpt 0 sends the new name, iOpt 1
	 * sends the bitmap as Base64 JPEG text, and any other value sends only the base fields with
	 * act "pfupdate".
	 */
	public void sendProUpdate(final ActUserProfile mAct,final String sVal,final int iOpt,final Bitmap imaBitmap)
	{
		
		new Thread()
		{
			public void run()
			{
				boolean bResponse=VCmsUtils.isNetworkAvailable(mAct);
				if(bResponse==false)
				{
					
					return;
				}
				
				List<NameValuePair> lstParams=getHttpPostBaseParams();
		
				lstParams.add(new BasicNameValuePair("act", "pfupdate"));
	
				if(iOpt==0)
				{
				lstParams.add(new BasicNameValuePair("change", "name"));
				lstParams.add(new BasicNameValuePair("value", sVal));
				}
				else if(iOpt==1)
				{
					lstParams.add(new BasicNameValuePair("change", "image"));
					lstParams.add(new BasicNameValuePair("value", upLoadImage(imaBitmap)));
				}
				
				
				VCmsUtils.sGetOnlineContent(lstParams,activity,0);
			};
		}.start();
		
	}
	
	/**
	 * Posts a comment for mAct.sId on a background thread; offline calls are dropped and the reply
	 * is not read.
	 */
	public void sendComment(final ActComments mAct,final String sVal)
	{
		
		new Thread()
		{
			public void run()
			{
				boolean bResponse=VCmsUtils.isNetworkAvailable(mAct);
				if(bResponse==false)
				{
					
					return;
				}
				
				List<NameValuePair> lstParams=getHttpPostBaseParams();
		
				lstParams.add(new BasicNameValuePair("act", "postcmnt"));
				lstParams.add(new BasicNameValuePair("appid", mAct.sId));
				lstParams.add(new BasicNameValuePair("comment", sVal));
				
				
				VCmsUtils.sGetOnlineContent(lstParams,activity,0);
			};
		}.start();
		
	}
	
	/**
	 * Compresses the bitmap to JPEG at quality 90 and Base64-encodes the bytes; a null bitmap
	 * throws inside the try and gives "".
	 */
	public String  upLoadImage(Bitmap bitmap)
	{
		String sResult="";
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
			byte[] array = bos.toByteArray();
			sResult= Base64.encode(array);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return sResult;
	}
	/**
	 * The main list (mList) that getMainXMLContent fills, for the main screen.
	 */
	public ArrayList<ActiWid> GetMainData()
	{
		return mList;
	}
	/**
	 * Never returns null; getSearchResult replaces the list on each search.
	 */
	public ArrayList<ActiWid> GetSearchData()
	{
		if(mListSearch==null)
			mListSearch=new ArrayList<ActiWid>();	
		
		return mListSearch;
	}
	/**
	 * Returns the recommended widgets that are not gallery items, in server order, or an empty
	 * list before any recommendation fetch.
	 */
	public ArrayList<ActiWid> GetRecommendData(boolean bGallery,String sID)
	{
		ArrayList<ActiWid> lstItemsLocal=new ArrayList<ActiWid>();
		if(mListReccomend!=null)
		{
		for(int i=0;i<mListReccomend.size();i++)
		{
			ActiWid wig=mListReccomend.get(i);
			
			if(wig instanceof ActiWidGalleryItem)
					continue;
				
				lstItemsLocal.add(wig);
			
			
		}
		}
		return lstItemsLocal;
	}
	
	/**
	 * Returns only the gallery items from the last recommendation list.
	 */
	public ArrayList<ActiWidGalleryItem> GetRecommendDataGallery(boolean bGallery,String sID)
	{
		ArrayList<ActiWidGalleryItem> lstItemsLocal=new ArrayList<ActiWidGalleryItem>();
		if(mListReccomend!=null)
		{
		for(int i=0;i<mListReccomend.size();i++)
		{
			ActiWid wig=mListReccomend.get(i);
			
			if(wig instanceof ActiWidGalleryItem )
				lstItemsLocal.add((ActiWidGalleryItem)wig);
			
			
		}
		}
		return lstItemsLocal;
	}
	
	/**
	 * Opens the screen for a tapped widget, checking in this order: a campaign URL starting with
	 * "http" opens in a browser; a network notification does nothing; otherwise the content type
	 * chooses the screen. Some screens receive the whole widget and others only its id.
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start them.
	 */
	public static void vItemClicked(ActiWid wig,Context mContext)
	{
		if(wig==null)
			return;
		
		if(wig.campaignUrl!=null && wig.campaignUrl.startsWith("http"))
		{
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(wig.campaignUrl));
			mContext.startActivity(i);
			return;
		}
		
		if(wig instanceof ActWidNetworkNotification)
		{
			return;
		}
		if(wig.sCtype.equalsIgnoreCase("group"))
		{
			Intent 	act= new Intent(mContext,ActAptifunInner.class);			
			act.putExtra("CONTENT_WIDGET",wig);
			act.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(act);
			
		}
		else if(wig.sCtype.equalsIgnoreCase("text"))
		{
			Intent 	act= new Intent(mContext,ActTextItem.class);			
			act.putExtra("CONTENT_WIDGET",wig.sID);
			act.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(act);
		}
		else if(wig.sCtype.equalsIgnoreCase("textfeed"))
		{
			 Intent 	act=null;
					  act= new Intent(mContext,ActMediaItem.class);	
					
					act.putExtra("CONTENT_WIDGET",wig.sID);
					act.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(act);
			
			
		}else if(wig.sCtype.equalsIgnoreCase("extern"))
		{
			 Intent 		act= new Intent(mContext,ActExternPage.class);		
				act.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// External pages take their URL from the short description field.
				act.putExtra("URL", wig.sShortDescr);
				mContext.startActivity(act);
		}
		else if(wig.sCtype.equalsIgnoreCase("music") || wig.sCtype.equalsIgnoreCase("audio"))
		{
			Intent 	act= new Intent(mContext,ActAudioItem.class);			
			act.putExtra("CONTENT_WIDGET",wig);
			act.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(act);
		}
		else if(wig.sCtype.equalsIgnoreCase("app") || wig.sCtype.equalsIgnoreCase("game"))
		{
			Intent 	act= new Intent(mContext,ActGameItem.class);		
			act.putExtra("CONTENT_WIDGET",wig);
			act.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(act);
		}
		else  if(wig instanceof ActiWidComment)
		{
			Intent 	act= new Intent(mContext, ActComments.class);			
			act.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			act.putExtra("CONTENT_WIDGET", wig.sID);
			mContext.startActivity(act);
		}
		
		else  if(wig.sCtype.equalsIgnoreCase("header"))
		{
			
		}
		else
		{
			 System.out.println("cliiiiiiii:::"+VCMSUser.activeSubList+"::"+wig.licenseKeys.size());
			// With an empty active subscription list and known licenses, no screen opens; when the
			// list is null or non-empty, the media screen opens and an analytics event is logged.
			if(VCMSUser.activeSubList!=null && (VCMSUser.activeSubList.equalsIgnoreCase("")) && (mLicenseList.size()>0 ))
			{
				for (Map.Entry<String, LicenseType> entry : mLicenseList.entrySet())
				{
					entry.getValue().slicPromote.equalsIgnoreCase("true");
				}
			}else
			{
				  	Intent 	act= new Intent(mContext,ActMediaItem.class);	
				  act.putExtra("CONTENT_WIDGET",wig);
				  act.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				  mContext.startActivity(act);
			try
			{
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put("af_content_type", "item clicked");
			eventValue.put("af_content_id", "item id = "+wig.sID);
			eventValue.put("af_param_1", "item name = "+wig.sTitle);
			// The event goes to AppsFlyer with the application context; any failure is printed and
			// does not affect navigation.
			AppsFlyerLib.getInstance().trackEvent(SFApplication.mContext, "ITEM_CLICK", eventValue);
			}catch (Exception e) {
				e.printStackTrace();
			}
			}
		
		}
	}
	
	/**
	 * Collects scroller items whose group name equals sType exactly and whose tag equals tag
	 * ignoring case. The source is mListSub when isSubScreen is set and mList otherwise.
	 */
	public ArrayList<ActiWid> GetScrollItems(Activity act,String sType,String tag)
	{
		ArrayList<ActiWid> lstItemsLocal=new ArrayList<ActiWid>();
		
		int iSize;
		
		
		iSize=isSubScreen?mListSub.size():mList.size();
			

			for(int i=0;i<iSize;i++)
			{
				ActiWid wig;
				if(isSubScreen)
					wig=mListSub.get(i);
				else
					wig=mList.get(i);
				boolean w=(wig instanceof ActiWigScrollerItem);
					
				
				if(wig.scrollCType.equals(sType) && (w)&& wig.sTag.equalsIgnoreCase(tag))
				{
					lstItemsLocal.add(wig);

				}

			}
		return lstItemsLocal;
	}
	
	
	/**
	 * Returns the first non-group widget in mList whose id matches exactly, including case, or
	 * null.
	 */
	public ActiWid getCurrentWidget(String sID)
	{
		ActiWid wig=null;
		if(mList!=null)
		{
			for(int i=0;i<mList.size();i++)
			{
				wig=mList.get(i);
				if(wig.sID.equals(sID) && wig.sCtype.equalsIgnoreCase("group")==false)
				{
					return mList.get(i);
				}
			}
		}
		return null;
	}
	/**
	 * Looks in mList and then in the search results for an id match ignoring case; bCat true
	 * accepts only groups and false only non-groups. For example, an id shared by a group and a
	 * video returns the video when bCat is false.
	 */
	public ActiWid GetActiWid(String sID,boolean bCat)
	{
		ActiWid wig=null;
		for(int i=0;i<mList.size();i++)
		{
			wig=mList.get(i);
				if(wig.sID.equalsIgnoreCase(sID) && ((wig.sCtype.equalsIgnoreCase("group") && bCat==true) || (wig.sCtype.equalsIgnoreCase("group")==false && bCat==false)))
				{
					return wig;
				}

		}
		
		if(mListSearch!=null)
		{
			for(int i=0;i<mListSearch.size();i++)
			{
				wig=mListSearch.get(i);
					if(wig.sID.equalsIgnoreCase(sID) && ((wig.sCtype.equalsIgnoreCase("group") && bCat==true) || (wig.sCtype.equalsIgnoreCase("group")==false && bCat==false)))
					{
						return wig;
					}

			}
		}
	return null;
	}
	
	/**
	 * Returns the first widget in mList whose parent id matches ignoring case, or null.
	 */
	public ActiWid GetActiWidHome(String sParent,boolean bType)
	{
		ActiWid wig=null;
			for(int i=0;i<mList.size() ;i++)
			{
				wig=mList.get(i);
					if(wig.sParent.equalsIgnoreCase(sParent))
					{
						return wig;
					}

			}
	return null;
	}
	
	
	/**
	 * Stores the page id for later use and returns the gallery items whose parent is that page,
	 * from mListSub or mList depending on isSubScreen; an empty id is treated as "0".
	 */
	public ArrayList<ActiWidGalleryItem> GetGalleryItems(String sPageID)
	{
		if(sPageID.length()==0)
		this.sMPageID="0";
		else
			this.sMPageID=sPageID;
		
		ArrayList<ActiWidGalleryItem> lstItemsLocal=new ArrayList<ActiWidGalleryItem>();
		
		int iSize;
		
		
		iSize=isSubScreen?mListSub.size():mList.size();

		
		for(int i=0;i<iSize;i++)
		{
			ActiWid wig;
			if(isSubScreen)
				wig=mListSub.get(i);
			else
				wig=mList.get(i);
			boolean w=(wig instanceof ActiWidGalleryItem);
			if(wig.sParent.equalsIgnoreCase(this.sMPageID) && w)
			{
				lstItemsLocal.add((ActiWidGalleryItem)wig);
			}
		}
		return lstItemsLocal;
	}
	
	
	/**
	 * Returns the single items and the items tagged "morecategories" from the last more-page.
	 */
	public ArrayList<ActiWid> GetUpdatedItemsTagged(String sPageID,String sID,String sType)
	{
		
		
		ArrayList<ActiWid> lstItemsLocal=new ArrayList<ActiWid>();
		if(mListInner!=null && mListInner.size()>0)
		{
			for(int i=0;i<mListInner.size();i++)
			{
				ActiWid wid=mListInner.get(i);
				if(wid instanceof ActiWidsingleItem  || wid.sSpecialTag.equalsIgnoreCase("morecategories"))
					lstItemsLocal.add(wid);
			}
		}
		return lstItemsLocal;
	}
	/**
	 * Filters the last more-page by tag, ignoring case; it never returns null.
	 */
	public  ArrayList<ActiWid> GetUpdatedItemsTaggedHome(final String sId,String sTag)
	{
		
		if(mListInner==null)
		mListInner=new ArrayList<ActiWid>();
		
		ArrayList<ActiWid> lstItemsLocal=new ArrayList<ActiWid>();
		for(int i=0;i<mListInner.size();i++)
		{
			ActiWid wig=mListInner.get(i);
			if(wig.sTag.equalsIgnoreCase(sTag))	
				lstItemsLocal.add(wig);
		}
		return lstItemsLocal;
	}
	/**
	 * Never returns null; the more-page fetches replace the list.
	 */
	public  ArrayList<ActiWid> GetLastUpdatedItems()
	{
		
		if(mListInner==null)
		mListInner=new ArrayList<ActiWid>();
		
		return mListInner;
	}
	
	
	
	/**
	 * Asks the server for a download URL and license after a purchase, using the widget's
	 * transaction, IAP and price ids. The fields of the first returned item are copied onto the
	 * passed widget, which is stored with KeyController.insertKey and returned. If the reply has
	 * no items the widget comes back unchanged; an exception returns a new empty ActiWid.
	 */
	public synchronized ActiWid sGetURLforDownload(ActiWid wig)
	{
		ActiWid wigRes=null;
		try
		{
		XMLParser parser=new XMLParser();
		List<NameValuePair> lstParams=getHttpPostBaseParams();
		lstParams.add(new BasicNameValuePair("act", "geturl"));	
		lstParams.add(new BasicNameValuePair("cid", wig.sID));
		lstParams.add(new BasicNameValuePair("txnid",wig.scurr_IAPTxnID));
		lstParams.add(new BasicNameValuePair("iapid", wig.scurr_IAPID));
		lstParams.add(new BasicNameValuePair("pid", wig.scurr_PriceID));
		
		String sXmlResult=VCmsUtils.sGetOnlineContentFromUrl(lstParams,activity,0,"?"+wig.seeMorePrams);
		
		System.out.println("get urllll:::"+sXmlResult);
		
		Document doc=parser.getDomElement(sXmlResult);
		
		// parseXML runs twice on the same document; the first run applies only its static updates,
		// and the widgets used below come from the second run.
		parseXML(parser, doc);

		ArrayList<ActiWid> lstItemsLocal=new ArrayList<ActiWid>();
		if(doc!=null)
		{
			lstItemsLocal.clear();
			
			lstItemsLocal.addAll(parseXML(parser, doc));
			
			try
			{
				int iSize=lstItemsLocal.size();
				if(iSize>0)
				{
					ActiWid wigParse=lstItemsLocal.get(0);
					wig.sdownloadLink=wigParse.sdownloadLink;
					System.out.println("get urlllllllllllllll:::"+wig.sdownloadLink);
					wig.days=wigParse.days;
					wig.plays=wigParse.plays;
					wig.time=wigParse.time;
					wig.sDrmKey=wigParse.sDrmKey;
					wig.sCurrentLicenseType=wigParse.sCurrentLicenseType;
					
					wig.sMediaSize=wigParse.sMediaSize;
					// The stored file name comes from the server's title for this item, so later
					// file lookups by name depend on this copy.
					wig.sFileName=wigParse.sFileName;
					
						getKeycontroller().insertKey(wig);
						
				}
			
			} catch (Exception e) 
			{
				VCmsLogger.getInstance().LogException(FILE_TAG,e);
			}
		}
		
		wigRes=wig;
			}catch (Exception e) 
		{
			e.printStackTrace();
			return new ActiWid();
		}
		return wigRes;
	}

	/**
	 * Renews a license for a content id with explicit purchase ids. The first returned item is
	 * returned in place of the passed widget, with the old download status and the given purchase
	 * ids copied onto it, and is saved through KeyController.renualKey. With no items it returns
	 * the passed widget, and an exception gives a new empty ActiWid.
	 */
	public ActiWid sRenualDownload(ActiWid wig,String sContentID,String sIAPID,String sPriceId,String sTxnID)
	{
		ActiWid wigRes=null;
			try
			{
			XMLParser parser=new XMLParser();
			List<NameValuePair> lstParams=getHttpPostBaseParams();
			lstParams.add(new BasicNameValuePair("act", "geturl"));	
			lstParams.add(new BasicNameValuePair("cid", sContentID));
			lstParams.add(new BasicNameValuePair("txnid",sTxnID));
			lstParams.add(new BasicNameValuePair("iapid", sIAPID));
			lstParams.add(new BasicNameValuePair("pid", sPriceId));
		
			String sXmlResult=VCmsUtils.sGetOnlineContent(lstParams,activity,0);
				
				Document doc=parser.getDomElement(sXmlResult);
				
				parseXML(parser, doc);

				ArrayList<ActiWid> lstItemsLocal=new ArrayList<ActiWid>();
				if(doc!=null)
				{
					lstItemsLocal.clear();
					
					lstItemsLocal.addAll(parseXML(parser, doc));
					
					try
					{
						int iSize=lstItemsLocal.size();
						if(iSize>0)
						{
							ActiWid wigParse=lstItemsLocal.get(0);
							wigRes=wigParse;
							wigParse.currDwnStatus=wig.currDwnStatus;
							wigParse.scurr_IAPID=sIAPID;
							wigParse.scurr_PriceID=sPriceId;
							wigParse.scurr_IAPTxnID=sTxnID;
							 getKeycontroller().renualKey(wigParse);
						}else
							wigRes=wig;
					} catch (Exception e) 
					{
						VCmsLogger.getInstance().LogException(FILE_TAG,e);
						if(wigRes==null)
							wigRes=wig;
					}
				}else
					wigRes=wig;
			}catch (Exception e) 
			{
				e.printStackTrace();
				return new ActiWid();
			}
			return wigRes;
	}
	
	public void loadMySavedItems(final ActDownloads mAct)
	{
		loadMySavedItems(mAct, mAct.DoActListenermysavedItems);
	}

	/**
	 * On a background thread, rebuilds mListLocalDownloaded from the key database. Only rows with
	 * a transaction id, download status "2" and a file present on the device are kept. The
	 * listener gets SUCCESSFUL with "active" when any remain, otherwise FAILED.
	 */
	private void loadMySavedItems(final Context mAct, final VCmsSDKListener.OnDoActionListener listener)
	{
		Runnable run=null;
		try
		{
		 run=new Runnable()
		{
			public void run()
			{
				if(mListLocalDownloaded==null)
					mListLocalDownloaded=new ArrayList<ActiWid>();
				
				mListLocalDownloaded.clear();
				ArrayList<ActiWid> lstAllArticles =getKeycontroller().getTotalRows();
				
				for(int i=0;i<lstAllArticles.size();i++)
				{
					ActiWid wig=lstAllArticles.get(i);
					
					if(!wig.scurr_IAPTxnID.equals("") && wig.currDwnStatus.equals("2"))
					{
						if(FileDownloader.bFileExists(wig.sFileName,mAct))
						{
							if(wig.sSmallImg!=null)
							{
							// An empty thumbnail falls back to the large image so the saved-items
							// list always has an image URL to show when one exists.
							if(wig.sSmallImg.equals(""))
								wig.sSmallImg=wig.sLargeImgURL;
							}
							mListLocalDownloaded.add(wig);
						}
					}
				}
				if(mListLocalDownloaded.size()>0)
				listener.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_SUCCESSFUL,"active");
				else
					listener.onAction(VCmsSDKListener.STATUS_ONLINE_FETCH_FAILED,"active");
			};
		};
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(run).start();
	}
	
	/**
	 * Reports whether any entry in FileDownloader's shared list for this file name is still
	 * downloading or not yet started; paused and finished entries do not count. It is synchronized
	 * on the class, and any error gives false.
	 */
	public static synchronized boolean isFileDownloading(String sFileName)
	{
		try
		{
			if(FileDownloader.mDownloadsAl!=null)
			{
				for(int i=0;i<FileDownloader.mDownloadsAl.size();i++)
				{
					DownloadObject dwnObj=FileDownloader.mDownloadsAl.get(i);
					if(dwnObj.mWig.sFileName.equals(sFileName) && (dwnObj.iStatus==FileDownloader.DOWNLOAD_STATUS_DOWNLOADING || dwnObj.iStatus==FileDownloader.DOWNLOAD_STATUS_NOTSTARTED))
						return true;
				}
			}
			return false;
		}
		catch (Exception e) {
			return false;
		}
	}
	
	public static void loadPausedDownloads()
	{
	}
	
	/**
	 * On a background thread, clears FileDownloader's shared download list and refills it with
	 * every stored row that has a transaction id and status "3" or "5", each marked as paused. The
	 * same rows fill mListLocalDwnPaued; no listener is called.
	 */
	public void loadMyPausedItems(final ActOrangeSplash mAct)
	{
		Runnable run=null;
		try
		{
		 run=new Runnable()
		{
			public void run()
			{
				if(mListLocalDwnPaued==null)
					mListLocalDwnPaued=new ArrayList<ActiWid>();
				mListLocalDwnPaued.clear();
				
				ArrayList<ActiWid> lstAllArticles =getKeycontroller().getTotalRows();
				
				FileDownloader.mDownloadsAl.clear();
				
				for(int i=0;i<lstAllArticles.size();i++)
				{
					ActiWid wig=lstAllArticles.get(i);
					
					if(!wig.scurr_IAPTxnID.equals("") && (wig.currDwnStatus.equals("3")  || wig.currDwnStatus.equals("5") ))
					{
							mListLocalDwnPaued.add(wig);
			
							DownloadObject dwnObj=new DownloadObject();
							dwnObj.mWig=wig;
							dwnObj.iStatus=FileDownloader.DOWNLOAD_STATUS_PAUSE;
							FileDownloader.mDownloadsAl.add(dwnObj);
						
				
					}
				}
				
				
			};
		};
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(run).start();
	}
	
	/**
	 * Null until loadMySavedItems has run at least once.
	 */
	public ArrayList<ActiWid> getLocalDownloadedItems()
	{
		return mListLocalDownloaded;
	}
	
	/**
	 * Null until loadMyPausedItems has run at least once.
	 */
	public ArrayList<ActiWid> getLocalPausedItems()
	{
		
		return mListLocalDwnPaued;
	}
	
	/**
	 * Loads or creates the install id: a stored "uniquecid" is reused, and when the id is still
	 * empty a 15-digit timestamp in yyMMddHHmmssSSS form is generated and committed. It then
	 * creates the lists, file cache and key controller, and reads device and operator ids. A
	 * preference failure is printed, and construction continues.
	 */
	private VCmsSDK(Context activit)
	{
		try
		{
		 ctx=activit;
		SharedPreferences preferences =null;
		preferences=activit.getSharedPreferences("SF", Context.MODE_PRIVATE);
		if(preferences!=null)
        {
        	
        	String existingId = "";
        	if(preferences.contains("uniquecid"))
        	{
        		existingId=preferences.getString("uniquecid", "");
        		VCmsConstants.GLO_UNIUQE_ID=existingId;
        	}
        	if(VCmsConstants.GLO_UNIUQE_ID!=null && VCmsConstants.GLO_UNIUQE_ID.equals(""))
        	{
        		
        		Date dt=new Date();
        		SimpleDateFormat format=new SimpleDateFormat("yyMMddHHmmssSSS");
        		
        		VCmsConstants.GLO_UNIUQE_ID=format.format(dt);
        		
        		SharedPreferences.Editor sPEditor = preferences.edit();
        		sPEditor.putString("uniquecid",VCmsConstants.GLO_UNIUQE_ID);
        		sPEditor.commit();
        	}
        	
        		
        }
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		activity=activit;
		mList=new ArrayList<ActiWid>();
		mListSub=new ArrayList<ActiWid>();
		fCache=new VCmsFileCache(activity);
		
		 GLO_APP_PLATFORM=android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
		
		dbcontroller=new KeyController(activit);
		try
		{
		TelephonyManager mTelephonyMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

		// Reads the device id first, so when the SIM operator text is shorter than three
		// characters the IMEI is kept while the codes and IMSI stay empty.
		GLO_IMEI=mTelephonyMgr.getDeviceId();

		// The SIM operator text is split after three characters: "12345" gives "123" and "45".
		GLO_MCC=mTelephonyMgr.getSimOperator().substring(0, 3);
		GLO_MNC=mTelephonyMgr.getSimOperator().substring(3);
		GLO_IMSI=mTelephonyMgr.getSubscriberId();
		System.out.println("jjjjjjjjjj kk ::"+GLO_IMSI+"::"+GLO_IMEI);
		}catch (Exception e)
		{
			VCmsLogger.getInstance().LogException(FILE_TAG,e);
	     }
		try
		{
		densityPixels=activity.getResources().getDisplayMetrics().density;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Builds the base fields as query text, each as "&name=value" with the value URL-encoded, so
	 * the result starts with "&" and can follow an existing query. A null value throws in the
	 * encoder, the catch stops the loop, and only the pairs before it are returned.
	 */
	public String getHttpGetBaseParams()
	{
		String sPrams="";
		List<NameValuePair> lstParams=getHttpPostBaseParams();
		try {
			for(NameValuePair name:lstParams)
			{
		
				sPrams+=("&"+name.getName()+"="+URLEncoder.encode(name.getValue(),"utf-8"));
			}
		}catch (Exception e) {
		}
		
		return sPrams;
	}
	
	
	
	/**
	 * Returns a new list on each call, so callers can add "act" and their own fields without
	 * affecting other requests. Platform, device, operator, install id, site, location, version,
	 * build, phone number and cache key are always added in this order; the locale is added last
	 * and skipped if that read throws.
	 */
	public synchronized List<NameValuePair> getHttpPostBaseParams()
	{
		
		List<NameValuePair> lstParams=new ArrayList<NameValuePair>();
		
		lstParams.add(new BasicNameValuePair("pl", GLO_APP_PLATFORM));
        lstParams.add(new BasicNameValuePair("ei", GLO_IMEI));
        lstParams.add(new BasicNameValuePair("cc", GLO_MCC));
        lstParams.add(new BasicNameValuePair("nc", GLO_MNC));
        
        // the device ids (ei, ims) are sent, not written to the log
        System.out.println("jjjjjjjjjjj::"+GLO_MCC+"::"+GLO_MNC);
        lstParams.add(new BasicNameValuePair("uniquecustomid", VCmsConstants.GLO_UNIUQE_ID));
        lstParams.add(new BasicNameValuePair("ui", VCmsConstants.GLO_SITEID));
        lstParams.add(new BasicNameValuePair("ims", GLO_IMSI));
        lstParams.add(new BasicNameValuePair("loc",sLocation));
        
        lstParams.add(new BasicNameValuePair("ver",VCmsConstants.GLO_APP_VERSION));
        lstParams.add(new BasicNameValuePair("buildid",VCmsConstants.GLO_BUILD_IDENTIFIER));
        lstParams.add(new BasicNameValuePair("phno",VCMSUser.mobileNumber));
        lstParams.add(new BasicNameValuePair("ckey",cacheKey));
        try
        {
        lstParams.add(new BasicNameValuePair("locale",VCMSUser.userLanguage));
        }catch (Exception e) {
			e.printStackTrace();
		}
        return lstParams;
	}
	
	/**
	 * Sends the push registration id on a background thread, trying up to three times until a
	 * reply contains "ok" in any case. An empty id sends nothing, and the outcome is not reported
	 * to any caller.
	 */
	public void vRegisterPushtoServer(final String regID) throws IOException 
	{
		Runnable r=new Runnable()
		{
			public void run()
			{
			try
			{
			
				if(regID.length()>0)
				{
					List<NameValuePair> lstParams=getHttpPostBaseParams();
					lstParams.add(new BasicNameValuePair("act","gcmreg")); 
					lstParams.add(new BasicNameValuePair("gcmregid",regID));
					int iRetry=0;
					boolean bSuccess = false;
					String sOnlineRes="";
					while(bSuccess==false  && iRetry<3)
					{
						iRetry++;
						sOnlineRes=VCmsUtils.sGetOnlineContent(lstParams,activity,0);
						if(sOnlineRes.toLowerCase(Locale.ENGLISH).indexOf("ok")>-1)
					{
						bSuccess=true;
						
					}
					
					}
				}
					
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			};
		};
		
		new Thread(r).start();
        
	}
	/**
	 * Reports a push-notification click for the tracking id, up to three attempts; on the first
	 * reply containing "ok" the pending KMGCMIntentService.trackID is cleared so the click is not
	 * sent again. A null or empty id returns before any thread starts.
	 */
	public void vRegisterPushClick(final String trackId) throws IOException 
	{
		if(trackId==null  || trackId.equals("") )
			return;
		
		Runnable r=new Runnable()
		{
			public void run()
			{
			try
			{
			
				if(trackId.length()>0)
				{
					List<NameValuePair> lstParams=getHttpPostBaseParams();
					lstParams.add(new BasicNameValuePair("act","gcmtrk")); 
					lstParams.add(new BasicNameValuePair("trackid",trackId));
					int iRetry=0;
					boolean bSuccess = false;
					String sOnlineRes="";
					
					while(bSuccess==false  && iRetry<3)
					{
						iRetry++;
					sOnlineRes=VCmsUtils.sGetOnlineContent(lstParams,activity,0);
					
					if(sOnlineRes.toLowerCase(Locale.ENGLISH).indexOf("ok")>-1)
					{
						KMGCMIntentService.trackID="";
						bSuccess=true;
					}
					
					}
				}
					
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			};
		};
		
		new Thread(r).start();
        
	}
	
	

	/**
	 * Sends one download-status event for the URL on a background thread, with a single attempt
	 * and the reply ignored; failures are only printed.
	 */
	public void vpushUserDownloadEvents(final String sUrl,final String dwnstatus) throws IOException 
	{
		Runnable r=new Runnable()
		{
			public void run()
			{
			try
			{
			
				
				List<NameValuePair> lstParams=getHttpPostBaseParams();
				lstParams.add(new BasicNameValuePair("act", "downloadstatus"));
				
				lstParams.add(new BasicNameValuePair("dstatus", dwnstatus));				
				lstParams.add(new BasicNameValuePair("url", sUrl));
				
			   VCmsUtils.sGetOnlineContent(lstParams,activity,0);
			   
					
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			};
		};
		
		new Thread(r).start();
        
	}
}
