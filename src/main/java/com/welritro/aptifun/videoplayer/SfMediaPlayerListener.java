package com.welritro.aptifun.videoplayer;

import android.media.MediaPlayer;

/**
 * Wrapper listener for mediaplayer.This will wrap between the service and the videofragment listener for delaying the constraints.
 * This can be used easliy in places where immediate call back to mediaplayer is not needed.
 *
 */

public interface SfMediaPlayerListener {
	/**
	 * The service passes 1 after a play or pause action and 0 after stop.
	 */
	void onSfUpdateController(int actionType);
	void onSfPrepared(MediaPlayer mp);
	void onSfSeekComplete(MediaPlayer mp);
	void onSfInfo(MediaPlayer mp,int what,int extra);
	void onSfError(MediaPlayer mp,int what,int extra);
	void onSfCompletion(MediaPlayer player);
	void onSfVideoSizeChanged(MediaPlayer player,int width,int height);
	/**
	 * The service implements onBufferingUpdate but never forwards it, so this is never called from
	 * there.
	 */
	void onSfBufferingUpdate(MediaPlayer mp, int percent);
}
