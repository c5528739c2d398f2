/*
 * Serializable data holder for one content item, with public mutable fields that all start with
 * defaults. Subclasses differ mainly in the iColSpan value their constructors set. Two items are
 * equal when their sID and sParent match, whatever their other fields hold.
 */
package com.welritro.cms.front.and.ui;

import android.view.View;

import com.welritro.cms.front.and.VpaidAd;

import java.io.Serializable;
import java.util.ArrayList;

public class ActiWid implements Serializable {
	public String seeMorePrams = "";
	public String sID = "0";
	public String sParent = "0";
	public String sCtype = "";
	public String sDisplayType = "";
	public String uiDisplayType = "";
	public String sTitle = "";
	public String sShortDescr = "";
	public String sLongDescr = "";
	public String sExtraInfo = "";
	public String sThumbURL = "";
	public String sLargeImgURL = "";
	public String sCurrency = "";
	public String sFileName = "";
	public int iHasMore = 1;
	public int iItemCount = 0;
	public float fRating = 1;
	/**
	 * The string spans and the integer spans are separate fields; the subclasses shown set only
	 * iColSpan.
	 */
	public String sColSpan = "11";
	public String sRowSpan = "1";
	public int iRowSpan = 1;
	public int iColSpan = 1;
	public int iVersionCode = 0;
	public String sPackageName = "";
	public String app_status = "";
	public String sTag = "";
	public boolean bIsPurchased = false;
	/**
	 * Transient, so it is skipped when serialized and comes back null after deserialization.
	 */
	public transient View mView = null;
	public String sPreview = "";
	public boolean issubcmnt = false;
	public String sTrailer = "";
	public String scrollCType = "";
	public ArrayList<LicenseType> priceGroup = new ArrayList<LicenseType>();
	public String sDuration = "";
	public boolean bCC = false;
	public boolean bIsHD = false;
	public String sItemYear = "";
	public String sSpecialTag = "";
	public String sSrtlink = "";
	public String sdownloadLink = "";
	public String sDrmKey = "";
	public String sMediaSize = "";
	public String currDwnStatus = "";
	public String days = "10000";
	public String plays = "10000";
	public String time = "-1";
	public long lastaccessed = 0;
	public long expDate = 0;
	public boolean ispaid = true;

	public String scurr_IAPTxnID = "_SF_";
	public String scurr_IAPID = "_SF_";
	public String scurr_PriceID = "";
	public String seekTo = "0";
	
	public int freeTrialindex = -1;

	public String sCurrentLicenseType = "2";
	/**
	 * Fixed at 1 so serialized instances stay readable as long as this value is left unchanged.
	 */
	private static final long serialVersionUID = 1L;
	public String sSmallImg = "";
	
	public String sTags = "";
	
	public String clicktobuy = "0";
	public String campaignUrl = "";
	public boolean bFileExists = false;
	
	public String subTag = "";
	
	public String sRenType = "";
	public int sRenWidth = 0;
	public int sRenHeight = 0;
	public ArrayList<String> licenseKeys = new ArrayList<String>();
	public ArrayList<VpaidAd> mAdslots = new ArrayList<VpaidAd>();
	
	
	/**
	 * Static, so it is shared by every instance and is not part of any serialized item.
	 */
	public static String sThemeCol = "";

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof ActiWid))
			return false;
		ActiWid other = (ActiWid) o;
		// Objects.equals treats two null ids as equal, so items whose sID and sParent are both
		// null compare equal.
		return (java.util.Objects.equals(other.sID, this.sID) && java.util.Objects.equals(other.sParent, this.sParent));
	}

}
