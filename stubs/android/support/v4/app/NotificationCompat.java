// Stand-in for android.support.v4.app.NotificationCompat (support library): Builder and Action hand
// on to the platform's Notification.Builder and Notification.Action.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

public class NotificationCompat {

	public static class Builder {
		private final Notification.Builder mBuilder;

		public Builder(Context context) {
			mBuilder = new Notification.Builder(context);
		}

		public Builder setSmallIcon(int icon) {
			mBuilder.setSmallIcon(icon);
			return this;
		}

		public Builder setContent(RemoteViews views) {
			mBuilder.setContent(views);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			mBuilder.setContentIntent(intent);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			mBuilder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			mBuilder.setContentText(text);
			return this;
		}

		public Builder setTicker(CharSequence tickerText) {
			mBuilder.setTicker(tickerText);
			return this;
		}

		public Builder setOngoing(boolean ongoing) {
			mBuilder.setOngoing(ongoing);
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel) {
			mBuilder.setAutoCancel(autoCancel);
			return this;
		}

		public Notification build() {
			return mBuilder.build();
		}
	}

	public static class Action {
		final Notification.Action mAction;

		/**
		 * Only Action.Builder makes an Action here, and Builder has no addAction to use one. The
		 * support library's Action also has a public (icon, title, intent) constructor and public
		 * icon, title and actionIntent fields.
		 */
		Action(Notification.Action action) {
			mAction = action;
		}

		public static class Builder {
			private final Notification.Action.Builder mBuilder;

			public Builder(int icon, CharSequence title, PendingIntent intent) {
				mBuilder = new Notification.Action.Builder(icon, title, intent);
			}

			public Action build() {
				return new Action(mBuilder.build());
			}
		}
	}
}
