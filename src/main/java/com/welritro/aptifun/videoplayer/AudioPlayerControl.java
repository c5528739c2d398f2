package com.welritro.aptifun.videoplayer;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.welrabex.store.R;

/**
 * Controls of the music player: the video player's controls (play/pause, seek bar, times; a trial
 * ends at trialDur) with previous and next buttons around play/pause, and always on screen.
 */
public class AudioPlayerControl extends VideoControllerView {

	/**
	 * Adds nothing; the player implements the base interface under the audio name.
	 */
	public interface MediaPlayerControl extends VideoControllerView.MediaPlayerControl {
	}

	private ImageButton mPrevButton;
	private ImageButton mNextButton;

	public AudioPlayerControl(Context context, String mediaType, boolean isTrial, String trialDur) {
		// trialDur is in seconds here; the base class turns it into milliseconds.
		super(context, mediaType, isTrial, trialDur);
	}

	@Override
	public void setAnchorView(FrameLayout view) {
		super.setAnchorView(view);
		// This assumes the inflated controller layout's root is a LinearLayout whose first child
		// is play/pause.
		LinearLayout row = (LinearLayout) getChildAt(0);
		mPrevButton = new ImageButton(getContext());
		mPrevButton.setId(R.id.audioctl_prev);
		mPrevButton.setImageResource(android.R.drawable.ic_media_previous);
		// At index 0 it goes before play/pause, which moves to index 1.
		row.addView(mPrevButton, 0);
		mNextButton = new ImageButton(getContext());
		mNextButton.setId(R.id.audioctl_next);
		mNextButton.setImageResource(android.R.drawable.ic_media_next);
		// At index 2 it goes right after play/pause: prev, play/pause, next, then the rest.
		row.addView(mNextButton, 2);
	}

	/**
	 * Call this only after setAnchorView, or the buttons are still null. Note the order: next
	 * first, then prev.
	 */
	public void setPrevNextListeners(View.OnClickListener next, View.OnClickListener prev) {
		mNextButton.setOnClickListener(next);
		mPrevButton.setOnClickListener(prev);
	}

	/**
	 * Audio controls do not fade out.
	 */
	@Override
	public void show(int timeout) {
		// The timeout is ignored. With 0 no FADE_OUT is posted, and show() with no argument lands
		// here too.
		super.show(0);
	}
}
