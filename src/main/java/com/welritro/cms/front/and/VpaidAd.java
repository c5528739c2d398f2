package com.welritro.cms.front.and;

import java.io.Serializable;

/**
 * One ad slot of a video item: when it plays (ms from the start) and which ad fills it.
 */
public class VpaidAd implements Serializable {
	/**
	 * The fixed id keeps stored forms readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	public String sAdinitTime = "";
	public long iMilliSec = 0;
	public String sEvsalinAppID = "";
	public String sAdType = "";
	public String sPartnerID = "";
	public boolean bisAdshown = false;
}
