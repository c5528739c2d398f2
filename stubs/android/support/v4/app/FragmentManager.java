// Stand-in for android.support.v4.app.FragmentManager (support library): hands on to the platform's
// android.app.FragmentManager of the activity. getFragments() lists the fragments added and not yet
// removed, detached ones included, as the support library's list of active fragments did.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
	final android.app.FragmentManager mManager;
	/** Support fragments added through this manager's transactions. */
	final List<Fragment> mAddedThroughHere = new ArrayList<Fragment>();

	FragmentManager(android.app.FragmentManager manager) {
		mManager = manager;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(this, mManager.beginTransaction());
	}

	public boolean executePendingTransactions() {
		return mManager.executePendingTransactions();
	}

	public Fragment findFragmentByTag(String tag) {
		return Fragment.of(mManager.findFragmentByTag(tag));
	}

	/**
	 * A detached fragment is listed only if it was added with a container id through this wrapper,
	 * unlike the support library.
	 */
	public List<Fragment> getFragments() {
		List<Fragment> result = new ArrayList<Fragment>();
		for (android.app.Fragment f : mManager.getFragments()) {
			if (Fragment.of(f) != null) {
				result.add(Fragment.of(f));
			}
		}
		// A detached fragment is no longer in the platform's list but still belongs to the manager
		// until it is removed (the platform then clears its getFragmentManager()).
		for (int i = mAddedThroughHere.size() - 1; i >= 0; i--) {
			Fragment f = mAddedThroughHere.get(i);
			if (f.mHost.getFragmentManager() != mManager) {
				mAddedThroughHere.remove(i);
			} else if (!result.contains(f)) {
				result.add(f);
			}
		}
		return result;
	}
}
