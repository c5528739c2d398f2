// Stand-in for com.appsflyer.AFInAppEventParameterName (AppsFlyer attribution SDK): event parameter
// names, the same literals other files of the app use.
package com.appsflyer;

public class AFInAppEventParameterName {
	public static final String CONTENT_TYPE = "af_content_type";
	public static final String PARAM_1 = "af_param_1";
}
