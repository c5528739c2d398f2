/*
 * A Runnable that calls the player's updateProgress, so the call can be posted to a handler.
 */
package com.evsalin.sdk.lib.and;

class ProgressTickTask implements Runnable {
	final CachingMediaPlayer player;

	ProgressTickTask(CachingMediaPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		player.updateProgress();
	}
}
