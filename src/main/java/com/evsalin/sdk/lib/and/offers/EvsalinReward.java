/*
 * Value object passed through EvsalinOffersCallback; the constructor sets all four final fields,
 * and only getters follow, so a reward never changes after it is created.
 */
package com.evsalin.sdk.lib.and.offers;

/**
 * A wallet balance or reward: the currency, its amount and the outcome.
 */
public class EvsalinReward {
	private final String currencyName;
	private final int currencyValue;
	private final boolean success;
	private final String message;

	public EvsalinReward(String currencyName, int currencyValue, boolean success, String message) {
		this.currencyName = currencyName;
		this.currencyValue = currencyValue;
		this.success = success;
		this.message = message;
	}

	public String getCurrencyName() {
		return currencyName;
	}

	public int getCurrencyValue() {
		return currencyValue;
	}

	public String getMessage() {
		return message;
	}
}
