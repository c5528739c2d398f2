/*
 * Runs the control timers of an EvsalinVideoConView without keeping it alive: message 1 hides the
 * controls, and message 2 refreshes progress and reschedules itself while the controls are
 * showing, the video is playing and no drag is in progress.
 */
package com.evsalin.sdk.lib.and;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ViewWeakHandler  extends Handler{
		 private final WeakReference viewRef;
		 ViewWeakHandler(EvsalinVideoConView conView) {
				viewRef = new WeakReference(conView);
			}
		 
		@Override
		public void handleMessage(Message msg) {
			EvsalinVideoConView view = (EvsalinVideoConView) viewRef.get();
			int pos;
			if (view == null) return;
			if (view.player == null) return;

			switch (msg.what) {
			case 1:

				view.hide();
				break;
			case 2:
				pos = view.updateProgress();
				if (!view.dragging && view.showing
						&& view.player.isPlaying()) {
					msg = obtainMessage(2);
					// Aligns the next refresh to the next whole second; for example, a position of
					// 3400 ms gives a delay of 600 ms.
					sendMessageDelayed(msg, 1000 - (pos % 1000));
				}
				break;
			default:
				break;
			}
		}
	}
