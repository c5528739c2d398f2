// Stand-in for android.support.v4.app.FragmentActivity (support library): a plain Activity whose
// support FragmentManager hands on to the platform's getFragmentManager().
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
	private FragmentManager mSupportFragmentManager;

	public FragmentManager getSupportFragmentManager() {
		if (mSupportFragmentManager == null) {
			mSupportFragmentManager = new FragmentManager(getFragmentManager());
		}
		return mSupportFragmentManager;
	}
}
