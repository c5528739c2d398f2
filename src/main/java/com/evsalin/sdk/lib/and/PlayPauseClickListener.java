/*
 * Click handler that passes a tap to the video view's togglePlayback, which decides between
 * playing and pausing.
 */
package com.evsalin.sdk.lib.and;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
	final EvsalinVideoView videoView;

	PlayPauseClickListener(EvsalinVideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onClick(View v) {
		videoView.togglePlayback();
	}
}
