/*
 * On click, moves the player of an EvsalinVideoConView 5 seconds back, refreshes its progress
 * display and calls show(1000).
 */
package com.evsalin.sdk.lib.and;

import android.view.View;

class RewindClickListener implements View.OnClickListener {
		
		final EvsalinVideoConView view;
		RewindClickListener(final EvsalinVideoConView parent){
			view=parent;
		}
		@Override
		public void onClick(View v) {
			if (view.player == null) {
				return;
			}

			int pos = view.player.getCurrentPosition();
			pos -= 5000; // milliseconds
			view.player.seekTo(pos);
			view.updateProgress();
			view.show(1000);

		}
	}
