package com.welritro.cms.front.and.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.welrabex.store.R;

/**
 * createNotification must run before progressUpdate or completed, because it sets the manager,
 * title and content intent they use.
 */
public class NotificationHelper 
{
    private Context mContext;
    /**
     * One fixed ID, so each notify replaces the same status bar entry instead of adding another.
     */
    private int NOTIFICATION_ID = 1;
    private Notification mNotification;
    private NotificationManager mNotificationManager;
    private PendingIntent mContentIntent;
    private CharSequence mContentTitle;
    public NotificationHelper(Context context)
    {

        mContext = context;
    }
    /**
     * Put the notification into the status bar
     */
    @SuppressWarnings("deprecation")
    public void createNotification() 
    {
        //get the notification manager
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        //create the notification
        int icon = android.R.drawable.stat_sys_download;
        CharSequence tickerText = mContext.getString(R.string.app_name);
        long when = System.currentTimeMillis();

        mNotification = new Notification(icon, tickerText, when);
        mContentTitle = mContext.getString(R.string.app_name);

        //create the pending intent and add to the notification
        Intent notificationIntent = new Intent();
        mContentIntent = PendingIntent.getActivity(mContext, 0,
                notificationIntent, 0);

        Notification.Builder builder = new Notification.Builder(mContext);
        builder.setContentTitle(mContentTitle);
        // Matches the "N% complete" text that progressUpdate posts later.
        builder.setContentText("0% complete");
        builder.setContentIntent(mContentIntent);
        builder.build();
        // Ongoing, so the user cannot swipe it away; completed() removes it.
        builder.setOngoing(true);
        mNotification = builder.getNotification();

        mNotificationManager.notify(NOTIFICATION_ID, mNotification);

    }
    /**
     * Receives progress updates from the background task and updates the status
     * bar notification appropriately
     * 
     * @param percentageComplete
     */
    @SuppressWarnings("deprecation")
	public void progressUpdate(int percentageComplete) 
    {
        // For example, 42 shows "42% complete". The value is not clamped to 0–100.
        String text = percentageComplete + "% complete";
        Notification.Builder builder = new Notification.Builder(mContext);
        builder.setContentTitle(mContentTitle);
        builder.setContentText(text);
        builder.setContentIntent(mContentIntent);
        builder.setOngoing(true);
        builder.build();
        mNotification = builder.getNotification();
        mNotificationManager.notify(NOTIFICATION_ID, mNotification);

    }
    /**
     * Called when the background task is complete, this removes the 
     * notification from the status bar.
     */
    public void completed() 
    {
        //remove the notification from the status bar
        mNotificationManager.cancel(NOTIFICATION_ID);

    }


}
