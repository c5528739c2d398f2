/*
 * Player operations that EvsalinVideoConView calls through its player field, so any player type
 * can be driven by that bar.
 */
package com.evsalin.sdk.lib.and;

/**
 * The controls a video controller drives.
 */
public interface PlaybackControl {
	void start();

	void seekTo(int msec);

	void pause();

	int getDuration();

	int getCurrentPosition();

	boolean isPlaying();

	/**
	 * Expected in the range 0 to 100, because the bar multiplies it by ten.
	 */
	int getBufferPercentage();

	boolean canPause();

	boolean canSeekBackward();

	boolean canSeekForward();

	boolean isFullScreen();

	void toggleFullScreen();
}
