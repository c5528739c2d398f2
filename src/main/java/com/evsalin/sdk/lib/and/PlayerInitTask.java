/*
 * Runs CachingMediaPlayer.downloadToCache for one URL on the thread initAsync starts; an
 * IOException is logged and ends the task, and other exceptions are not caught.
 */
package com.evsalin.sdk.lib.and;

import android.util.Log;

import java.io.IOException;

class PlayerInitTask implements Runnable {

	final CachingMediaPlayer player;
	private final String url;

	PlayerInitTask(CachingMediaPlayer player, String url) {
		this.player = player;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			player.downloadToCache(url);
		} catch (IOException e) {
			Log.e(getClass().getName(),
					"Unable to initialize the MediaPlayer for fileUrl=" + url, e);
			return;
		}
	}
}
