/*
 * Builds a controller bar in code, anchored at the bottom, and keeps it in step with a
 * PlaybackControl. show makes the bar visible, restarts the hide countdown on the view's handler
 * and asks for progress updates; hide stops those updates. updateProgress maps position and
 * duration onto the seek bar and the time texts, then returns the position. The rewind, forward
 * and seek-bar listeners share the player and dragging fields with this class.
 */
package com.evsalin.sdk.lib.and;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Video controller bar: rewind, play/pause, forward, a seek bar (0..1000) and the position and
 * duration. It drives a PlaybackControl and hides itself after the time given to show().
 */
class EvsalinVideoConView extends FrameLayout implements View.OnClickListener {
	/**
	 * Can be null; every method here that uses it checks first and does nothing when it is null.
	 */
	PlaybackControl player;
	/**
	 * While this is set, updateProgress leaves the bar alone so it does not move under the user's
	 * finger.
	 */
	boolean dragging = false;
	boolean showing = false;
	TextView currentTimeView;
	final Handler progressHandler = new ViewWeakHandler(this);
	private final TextView endTimeView;
	private final SeekBar seekBar;
	private final ImageButton pauseButton;

	EvsalinVideoConView(Context context, PlaybackControl player) {
		super(context);
		this.player = player;
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0x9c000000);
		pauseButton = new ImageButton(context);
		pauseButton.setOnClickListener(this);
		currentTimeView = new TextView(context);
		endTimeView = new TextView(context);
		seekBar = new SeekBar(context);
		seekBar.setMax(1000);
		seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
		bar.addView(createButton(context, android.R.drawable.ic_media_rew, new RewindClickListener(this)));
		bar.addView(pauseButton);
		bar.addView(createButton(context, android.R.drawable.ic_media_ff, new ForwardClickListener(this)));
		bar.addView(currentTimeView);
		bar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		bar.addView(endTimeView);
		addView(bar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// Starts hidden to match showing=false, so the first show call is the one that makes the
		// bar visible.
		setVisibility(View.GONE);
	}

	private static ImageButton createButton(Context context, int icon, View.OnClickListener listener) {
		ImageButton button = new ImageButton(context);
		button.setImageResource(icon);
		button.setOnClickListener(listener);
		return button;
	}

	/** Shows the bar for timeoutMs (0 keeps it shown) and starts the progress updates. */
	void show(int timeoutMs) {
		if (!showing) {
			setVisibility(View.VISIBLE);
			showing = true;
		}
		updatePausePlay();
		progressHandler.sendEmptyMessage(2);
		// Cancelling the pending hide before queuing a new one makes each call restart the
		// countdown from now.
		progressHandler.removeMessages(1);
		// show(0) leaves no hide pending, so the bar stays up until hide is called.
		if (timeoutMs != 0)
			progressHandler.sendEmptyMessageDelayed(1, timeoutMs);
	}

	void hide() {
		if (showing) {
			progressHandler.removeMessages(2);
			setVisibility(View.GONE);
			showing = false;
		}
	}

	/** Moves the seek bar and the time texts to the player's position, which it returns. */
	int updateProgress() {
		if (player == null || dragging)
			return 0;
		int position = player.getCurrentPosition();
		int duration = player.getDuration();
		if (duration > 0)
			seekBar.setProgress((int) (1000L * position / duration));
		// A buffer of 0 to 100 percent becomes 0 to 1000, so 40 gives 400.
		seekBar.setSecondaryProgress(player.getBufferPercentage() * 10);
		currentTimeView.setText(formatTime(position));
		endTimeView.setText(formatTime(duration));
		return position;
	}

	void updatePausePlay() {
		if (player != null)
			pauseButton.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
	}

	/** 65000 gives "1:05", 3725000 gives "1:02:05". */
	String formatTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int hours = totalSeconds / 3600;
		if (hours > 0)
			return String.format(Locale.US, "%d:%02d:%02d", hours, (totalSeconds / 60) % 60, totalSeconds % 60);
		return String.format(Locale.US, "%d:%02d", totalSeconds / 60, totalSeconds % 60);
	}

	@Override
	public void onClick(View v) {
		if (player == null)
			return;
		if (player.isPlaying())
			player.pause();
		else
			player.start();
		updatePausePlay();
		// Showing the bar again for 3000 ms keeps it up briefly after a tap.
		show(3000);
	}
}
