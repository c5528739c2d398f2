/*
 * Overlay player controls that the player drives through MediaPlayerControl. show adds the view to
 * the anchor once and restarts two handler messages: SHOW_PROGRESS, which refreshes the bar and
 * times about once a second, and FADE_OUT, which calls hide. The progress loop also enforces the
 * trial limit and keeps running while playing even when hidden. Seeking by drag pauses the loop,
 * clamps the bar to the downloaded part, and seeks the player as the bar moves. setAnchorView must
 * come before show, or nothing is added.
 */
package com.welritro.aptifun.videoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welrabex.store.R;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Overlay controls of the video player (play/pause, seek bar, times, full screen), added at the
 * bottom of the anchor view while shown. The seek bar of a local file reaches only as far as the
 * file is downloaded. A trial ends (player.destroyPlayer()) once playback reaches trialDur ms.
 */
public class VideoControllerView extends FrameLayout {

	/**
	 * Everything the controls ask of the player; destroyPlayer is the only call made on its own,
	 * when a trial runs out.
	 */
	public interface MediaPlayerControl {
		void start();

		void pause();

		void resume();

		int getDuration();

		int getCurrentPosition();

		void seekTo(int pos);

		boolean isPlaying();

		int getBufferPercentage();

		boolean canPause();

		boolean canSeekBackward();

		boolean canSeekForward();

		boolean isFullScreen();

		void toggleFullScreen();

		void castScreen();

		void destroyPlayer();

		void hideandshow();
	}

	/**
	 * Milliseconds the controls stay after a tap before FADE_OUT removes them.
	 */
	private static final int sDefaultTimeout = 3000;
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;

	public boolean isTrialVideo = false;
	/** Trial length in ms; -1 when there is none. */
	public int trialDur = -1;

	private MediaPlayerControl mPlayer;
	private FrameLayout mAnchor;
	private SeekBar mProgress;
	private TextView mEndTime, mCurrentTime;
	private ImageButton mPauseButton;
	private Button mFullscreenButton;
	private boolean mShowing = false;
	private boolean mDragging = false;
	private String sMediaType = "";
	private long totalMediasize = 0;
	private long downloadedsize = 0;
	private boolean isLocalmedia = false;
	/**
	 * Runs on the thread that builds the view, so progress and fade messages touch views there.
	 */
	private Handler mHandler = new MessageHandler(this);

	public VideoControllerView(Context context, String mediaType, boolean isTrialVideo, String trialDurSec) {
		super(context);
		this.sMediaType = mediaType;
		this.isTrialVideo = isTrialVideo;
		try {
			// Seconds to milliseconds, e.g. "30" gives 30000; null or non-numeric text leaves -1
			// and no trial cut.
			trialDur = Integer.parseInt(trialDurSec) * 1000;
		} catch (Exception e) {
			trialDur = -1;
		}
	}

	/** Sizes without the file header; isLocal limits seeking to the downloaded part. */
	public void setmediaInf(long totalSize, long downloadedSize, boolean isLocal) {
		totalMediasize = totalSize;
		downloadedsize = downloadedSize;
		isLocalmedia = isLocal;
	}

	public void setMediaPlayer(MediaPlayerControl player, String mediaType) {
		mPlayer = player;
		sMediaType = mediaType;
		updatePausePlay();
		updateFullScreen();
	}

