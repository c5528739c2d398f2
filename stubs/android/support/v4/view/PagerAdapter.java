// Stand-in for android.support.v4.view.PagerAdapter (support library; no platform twin): the
// adapter contract ViewPager uses. instantiateItem(container, position) returns a key object for
// the page (adding its view to the container), destroyItem removes it, isViewFromObject tells
// which child view belongs to which key, finishUpdate ends one pager update.
// notifyDataSetChanged makes the registered pagers read the adapter again.
package android.support.v4.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
	private final DataSetObservable mObservable = new DataSetObservable();

	public abstract int getCount();

	public abstract boolean isViewFromObject(View view, Object object);

	public Object instantiateItem(ViewGroup container, int position) {
		throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		throw new UnsupportedOperationException("Required method destroyItem was not overridden");
	}

	public void finishUpdate(ViewGroup container) {
	}

	public CharSequence getPageTitle(int position) {
		return null;
	}

	public void notifyDataSetChanged() {
		mObservable.notifyChanged();
	}

	/**
	 * Package-private here; public in the support library.
	 */
	void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}

	void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}
}
