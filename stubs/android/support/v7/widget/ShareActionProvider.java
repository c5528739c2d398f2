// Stand-in for android.support.v7.widget.ShareActionProvider (appcompat library): the platform's
// android.widget.ShareActionProvider does the work (the code only names it as a parameter type).
package android.support.v7.widget;

import android.content.Context;

/**
 * Extends the platform ShareActionProvider, unlike appcompat's, which extends the support
 * ActionProvider.
 */
public class ShareActionProvider extends android.widget.ShareActionProvider {
	public ShareActionProvider(Context context) {
		super(context);
	}
}