	public void setAnchorView(FrameLayout view) {
		mAnchor = view;
		// Clearing first lets a second call replace the inflated controls instead of stacking
		// them.
		removeAllViews();
		View root = LayoutInflater.from(getContext()).inflate(R.layout.n_layout_videocontroller, this, false);
		addView(root);

		mPauseButton = (ImageButton) root.findViewById(R.id.vc_pause);
		mPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPauseResume();
				show(sDefaultTimeout);
			}
		});
		mFullscreenButton = (Button) root.findViewById(R.id.vc_fullscreen);
		mFullscreenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayer != null) {
					mPlayer.toggleFullScreen();
				}
				updateFullScreen();
				show(sDefaultTimeout);
			}
		});
		// Audio has no full screen.
		if (!sMediaType.equalsIgnoreCase("video")) {
			mFullscreenButton.setVisibility(View.GONE);
		}
		mProgress = (SeekBar) root.findViewById(R.id.vc_progress);
		mProgress.setMax(1000);
		mProgress.setOnSeekBarChangeListener(mSeekListener);
		mEndTime = (TextView) root.findViewById(R.id.vc_time);
		mCurrentTime = (TextView) root.findViewById(R.id.vc_time_current);
	}

	public void show() {
		show(sDefaultTimeout);
	}

	/** Shows the controls; they hide after timeout ms, or stay with 0. */
	public void show(int timeout) {
		// mShowing keeps the view from being added twice, which would throw because it already has
		// a parent.
		if (!mShowing && mAnchor != null) {
			setProgress();
			FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
			mAnchor.addView(this, tlp);
			mShowing = true;
		}
		updatePausePlay();
		updateFullScreen();
		// Removing before sending keeps a single progress loop alive.
		mHandler.removeMessages(SHOW_PROGRESS);
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
		mHandler.removeMessages(FADE_OUT);
		// A timeout of 0 posts no FADE_OUT, so the controls stay until hide is called.
		if (timeout != 0) {
			mHandler.sendEmptyMessageDelayed(FADE_OUT, timeout);
		}
	}

	public boolean isShowing() {
		return mShowing;
	}

	/** Removes the controls; the progress loop goes on while playing, to end a trial in time. */
	public void hide() {
		if (mAnchor == null) {
			return;
		}
		// The removal is wrapped so a failing removeView still clears the fade message and
		// mShowing below.
		try {
			mAnchor.removeView(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mHandler.removeMessages(FADE_OUT);
		mShowing = false;
	}

	public void updatePausePlay() {
		if (mPauseButton == null || mPlayer == null) {
			return;
		}
		mPauseButton.setImageResource(mPlayer.isPlaying() ? R.drawable.ic_vidcontrol_pause : R.drawable.ic_vidcontrol_play);
	}

	public void updateFullScreen() {
		if (mFullscreenButton == null || mPlayer == null) {
			return;
		}
		mFullscreenButton.setText(mPlayer.isFullScreen() ? "Exit full screen" : "Full screen");
	}

	private void doPauseResume() {
		if (mPlayer == null) {
			return;
		}
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		} else {
			mPlayer.start();
		}
		updatePausePlay();
	}

	/** The seek bar value (0-1000) up to which the file is there. */
	private int seekLimit() {
		// Downloaded 250 of 1000 bytes gives 250; a complete, remote or unsized file gives the
		// full 1000.
		if (isLocalmedia && totalMediasize > 0 && downloadedsize < totalMediasize) {
			return (int) (1000L * downloadedsize / totalMediasize);
		}
		return 1000;
	}

	private int setProgress() {
		// Returning 0 while dragging leaves the bar under the finger untouched; the trial check
		// then sees 0.
		if (mPlayer == null || mDragging) {
			return 0;
		}
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		if (mProgress != null) {
			if (duration > 0) {
				// Computed in long because 1000 × a position over about 35 minutes overflows int;
				// 45000 of 180000 ms gives 250.
				mProgress.setProgress((int) (1000L * position / duration));
			}
			// The secondary bar marks how far seeking may go.
			mProgress.setSecondaryProgress(seekLimit());
		}
		if (mEndTime != null) {
			mEndTime.setText(stringForTime(duration));
		}
		if (mCurrentTime != null) {
			mCurrentTime.setText(stringForTime(position));
		}
		return position;
	}

	private String stringForTime(int timeMs) {
		// 3725000 ms gives "1:02:05"; 65000 ms gives "01:05".
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			// An hour's timeout keeps the controls up for the whole drag.
			show(3600000);
			mDragging = true;
			// The loop is paused so it does not overwrite the bar while it is dragged.
			mHandler.removeMessages(SHOW_PROGRESS);
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (!fromuser || mPlayer == null) {
				return;
			}
			int limit = seekLimit();
			// A drag past the downloaded part snaps back to the limit before seeking.
			if (progress > limit) {
				progress = limit;
				bar.setProgress(limit);
			}
			// Progress 250 of a 200000 ms track seeks to 50000 ms.
			int newposition = (int) ((long) mPlayer.getDuration() * progress / 1000L);
			mPlayer.seekTo(newposition);
			if (mCurrentTime != null) {
				mCurrentTime.setText(stringForTime(newposition));
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			mDragging = false;
			// show restarts the progress loop paused at drag start.
			show(sDefaultTimeout);
		}
	};

	/**
	 * Holds the view weakly, so queued messages do not keep a discarded controller alive.
	 */
	private static class MessageHandler extends Handler {
		private final WeakReference<VideoControllerView> mView;

		MessageHandler(VideoControllerView view) {
			mView = new WeakReference<VideoControllerView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoControllerView view = mView.get();
			if (view == null || view.mPlayer == null) {
				return;
			}
			switch (msg.what) {
			case FADE_OUT:
				view.hide();
				break;
			case SHOW_PROGRESS:
				int pos = view.setProgress();
				// Once playback reaches the trial length the player is destroyed and the loop
				// ends, with no further message posted.
				if (view.isTrialVideo && view.trialDur > 0 && pos >= view.trialDur) {
					view.mPlayer.destroyPlayer();
					break;
				}
				// The loop stops while dragging, and when the controls are hidden and playback has
				// stopped; show starts it again.
				if (!view.mDragging && (view.mShowing || view.mPlayer.isPlaying())) {
					// Waits until the next whole second of playback: at 2300 ms it waits 700 ms.
					sendEmptyMessageDelayed(SHOW_PROGRESS, 1000 - (pos % 1000));
				}
				break;
			default:
				break;
			}
		}
	}
}
