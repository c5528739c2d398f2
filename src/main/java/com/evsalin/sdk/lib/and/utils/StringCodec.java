package com.evsalin.sdk.lib.and.utils;

/**
 * The text codec of the partner-id scheme. It is not provided: the ad server's address comes from
 * the settings (EvsalinConstants.URL_LIVE, EvsalinOffersConstants.apiUrl), so a partner id is
 * never decoded and EvsalinUtil.bSetPartnerID leaves the addresses as they are.
 */
public class StringCodec {
	private StringCodec() {
	}

	/**
	 * Always throws UnsupportedOperationException; any caller has to be ready for that.
	 */
	public static byte[] decode(String source) {
		throw new UnsupportedOperationException("partner-id codec not provided");
	}

	/**
	 * Always throws UnsupportedOperationException, just as decode does.
	 */
	public static String encode(byte[] source) {
		throw new UnsupportedOperationException("partner-id codec not provided");
	}
}
