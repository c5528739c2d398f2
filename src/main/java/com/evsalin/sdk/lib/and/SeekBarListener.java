/*
 * Lets a SeekBar drag seek the player of an EvsalinVideoConView, pausing periodic progress
 * messages while the thumb is held.
 */
package com.evsalin.sdk.lib.and;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener{
		
		 final EvsalinVideoConView view;
		
		
		
		SeekBarListener(final EvsalinVideoConView parent){
			view=parent;
		}
		
		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (view.player == null) {
				return;
			}
			
			if (!fromuser) {
				
				return;
			}
			
			// Progress counts thousandths of the duration; for example, a 60000 ms video at
			// progress 250 seeks to 15000 ms.
			long newposition = ((long) view.player.getDuration() * progress) / 1000L;
			view.player.seekTo((int) newposition);
			if (view.currentTimeView!= null)
				view.currentTimeView.setText(view.formatTime((int) newposition));
		}

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			view.show(3600000);
			view.dragging = true;
			view.progressHandler.removeMessages(2);
		}
		@Override

		public void onStopTrackingTouch(SeekBar bar) {
			view.dragging = false;
			view.updateProgress();
			view.updatePausePlay();
			view.show(1000);

			// Ensure that progress is properly updated in the future.
			view.progressHandler.sendEmptyMessage(2);
		}
	}
