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
		mTransaction.add(containerViewId, fragment, tag);
		if (!mManager.mAddedThroughHere.contains(fragment)) {
			mManager.mAddedThroughHere.add(fragment);
		}
		return this;
	}

	public FragmentTransaction remove(Fragment fragment) {
		mTransaction.remove(fragment);
		return this;
	}

	public FragmentTransaction attach(Fragment fragment) {
		mTransaction.attach(fragment);
		return this;
	}

	public FragmentTransaction detach(Fragment fragment) {
		mTransaction.detach(fragment);
		return this;
	}

	public int commitAllowingStateLoss() {
		return mTransaction.commitAllowingStateLoss();
	}

	public void commitNowAllowingStateLoss() {
		mTransaction.commitNowAllowingStateLoss();
	}
}
