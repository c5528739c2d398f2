package com.evsalin.sdk.lib.and;

class DownloadCompleteTask implements Runnable {
	final CachingMediaPlayer player;

	DownloadCompleteTask(CachingMediaPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		// The whole file is there: load it in full and go on from the same position.
		player.reloadContent();
		// Replaces the loaded-seconds text that ProgressUpdateTask shows.
		player.setStatusText("Loaded");
	}
}
