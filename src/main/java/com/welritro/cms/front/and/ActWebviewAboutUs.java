package com.welritro.cms.front.and;

import android.support.v7.app.ActionBarActivity;

// SKELETON: replaced by the real screen (issue 11)
public class ActWebviewAboutUs extends ActionBarActivity {
}
