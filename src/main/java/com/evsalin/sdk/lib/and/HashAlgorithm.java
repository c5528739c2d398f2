package com.evsalin.sdk.lib.and;

/**
 * Hash types for EvsalinUtil.getHash; toString gives the MessageDigest algorithm name.
 */
enum HashAlgorithm {
	/**
	 * The strings are MessageDigest algorithm names; getHash depends on them being exact.
	 */
	MD5("MD5"), SHA1("SHA-1"), SHA256("SHA-256");

	private final String algorithm;

	HashAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	@Override
	public String toString() {
		return algorithm;
	}
}
