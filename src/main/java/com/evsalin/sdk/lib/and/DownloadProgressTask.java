package com.evsalin.sdk.lib.and;

class DownloadProgressTask implements Runnable {
	final CachingMediaPlayer player;

	DownloadProgressTask(CachingMediaPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		// Once playback nears the end of the part loaded so far, the newer download is swapped in.
		try {
			// Within 1000 ms of the loaded part's end. A player in the wrong state throws
			// IllegalStateException, and that tick is skipped.
			if (player.isPlaying() && player.getDuration() - player.getCurrentPosition() <= 1000)
				player.reloadContent();
		} catch (IllegalStateException e) {
		}
	}
}
