/*
 * Polls the video's media player every intervalMs, which is 50 ms, until the video view is marked
 * completed. Each milestone is reported at most once through reportEvent and guarded by its own
 * flag. Impression and start fire on the first positive position. First quartile, midpoint and
 * third quartile fire as the played percentage reaches 25, 50 and 75.
 */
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
		while (!videoView.completed) {
			try {
				Thread.sleep(this.intervalMs);
				// While the player is paused or stopped, nothing is reported. Exceptions, for
				// example from a released player, are swallowed and polling continues.
				if (!videoView.mediaPlayer.isPlaying()) {
					continue;
				}

				Double position = (double) videoView.mediaPlayer.getCurrentPosition();
				Double duration = (double) videoView.mediaPlayer.getDuration();

				if (!videoView.completed) {
					if (!videoView.impressionReported && position > 0) {
						videoView.reportEvent("impression");
						videoView.impressionReported = true;
					}

					// Start is reported on its own poll. Percentage checks begin on the following
					// poll.
					if (!videoView.startReported && position > 0) {
						videoView.reportEvent("start");
						videoView.startReported = true;
					} else {
						if (duration > 0) {
							// This equals position / duration × 100. At 15000 ms into a 60000 ms
							// video it gives 100 − 75 = 25, which triggers the first quartile.
							videoView.percentPlayed = 100 - (((duration - position) / duration) * 100);
							videoView.percentPlayed = videoView.roundTo2Decimals(videoView.percentPlayed);

							// The else-if chain reports at most one milestone per poll. A jump
							// past 50 reports the first quartile now and the midpoint on the next
							// poll.
							if (videoView.percentPlayed >= 25 && !videoView.firstQuartileReported) {
								videoView.firstQuartileReported = true;
								videoView.reportEvent("firstquartile");
							} else if (videoView.percentPlayed >= 50 && !videoView.midpointReported) {
								videoView.midpointReported = true;
								videoView.reportEvent("midpoint");
							} else if (videoView.percentPlayed >= 75 && !videoView.thirdQuartileReported) {
								videoView.thirdQuartileReported = true;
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
