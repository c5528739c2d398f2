package com.welritro.cms.front.and.core;

import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.welritro.cms.front.and.ui.ActiWid;

/**
 * One queued download of FileDownloader: the item, its state and its progress notification.
 * iStatus uses FileDownloader's DOWNLOAD_STATUS_* values (0 queued). msg_what stays -999 for an
 * entry the service has not queued in this run (a paused entry restored from the key store), which
 * is how ActDownloads knows it must fetch the link again before resuming.
 */
public class DownloadObject {
	public ActiWid mWig;
	public int iStatus = 0;
	public int iPercent = 0;
	/**
	 * Keep -999 as the default. A restored entry is told apart from a queued one by this value
	 * alone.
	 */
	public int msg_what = -999;
	public String mRemotePath = "";
	public String sDownloadedFile = "";
	public long mTotalDownloadSize = 0;
	public long mDownloaded = 0;
	public String percent_threshold = "";
	public String sDownloadSpeed = "";
	public RemoteViews remoteViews;
	public NotificationCompat.Builder mNotifBuilder;
	// Thumbnail still to be loaded into the row.
	public boolean initiatedimage = true;
}
