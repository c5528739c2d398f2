package com.welritro.aptifun.videoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welrabex.store.R;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Player controls of the music player: previous / play-pause / next, a seek bar and the current
 * and total times, anchored at the bottom of a FrameLayout. Every action goes through the
 * MediaPlayerControl it is given. A trial (isTrial) ends the player at trialDur seconds; a local
 * file (setmediaInf) can only be sought within its downloaded part.
 */
public class AudioPlayerControl extends FrameLayout {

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

	private static final int SHOW_PROGRESS = 1;
	private MediaPlayerControl mPlayer;
	private FrameLayout mAnchor;
	private boolean isTrial;
	private int trialDur = -1;
	private long totalSize = 0;
	private long downloadedSize = 0;
	private boolean isLocal = false;
	private boolean mShowing = false;
	private boolean mDragging = false;
	private ImageButton mPauseButton;
	private ImageButton mNextButton;
	private ImageButton mPrevButton;
	private SeekBar mProgress;
	private TextView mCurrentTime;
	private TextView mEndTime;
	private Handler mHandler = new MessageHandler(this);

	public AudioPlayerControl(Context context, String mediaType, boolean isTrial, String trialDur) {
		super(context);
		this.isTrial = isTrial;
		try {
			this.trialDur = Integer.parseInt(trialDur) * 1000;
		} catch (Exception e) {
			this.trialDur = -1;
		}
		View root = LayoutInflater.from(context).inflate(R.layout.n_layout_audiocontrol, this, true);
		mPauseButton = (ImageButton) root.findViewById(R.id.audioctl_pause);
		mNextButton = (ImageButton) root.findViewById(R.id.audioctl_next);
		mPrevButton = (ImageButton) root.findViewById(R.id.audioctl_prev);
		mProgress = (SeekBar) root.findViewById(R.id.audioctl_seek);
		mCurrentTime = (TextView) root.findViewById(R.id.audioctl_time_current);
		mEndTime = (TextView) root.findViewById(R.id.audioctl_time);
		mProgress.setMax(1000);
		mPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayer == null)
					return;
				if (mPlayer.isPlaying())
					mPlayer.pause();
				else
					mPlayer.start();
				updatePausePlay();
			}
		});
		mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (!fromUser || mPlayer == null)
					return;
				long duration = mPlayer.getDuration();
				long newposition = duration * progress / 1000L;
				// only the downloaded part of a local file can be played
				if (isLocal && totalSize > 0)
					newposition = Math.min(newposition, duration * downloadedSize / totalSize);
				mPlayer.seekTo((int) newposition);
				mCurrentTime.setText(stringForTime((int) newposition));
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				mDragging = true;
				mHandler.removeMessages(SHOW_PROGRESS);
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				mDragging = false;
				updatePausePlay();
			}
		});
	}

	public void setmediaInf(long totalSize, long downloadedSize, boolean isLocal) {
		this.totalSize = totalSize;
		this.downloadedSize = downloadedSize;
		this.isLocal = isLocal;
	}

	public void setMediaPlayer(MediaPlayerControl player, String mediaType) {
		mPlayer = player;
	}

	public void setAnchorView(FrameLayout view) {
		mAnchor = view;
	}

	public void setPrevNextListeners(View.OnClickListener next, View.OnClickListener prev) {
		mNextButton.setOnClickListener(next);
		mPrevButton.setOnClickListener(prev);
	}

	/**
	 * Audio controls stay on screen once shown.
	 */
	public void show() {
		if (!mShowing && mAnchor != null) {
			mAnchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			mShowing = true;
		}
		updatePausePlay();
	}

	/**
	 * Shows play or pause as the player's state is, and (re)starts the progress updates.
	 */
	public void updatePausePlay() {
		if (mPlayer == null)
			return;
		mPauseButton.setImageResource(mPlayer.isPlaying() ? R.drawable.ic_vidcontrol_pause : R.drawable.ic_vidcontrol_play);
		mHandler.removeMessages(SHOW_PROGRESS);
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
	}

	/**
	 * Shows the position and returns it; a player without media shows nothing.
	 */
	private int setProgress() {
		if (mPlayer == null || mDragging)
			return 0;
		try {
			int position = mPlayer.getCurrentPosition();
			int duration = mPlayer.getDuration();
			if (duration > 0)
				mProgress.setProgress((int) (1000L * position / duration));
			mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
			mEndTime.setText(stringForTime(duration));
			mCurrentTime.setText(stringForTime(position));
			if (isTrial && trialDur >= 0 && position >= trialDur)
				mPlayer.destroyPlayer();
			return position;
		} catch (Exception e) {
			return 0;
		}
	}

	private static String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int hours = totalSeconds / 3600;
		if (hours > 0)
			return String.format(Locale.US, "%d:%02d:%02d", hours, (totalSeconds / 60) % 60, totalSeconds % 60);
		return String.format(Locale.US, "%02d:%02d", (totalSeconds / 60) % 60, totalSeconds % 60);
	}

	/**
	 * Updates the progress once a second while shown and playing.
	 */
	private static class MessageHandler extends Handler {
		private final WeakReference<AudioPlayerControl> mView;

		MessageHandler(AudioPlayerControl view) {
			mView = new WeakReference<AudioPlayerControl>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			AudioPlayerControl view = mView.get();
			if (view == null || view.mPlayer == null)
				return;
			if (msg.what == SHOW_PROGRESS) {
				int pos = view.setProgress();
				if (!view.mDragging && view.mShowing && view.mPlayer.isPlaying())
					sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000 - (pos % 1000));
			}
		}
	}
}
