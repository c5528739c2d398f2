// Stand-in for com.welritro.mtrussliband.core.MTrussSDKListener (payment SDK): the result callback
// type; the stand-in SDK never calls it, so nothing is ever reported paid.
package com.welritro.mtrussliband.core;

public class MTrussSDKListener {
	public interface OnDoActionListener {
		void onAction(int action, Object param);
	}
}
