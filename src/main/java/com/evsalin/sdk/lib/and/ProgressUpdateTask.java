/*
 * A Runnable that shows the player's downloadedSeconds as status text; for example, 12 gives "12 s
 * loaded".
 */
package com.evsalin.sdk.lib.and;

class ProgressUpdateTask implements Runnable {
	final CachingMediaPlayer player;

	ProgressUpdateTask(CachingMediaPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		player.setStatusText(player.downloadedSeconds + " s loaded");
	}
}
