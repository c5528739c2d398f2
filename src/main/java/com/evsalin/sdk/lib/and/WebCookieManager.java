/*
 * Adapts java.net's CookieManager interface to Android's WebView cookie store, so cookies from
 * HTTP responses and from web pages live in one place. put copies Set-Cookie and Set-Cookie2
 * values into the WebView store under the URI, and get returns that store's cookie string as a
 * single Cookie header. The superclass's own store is bypassed, and getStore throws.
 */
package com.evsalin.sdk.lib.and;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebCookieManager extends CookieManager {

	private android.webkit.CookieManager webCookieManager;

	public WebCookieManager() {
		this(null, null);
	}

	WebCookieManager(CookieStore store, CookiePolicy cookiePolicy) {
		super(null, cookiePolicy);
		webCookieManager = android.webkit.CookieManager.getInstance();
	}

	public CookieStore getStore() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void put(URI uri, Map<String, List<String>> responseHeaders) {

		// Null input is ignored here, while get throws on it.
		if (uri == null || responseHeaders == null)
			return;

		String url = uri.toString();
		for (String headerKey : responseHeaders.keySet()) {
			if (headerKey == null)
				continue;

			// Header names match case-insensitively, and each header value is stored as a separate
			// cookie.
			if (headerKey.equalsIgnoreCase("Set-Cookie2")
					|| headerKey.equalsIgnoreCase("Set-Cookie")) {
				for (String headerValue : responseHeaders.get(headerKey)) {
					webCookieManager.setCookie(url, headerValue);
				}
			}
		}
	}

	@Override
	public Map<String, List<String>> get(URI uri,
			Map<String, List<String>> requestHeaders) {

		if (uri == null || requestHeaders == null)
			throw new IllegalArgumentException("Argument is null");

		String url = uri.toString();

		Map<String, List<String>> cookieMap = new HashMap<String, List<String>>();
		String cookie = webCookieManager.getCookie(url);

		// With no cookie stored for the URL the map is returned empty.
		if (cookie != null) {
			cookieMap.put("Cookie", Arrays.asList(cookie));
		}

		return cookieMap;
	}
}
