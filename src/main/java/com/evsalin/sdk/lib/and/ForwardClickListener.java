/*
 * On click, moves the player of an EvsalinVideoConView 15 seconds ahead, refreshes its progress
 * display and calls show(1000).
 */
package com.evsalin.sdk.lib.and;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
		final EvsalinVideoConView view;
		
		ForwardClickListener(final EvsalinVideoConView parent){
			view=parent;
		}
		@Override
		public void onClick(View v) {
			if (view.player == null) {
				return;
			}

			int pos = view.player.getCurrentPosition();
			pos += 15000; // milliseconds
			view.player.seekTo(pos);
			view.updateProgress();
			view.show(1000);
		}
	}
