package com.welritro.cms.front.and;

import android.support.v7.app.ActionBarActivity;

import com.welritro.cms.front.and.core.VCmsSDKListener;
import com.welritro.cms.front.and.ui.ActiWid;

// SKELETON: replaced by the real item screen
public class ActAudioItem extends ActionBarActivity {
	public VCmsSDKListener.OnDoActionListener sdkListner;
	public ActiWid wig;
}
