/*
 * Downloads a URL into a target file on the thread CachingMediaPlayer.downloadAsync starts, then
 * reports to the EvsalinVideoView from that same thread: true with the file's absolute path on
 * success, false with an empty path on any exception.
 */
package com.evsalin.sdk.lib.and;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

class ViewDownloadTask implements Runnable {

	final CachingMediaPlayer player;
	private final String url;
	private final File target;
	private final EvsalinVideoView view;

	ViewDownloadTask(CachingMediaPlayer player, String url, File target,
			EvsalinVideoView evsalinVideoView) {
		this.player = player;
		this.url = url;
		this.target = target;
		this.view = evsalinVideoView;
	}

	@Override
	public void run() {

		try {

			URL uri = new URL(url);
			URLConnection connection = uri.openConnection();
			connection.connect();
			InputStream input = new BufferedInputStream(uri.openStream(), 8192);

			OutputStream output = new FileOutputStream(target);
			byte data[] = new byte[1024];
			int len;
			// Copies in 1024-byte chunks until end of stream, then flushes before closing.
			while ((len = input.read(data)) != -1) {
				output.write(data, 0, len);
			}
			output.flush();
			output.close();
			input.close();

			view.setDownloadStatus(true, target.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			// report the failed download to the view
			view.setDownloadStatus(false, "");
		}
	}

	
}
