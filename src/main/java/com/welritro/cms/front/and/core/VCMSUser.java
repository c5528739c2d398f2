package com.welritro.cms.front.and.core;

import com.welritro.cms.front.and.ui.ActiWid;

public class VCMSUser {
	public static String vUserName = "Guest";
	public static int userRegd = 1;
	public static String vUserimg = "";

	public static String subStatus = "";
	public static String activeSubList = "";
	public static String inActiveSubList = "";
	public static String userLanguage = "";
	public static String faq = "";
	public static String termsConds = "";
	public static String subMessage = "";
	public static String sSubscriptionUrl = "";
	public static String myAccountUrl = "";
	public static String feedback = "";
	public static String vUserLoc = "";
	public static String gcmRegID = "";
	public static String uuID = "";
	public static String mobileNumber = "";
	private static int iPoints = 0;
	
	public static int iGetPoints()
	{
		return iPoints;
	}
	public static void setPoints(int iPoints)
	{
		VCMSUser.iPoints = iPoints;
	}
	/**
	 * A null or non-integer string is swallowed and the previous point count is kept; "42" sets
	 * the count to 42.
	 */
	public static void setPoints(String spoints)
	{
		try {
			iPoints = Integer.parseInt(spoints)	;
		} catch (Exception e) {}
	}
	public static String userSubText = "";
	public static String userSubImgLink = ""; 
	public static ActiWid wigUpdate = new ActiWid();
	public static boolean bIsUpgradeAvailable = false;
	public static String sUpgradeURL = "";
	public static void setUpgradeAvailable(String sCompVers,String sAndVers)
	{
		try {
			// name:filnmae:link (the link, without "http://", is the rest and may carry a port)
			boolean bIsUpdateAvailable = false;
			if(sCompVers.length() > 0 )
			{
				if( sAndVers.trim().equalsIgnoreCase(VCmsConstants.GLO_APP_VERSION))
				{
					
					bIsUpdateAvailable = false;
				}
				else 
				   bIsUpdateAvailable = true;
				if(bIsUpdateAvailable)
				{
					String[] array = sCompVers.split(":", 3);
					if(array.length >= 3)
					{
						VCMSUser.wigUpdate = new ActiWid();
						VCMSUser.bIsUpgradeAvailable = true;
						VCMSUser.wigUpdate.sCtype = "App";
						VCMSUser.wigUpdate.sTitle = array[0].trim();
						VCMSUser.wigUpdate.sFileName = array[1].trim();
						VCMSUser.sUpgradeURL  = "http://"+ array[2].trim();
					}
				}
				else
					VCMSUser.bIsUpgradeAvailable = false;
			}else
				VCMSUser.bIsUpgradeAvailable = false;
		} catch (Exception e) {}
	}
	
	public static void setUpgradeAvailable(String sCompVers)
	{
		try {
			if(sCompVers.length() > 0 )
			{
				String[] array = sCompVers.split(":");
				if(array.length >= 3)
				{
					VCMSUser.wigUpdate = new ActiWid();
					VCMSUser.bIsUpgradeAvailable = true;
				
					VCMSUser.wigUpdate.sCtype = "App";
					VCMSUser.wigUpdate.sTitle = array[0].trim();
					VCMSUser.wigUpdate.sFileName = array[1].trim();
					VCMSUser.sUpgradeURL  = "http://"+ array[2].trim();
				}
			}else
				VCMSUser.bIsUpgradeAvailable = false;
		} catch (Exception e) {}
	}
	public static boolean getUpgradeAvailable()
	{
		return bIsUpgradeAvailable;
	}

}
