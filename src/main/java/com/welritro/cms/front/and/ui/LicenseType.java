/*
 * Serializable price option stored in the ActiWid.priceGroup list; every field is a public string
 * that defaults to empty.
 */
package com.welritro.cms.front.and.ui;

import java.io.Serializable;

public class LicenseType implements Serializable {

	public String sCurrency = "";
	public String sPrice = "";
	public String IapID = "";
	public String sText = "";
	public String sText2 = "";
	public String sPriceID = "";
	public String slicenseType = "";
	public String slicPromote = "";
	public String slicSubLink = "";
}
