package com.evsalin.sdk.lib.and;

class VideoProgressTracker implements Runnable {
	final EvsalinVideoView videoView;

	int intervalMs;

	VideoProgressTracker(EvsalinVideoView videoView) {
		this.videoView = videoView;
		this.intervalMs = 50;
	}

	@Override
	public void run() {
		// Polls every intervalMs (50 ms) until the video completes. The flags make each event fire
		// only once per playback.
		while (!videoView.completed) {
			try {
				Thread.sleep(this.intervalMs);
				// Paused playback is skipped, so progress events only come from a playing video.
				if (!videoView.mediaPlayer.isPlaying()) {
					continue;
				}

				Double sc = (double) videoView.mediaPlayer.getCurrentPosition();
				Double dc = (double) videoView.mediaPlayer.getDuration();

				if (!videoView.completed) {
					if (!videoView.resumeOnStart && sc > 0) {
						videoView.reportEvent("impression");
						videoView.resumeOnStart = true;
					}

					if (!videoView.isPrepared && sc > 0) {
						videoView.reportEvent("start");
						videoView.isPrepared = true;
					} else {
						if (dc > 0) {
							// Percentage played. For example, duration 20000 and position 5000
							// give 100 - 75 = 25, which fires firstquartile.
							videoView.sampleRate = 100 - (((dc - sc) / dc) * 100);
							videoView.sampleRate = videoView.roundTo2Decimals(videoView.sampleRate);

							// Only one quartile can fire per tick, lowest first, so a jump past 50
							// reports midpoint on a later tick.
							if (videoView.sampleRate >= 25 && !videoView.isLoading) {
								videoView.isLoading = true;
								videoView.reportEvent("firstquartile");
							} else if (videoView.sampleRate >= 50 && !videoView.isStarted) {
								videoView.isStarted = true;
								videoView.reportEvent("midpoint");
							} else if (videoView.sampleRate >= 75 && !videoView.shouldReport) {
								videoView.shouldReport = true;
								videoView.reportEvent("thirdquartile");
							}

						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

}
