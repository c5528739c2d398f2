package com.evsalin.sdk.lib.and;

/**
 * Server addresses and the advertising id; all can be changed at run time.
 */
public class EvsalinConstants {
	/** The ad server; a partner id set through EvsalinUtil.bSetPartnerID replaces it. */
	public static String URL_LIVE = "https://ads.evsalin.example/api/ad.php";
	public static String URL_GCM = "https://ads.evsalin.example/api/adGCM.php";
	/** "" until AdvertisingIdFetcher gets one. */
	public static String GOOGLE_ADVERTISING_ID = "";
	/**
	 * False until set at run time, like the id above.
	 */
	public static boolean GOOGLE_ADVERTISING_LIMIT_AD_TRACKING = false;
}
