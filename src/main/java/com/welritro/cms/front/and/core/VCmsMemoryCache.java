/*
 * Keeps decoded bitmaps in an LRU cache keyed by string id and weighed in bytes. Its capacity is a
 * tenth of the app's memory class, capped at VCMS_CACHE_IMAGE_MEM_MAX_MEMORY.
 */
package com.welritro.cms.front.and.core;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class VCmsMemoryCache {	
	
	// Cache size is measured in bytes.
	//Keeping it to 10 percent of available memory as of now.
	private LruCache<String, Bitmap> mMemoryCache;

	public VCmsMemoryCache(Context context) {
		
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// For example, a 32 MB memory class gives 33554432 bytes, and a tenth of that, 3355443, is
		// under the 4194304 cap. A 64 MB class gives 6710886, which is cut to 4194304.
		int lMemSize = manager.getMemoryClass() * 1024 * 1024;
		int cacheSize = lMemSize/10;
		if(cacheSize > VCmsConstants.VCMS_CACHE_IMAGE_MEM_MAX_MEMORY)
			cacheSize = VCmsConstants.VCMS_CACHE_IMAGE_MEM_MAX_MEMORY;
		
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return getByteCount(bitmap);

			}
		};
		
		
			
	}
	
	/**
	 * For example, a 100x100 ARGB_8888 bitmap has 400 row bytes, so it counts as 40000 bytes.
	 */
	private static int getByteCount(Bitmap bitmap) {
	    return bitmap.getRowBytes() * bitmap.getHeight();
	}
	
	public Bitmap get(String id)
	{
		return mMemoryCache.get(id);	
	}
	
	public void put(String id, Bitmap bitmap)
	{
		// An id already cached keeps its first bitmap, because the new one is dropped. The get
		// call also marks that entry as recently used.
		Bitmap bBMP = get(id);
		if(bBMP == null)
			mMemoryCache.put(id, bitmap);
	}
	
	public void clear() {		 
		mMemoryCache.evictAll();		 
	}	

}
