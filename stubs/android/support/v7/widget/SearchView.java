// Stand-in for android.support.v7.widget.SearchView (appcompat library): the platform's
// android.widget.SearchView does the work; its OnQueryTextListener is the platform's listener.
package android.support.v7.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {
	public SearchView(Context context) {
		super(context);
	}

	public interface OnQueryTextListener extends android.widget.SearchView.OnQueryTextListener {
	}
}
