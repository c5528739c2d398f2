// Stand-in for android.support.v4.app.FragmentTransaction (support library): hands on to the
// platform's android.app.FragmentTransaction.
package android.support.v4.app;

public class FragmentTransaction {
	private final FragmentManager mManager;
	private final android.app.FragmentTransaction mTransaction;

	FragmentTransaction(FragmentManager manager, android.app.FragmentTransaction transaction) {
		mManager = manager;
		mTransaction = transaction;
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
		mTransaction.add(containerViewId, fragment.mHost, tag);
		if (!mManager.mAddedThroughHere.contains(fragment)) {
			mManager.mAddedThroughHere.add(fragment);
		}
		return this;
	}

	/**
	 * Unlike the container add, this one is not recorded in mAddedThroughHere. Once such a
	 * fragment is detached, it drops out of getFragments(), while the support library still lists
	 * it.
	 */
	public FragmentTransaction add(Fragment fragment, String tag) {
		mTransaction.add(fragment.mHost, tag);
		return this;
	}

	public FragmentTransaction remove(Fragment fragment) {
		mTransaction.remove(fragment.mHost);
		return this;
	}

	public FragmentTransaction attach(Fragment fragment) {
		mTransaction.attach(fragment.mHost);
		return this;
	}

	public FragmentTransaction detach(Fragment fragment) {
		mTransaction.detach(fragment.mHost);
		return this;
	}

	public int commitAllowingStateLoss() {
		return mTransaction.commitAllowingStateLoss();
	}

	public void commitNowAllowingStateLoss() {
		mTransaction.commitNowAllowingStateLoss();
	}
}
