package com.welritro.cms.front.and;

import android.support.v7.app.ActionBarActivity;

import com.welritro.cms.front.and.core.VCmsSDKListener;

// SKELETON: replaced by the real form (issue 11)
public class ActUserRegForm extends ActionBarActivity {
	public static String sname = "", smail = "", sgen = "", sage = "";
	public VCmsSDKListener.OnDoActionListener sdkListner;
}
