/*
 * Holds the app-wide configuration: identifiers, content endpoints, ad and download IDs, Intent
 * extra keys and the ceiling for the image memory cache. Every field is public static, and all but
 * the two extra keys are non-final, so any code can reassign them at runtime and other readers
 * will then see the new value.
 */
package com.welritro.cms.front.and.core;

public class VCmsConstants {
	// App building constants
	public static String APP_NAME = "Sample Videos";
	
	/**
	 * The receiver is named by its fully qualified class name as a plain string, so renaming or
	 * moving that class will not produce a compile error here.
	 */
	public static String GLO_GCM_RECIEVER_CLASS = "com.welritro.cms.front.and.KMGCMIntentService";
	
	public static String GLO_SITEID="YOUR_SITE_ID";
	public static String GLO_APP_ID="YOUR_APP_ID";
    public static String GLO_APP_VERSION="ACME0002";
    /**
     * Empty strings here and below are the defaults until something assigns a value at runtime.
     */
    public static String GLO_APP_USER_VERSION="";
    public static String GLO_BUILD_IDENTIFIER ="ACMEIVORYCOASTSTORE";
    public static String GLO_CHAN_ID ="YOUR_CHANNEL_ID";
    
    public static String GLO_UNIUQE_ID="";
	
	/**
	 * Holds only the host name with no scheme, whereas VCMS_URL_CONTENT below is a full https URL
	 * to the index script.
	 */
	public static String VCMS_URL_BASE = "cms-host.example";
	public static String VCMS_URL_CONTENT = "https://cms-host.example/civ/acme/api/Acme.index.php";
	
	public static String VESIGHT_APPID = "YOUR_VESIGHT_APP_ID";
	
	public static String glo_ver="1.0.0";

	public static String EVSALIN_MEDIAITEM_APPID = "";
	public static String EVSALIN_PARTNERID = "";

	public static String EVSALIN_DOWNLOAD_ID = "YOUR_EVSALIN_DOWNLOAD_ID";
	public static String EVSALIN_MAIN_APPID = "YOUR_EVSALIN_MAIN_APP_ID";
	public static String EVSALIN_INNER_APPID ="YOUR_EVSALIN_INNER_APP_ID";
	public static String EVSALIN_BANNER_HOME = "YOUR_EVSALIN_BANNER_HOME_ID";

	public static String EVSALIN_BANNER_INNER ="YOUR_EVSALIN_BANNER_INNER_ID";
	public static String LOCALIZED_OTP_HEADING = "";
	public static String LOCALIZED_OTP_GUIDELINES = "";

	// Extras strings
	public static final String EXTRA_CONTENT_WIDGET_ID = "CONTENT_WIDGET";
	/**
	 * Unlike the fields above, these two keys are final and are meant for putExtra and getExtra
	 * lookups on Intents.
	 */
	public static final String EXTRA_CONTENT_EXTERNAL_WIDGET_TYPE = "CONTENT_EXTERNAL_TYPE";

	// Maximum Cache Size needed when calculating in bytes.
	public static int VCMS_CACHE_IMAGE_MEM_MAX_MEMORY = 4 * 1024 * 1024;
	
}
