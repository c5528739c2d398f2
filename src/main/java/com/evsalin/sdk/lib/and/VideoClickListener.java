/*
 * Handles a tap on a video ad. When a media player exists, it sends click tracking and then lets
 * the ad handle the click, whether playback is running or paused.
 */
package com.evsalin.sdk.lib.and;

import android.view.View;

class VideoClickListener implements View.OnClickListener {
	final EvsalinVideoView videoView;

	VideoClickListener(EvsalinVideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onClick(View v) {
		try {
			//fire the click event only if a media player exists, playing or paused
			if (videoView.mediaPlayer != null && videoView.mediaPlayer.isPlaying()) {
				videoView.evsalinView.sendClickTrack(videoView.evsalinAd);
				videoView.evsalinAd.handleClick();
			} else if (videoView.mediaPlayer != null && !videoView.mediaPlayer.isPlaying()) {
				videoView.evsalinView.sendClickTrack(videoView.evsalinAd);
				videoView.evsalinAd.handleClick();
			} else {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
