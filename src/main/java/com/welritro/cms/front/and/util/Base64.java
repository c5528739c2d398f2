package com.welritro.cms.front.and.util;

/**
 * Base64 with the standard alphabet, handed on to the platform's android.util.Base64. encode writes
 * no line breaks; decode skips whitespace and line breaks in its input.
 */
public class Base64 {

	public static String encode(byte[] data) {
		// NO_WRAP gives one line. Output is 4 characters per 3 bytes, rounded up; for example, 5
		// bytes give 8 characters, ending in one "=".
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String data) {
		// Malformed input, such as bad padding, throws IllegalArgumentException.
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
