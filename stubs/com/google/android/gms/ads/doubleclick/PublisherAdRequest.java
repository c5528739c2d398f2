// Stand-in for Google Play services ads (pre-20.0): doubleclick.PublisherAdRequest and its Builder.
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {
	PublisherAdRequest() {
	}

	public static class Builder {
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
