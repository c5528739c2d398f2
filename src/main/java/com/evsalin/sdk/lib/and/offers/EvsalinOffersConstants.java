/*
 * Shared settings: the wallet API endpoint and the HTTP timeout in milliseconds.
 */
package com.evsalin.sdk.lib.and.offers;

public class EvsalinOffersConstants {
	public static String apiUrl="https://vwallet.zentavo.example/api/walletApi.php";
	static final int timeoutMillis = 5000;

	
}
