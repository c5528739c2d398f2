/*
 * Downloads a video ad from a URL into a local file. After the file is written and closed, it
 * points the view's current ad at that file and notifies that the ad is ready. Any exception
 * notifies that there is no ad instead.
 */
package com.evsalin.sdk.lib.and;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

class VideoDownloadTask implements Runnable {

	private final File file;
	private final String url;
	final EvsalinView view;

	VideoDownloadTask(EvsalinView view, File file, String url) {
		this.view = view;
		this.file = file;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin downloading video ad :: " + this.file.getAbsolutePath());
			URL videoUrl = new URL(this.url);

			// This connection is only connected. The data itself is read through a second stream
			// from openStream.
			URLConnection ucon = videoUrl.openConnection();
			ucon.connect();

			InputStream is = new BufferedInputStream(videoUrl.openStream(), 8192);
			OutputStream os = new FileOutputStream(this.file);

			// Copies in 1024-byte chunks until read returns -1 at end of stream. A 2500-byte file
			// takes reads of 1024, 1024 and 452 bytes.
			byte data[] = new byte[1024];
			int count = 0;

			while ((count = is.read(data)) != -1) {
				os.write(data, 0, count);
			}

			// Close connection to file.
			os.flush();
			os.close();
			is.close();

			EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin downloaded video ad :: " + this.file.getAbsolutePath());

			// The ad is pointed at the file only after the file is flushed and closed, so it does
			// not refer to a partly written file.
			view.currentAd.setVideoBannerUrl(this.file.getAbsolutePath());
			view.notifyListenerAdReady();
		} catch (Exception e) {
			EvsalinUtil.logMessage(null, Log.DEBUG, "Evsalin downloading video ad failed ");
			e.printStackTrace();
			view.notifyListenerNoAd();
		}
	}
}
