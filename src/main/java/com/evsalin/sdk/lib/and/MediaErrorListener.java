package com.evsalin.sdk.lib.and;

import android.media.MediaPlayer;
import android.util.Log;

class MediaErrorListener implements MediaPlayer.OnErrorListener {
	final CachingMediaPlayer player;

	MediaErrorListener(CachingMediaPlayer player) {
		this.player = player;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// A partly loaded file can fail near its end; the next reload goes on, so the error is
		// shown and handled here rather than ending playback.
		Log.e(getClass().getName(), "Media error " + what + "/" + extra);
		player.setStatusText("Error " + what);
		// true marks the error as handled, so MediaPlayer does not go on to call the completion
		// listener.
		return true;
	}
}
