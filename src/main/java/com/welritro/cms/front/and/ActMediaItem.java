package com.welritro.cms.front.and;

import android.support.v7.app.ActionBarActivity;

import com.welritro.cms.front.and.core.VCmsSDKListener;
import com.welritro.cms.front.and.ui.ActiWid;

// SKELETON: replaced by the real media screen (issue 9)
public class ActMediaItem extends ActionBarActivity {
	public VCmsSDKListener.OnDoActionListener sdkListner;
	public ActiWid wig;
	public boolean isportrait = true;
	public void setTimeout() {}
	public void setportarit() {}
	public void setportaritTrial() {}
	public void setland() {}
	public void destroyAndInvlidateLicense() {}
}
