// Stand-in for android.support.v7.app.AppCompatActivity (appcompat library): a FragmentActivity whose
// support action bar hands on to the platform's Activity.setActionBar/getActionBar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {
	private ActionBar mSupportActionBar;

	/** The window's action bar (or the Toolbar set as one), or null when there is none. */
	public ActionBar getSupportActionBar() {
		android.app.ActionBar bar = getActionBar();
		if (bar == null) {
			return null;
		}
		if (mSupportActionBar == null || mSupportActionBar.mActionBar != bar) {
			mSupportActionBar = new ActionBar(bar);
		}
		return mSupportActionBar;
	}

	/** Throws IllegalStateException when the window already has its own action bar. */
	public void setSupportActionBar(Toolbar toolbar) {
		setActionBar(toolbar);
	}
}
