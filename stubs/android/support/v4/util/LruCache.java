// Stand-in for android.support.v4.util.LruCache (support library): the platform's
// android.util.LruCache does the work.
package android.support.v4.util;

public class LruCache<K, V> extends android.util.LruCache<K, V> {
	public LruCache(int maxSize) {
		super(maxSize);
	}
}
