package com.welritro.cms.front.and;

import android.support.v7.app.ActionBarActivity;

import com.welritro.cms.front.and.core.VCmsSDKListener;

// SKELETON: replaced by the real main screen (issue 8)
public class ActMainKScreen extends ActionBarActivity {
	public static String currentExternalWidgetCat = "", currentExternalWidgetID = "";
	public VCmsSDKListener.OnDoActionListener DoActListener;
}
