/*
 * Mutable value holder with three empty-string fields and a zero version code.
 */
package com.welritro.cms.front.and.core;

public class VCMSpackageInfo {
	public String appname = "";
	public String pname = "";
	public String versionName = "";
	public int versionCode = 0;
	
}
