/*
 * Host listener for wallet outcomes: exceptions, successful transactions, balance queries and
 * failures, each naming the EvsalinView involved.
 */
package com.evsalin.sdk.lib.and.offers;

import com.evsalin.sdk.lib.and.EvsalinView;

/**
 * Wallet results reported to the host.
 */
public interface EvsalinOffersCallback {
	void onAdmWalletException(EvsalinView view, Exception e, String message);

	void onAdmWalletTransactionSuccess(EvsalinView view, EvsalinReward reward, String message);

	void onAdmWalletGetStatus(EvsalinView view, EvsalinReward reward, String message);

	void onAdmWalletFailed(EvsalinView view, String message);
}
