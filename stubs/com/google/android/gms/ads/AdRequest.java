// Stand-in for Google Play services ads (pre-20.0): AdRequest and its Builder; it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
	AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
