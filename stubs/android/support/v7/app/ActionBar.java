// Stand-in for android.support.v7.app.ActionBar (appcompat library): hands on to the platform's
// android.app.ActionBar.
package android.support.v7.app;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionBar {
	final android.app.ActionBar mActionBar;

	ActionBar(android.app.ActionBar actionBar) {
		mActionBar = actionBar;
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		mActionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void setHomeAsUpIndicator(int resId) {
		mActionBar.setHomeAsUpIndicator(resId);
	}

	public void setHomeButtonEnabled(boolean enabled) {
		mActionBar.setHomeButtonEnabled(enabled);
	}

	public void setDisplayUseLogoEnabled(boolean useLogo) {
		mActionBar.setDisplayUseLogoEnabled(useLogo);
	}

	public void setDisplayShowTitleEnabled(boolean showTitle) {
		mActionBar.setDisplayShowTitleEnabled(showTitle);
	}

	public void setBackgroundDrawable(Drawable d) {
		mActionBar.setBackgroundDrawable(d);
	}

	public void setLogo(int resId) {
		mActionBar.setLogo(resId);
	}

	public Context getThemedContext() {
		return mActionBar.getThemedContext();
	}

	/** Only named as a parameter type (tab callbacks nothing registers). */
	public static abstract class Tab {
		/**
		 * The appcompat Tab also declares abstract methods for text, icon, listener and more; a
		 * subclass of this one needs only getPosition.
		 */
		public abstract int getPosition();
	}
}
