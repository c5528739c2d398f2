package com.welritro.cms.front.and;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

// SKELETON: replaced by the real splash (issue 8)
public class ActOrangeSplash extends Activity {
	public static String smsOtpNumber = "", title = "", generatePinUrl = "", validateOtpUrl = "", otpText = "";
	public static List<String> guidelines = new ArrayList<String>();
}
