/*
 * Resolves where cached media files live. A lazily created singleton keeps one cache directory,
 * Evsalin/Evsalin under external storage when it is mounted or else under the app cache, and maps
 * each link to a file there named by the link's string hash plus ".mp4". Only the context passed
 * on the first getInstance call is stored.
 */
package com.evsalin.sdk.lib.and;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class MediaCache {

	private static MediaCache instance;
	private Context context = null;
	private File cacheDir;

	private MediaCache() {

	}

	public static MediaCache getInstance(Context context) {

		if (instance == null) {
			instance = new MediaCache();
			instance.context = context;
			instance.initCacheDir();
		}

		return instance;
	}

	/**
	 * Uses external storage when it is mounted, otherwise the app cache, under Evsalin/<name>/.
	 * Returns "" on failure.
	 */
	public static String getStoragePath(Context context, String name) {
		try {
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {

				return ensureDirectory(new File(
						Environment.getExternalStorageDirectory(), folderName
								+ "/" + name));
			} else {

				return ensureDirectory(new File(context.getCacheDir()
						.getAbsolutePath(), folderName + "/" + name));
			}
		} catch (Exception e) {

			return "";
		}

	}

	private static String folderName = "Evsalin";

	/**
	 * An existing directory is returned with a trailing slash; a plain file at that path is
	 * deleted and a directory made in its place. Any exception yields "".
	 */
	private static final String ensureDirectory(File dir) {
		try {
			if (dir.exists()) {
				if (dir.isDirectory())
					return dir.getAbsolutePath() + "/";
				else
					dir.delete();
			}
			dir.mkdirs();
			return dir.getAbsolutePath() + "/";
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * A link whose hashCode is -42 maps to "-42.mp4", so links with equal hashes share a file;
	 * with no directory the result is null.
	 */
	public File getCacheFile(String autolink) {

		if (cacheDir != null) {
			String hashCode = String.valueOf(autolink.hashCode());
			String f = hashCode + ".mp4";

			return new File(cacheDir, f);
		}
		return null;
	}

	public void initCacheDir() {
		if (cacheDir == null) {

			String str = MediaCache.getStoragePath(context, folderName);
			if (str != "") {
				this.cacheDir = new File(str);
			} else
				this.cacheDir = null;

		}

	}
}
