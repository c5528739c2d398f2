/*
 * Runs file downloads as an Android background service. Each start request carries a remote URL
 * and a serialized ActiWid, is recorded as a DownloadObject in the shared static list
 * mDownloadsAl, and is queued as a message to a handler on one HandlerThread, so transfers run one
 * after another. A transfer is an HTTP GET that resumes with a Range header when a local file
 * already exists, writes under the cache save path, and refreshes a progress notification each
 * time the whole percentage rises. Pause and cancel change a DownloadObject's status, which the
 * read loop checks on every chunk, and they also remove its queued message. The final status is
 * persisted through the SDK key controller, sent to a ResultReceiver if one was set, and shown as
 * a result notification; for a non-video success, an action intent for the file is launched.
 */
package com.welritro.cms.front.and.core;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.ResultReceiver;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.welrabex.store.R;
import com.welritro.cms.front.and.ActDownloads;
import com.welritro.cms.front.and.ui.ActiWid;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class FileDownloader extends Service {
	private static final String TAG = "FileDownloader";
	/**
	 * Milliseconds between recalculations of the speed text inside the read loop.
	 */
	private static final int UPDATE_THRESHOLD = 2000;
	/**
	 * Keys of the start intent built by startDownload and read by onStartCommand (remote URL and
	 * serialized ActiWid), plus the keys of the finish intent assembled in sendFinalBroadcast.
	 */
	public final static String EXTRA_REMOTE_PATH = "REMOTE_PATH";
	public final static String EXTRA_FILE_PATH = "FILE_PATH";
	public final static String EXTRA_CONTENT_TYPE = "CONTENT_TYPE";
	public final static String EXTRA_CONTENT_WIDGET = "CONTENT_WIDGET";
	public final static String EXTRA_DOWNLOAD_RESULT = "RESULT";
	public final static String DOWNLOAD_FINISH_MESSAGE = "DOWNLOAD_FINISH";
	
	/**
	 * Values of DownloadObject.iStatus. saveDownloadStatus persists them as decimal strings, which
	 * is why onStartCommand compares currDwnStatus with "5" (PAUSE) and "3" (FAILED).
	 */
	public static final int DOWNLOAD_STATUS_NOTSTARTED = 0;
	public static final int DOWNLOAD_STATUS_DOWNLOADING = 1;
	public static final int DOWNLOAD_STATUS_SUCCESS = 2;
	public static final int DOWNLOAD_STATUS_FAILED = 3;
	public static final int DOWNLOAD_STATUS_CANCEL = 4;
	public static final int DOWNLOAD_STATUS_PAUSE = 5;
	
	/**
	 * Target file of the transfer currently running on the handler thread; sendResultNotification
	 * and sendFinalBroadcast read it after downloadFile sets it.
	 */
	private File newFile=null;
	private Looper mServiceLooper;
	/**
	 * Created in onCreate; every download and every deferred link lookup is posted here, so they
	 * all run in order on a single thread.
	 */
	private static ServiceHandler mServiceHandler;
	private NotificationManager mNotificationMngr;
	/**
	 * Set by onStartCommand when it receives a non-null intent; getInstance returns null until
	 * then.
	 */
	public static FileDownloader mFileDownloader;
	private static String FILE_TAG="FileDownloader";	
	/**
	 * Static list shared by main-thread calls (start, pause, delete) and the handler thread.
	 * Entries leave it on success or cancel. The map keyed by item sID holds those removed
	 * entries, and an entry is dropped from the map when the same item is queued again.
	 */
	public static ArrayList<DownloadObject> mDownloadsAl=new ArrayList<DownloadObject>();
	public static HashMap<String, DownloadObject> mDownloadsCanceledAl=new HashMap<String,DownloadObject>();
	/**
	 * Returned from onBind so a bound client can reach the service and call pause, continue,
	 * delete and setresult.
	 */
	IBinder myBinder = new MyLocalBinder();

	/**
	 * Text of the failure notification; downloadActualFile overwrites it when storage is short,
	 * and the new text stays for later failures.
	 */
	private String err_msg="unable to download the file please try later";
	Bundle resultBundle = null;
	ResultReceiver resultReceiver;
	/**
	 * hashCode of the DownloadObject that downloadFile started most recently.
	 */
	public int iHashCurrDownload;
	public class MyLocalBinder extends Binder {
		public FileDownloader getService() {
			return FileDownloader.this;
		}
	}
	
	/**
	 * True when an entry with the same file name is waiting or downloading; onStartCommand uses it
	 * to ignore a repeated request. Any exception yields false.
	 */
	private synchronized boolean isDownloading(String filename){
		try{
			if(mDownloadsAl==null){
				return false;
			}
			for(int itr=0;itr<mDownloadsAl.size();itr++){
				DownloadObject dwn=mDownloadsAl.get(itr);
				if(dwn.mWig.sFileName.equals(filename)){
				if(dwn.iStatus==DOWNLOAD_STATUS_DOWNLOADING || dwn.iStatus==DOWNLOAD_STATUS_NOTSTARTED)
					return true;}	
			}
		}
		catch(Exception ex){}
		return false;
	}
	
	/**
	 * Called from onDestroy. It turns DOWNLOADING or FAILED entries into PAUSE and persists each
	 * one, so interrupted transfers are stored as paused.
	 */
	private void saveUncompletedTasks(){
	try{
		if(mDownloadsAl==null){
			return;
		}
		for(int itr=0;itr<mDownloadsAl.size();itr++){
			DownloadObject dwn=mDownloadsAl.get(itr);
			if(dwn.iStatus==DOWNLOAD_STATUS_DOWNLOADING || dwn.iStatus==DOWNLOAD_STATUS_FAILED){
				dwn.iStatus=DOWNLOAD_STATUS_PAUSE;
				saveDownloadStatus(dwn);
			}
		}
	}
	catch(Exception ex){
		ex.printStackTrace();
	}
}

	/**
	 * Asks the server for the item's download link (it decides by licence and purchase) and starts
	 * this service with it. Runs off the UI thread. Returns "" when the download was started, or
	 * the server's reply, which is a message for the user.
	 */
	public static String startDownload(Context context, ActiWid wig) {
		ActiWid dwnWig = VCmsSDK.getInstance(context).sGetURLforDownload(wig);
		String downloadlink = dwnWig.sdownloadLink.trim();
		// The cache key and IP are appended only when both are known.
		if (!VCmsSDK.cacheKey.equals("") && !VCmsSDK.myIP.equals("")) {
			downloadlink = downloadlink + "&skey=" + VCmsSDK.cacheKey + "&loip=" + VCmsSDK.myIP;
		}
		// A reply that does not start with "http" is treated as a message for the user; an empty
		// reply becomes a generic error text.
		if (!downloadlink.startsWith("http")) {
			return downloadlink.equals("") ? "There was an error in processing your request!" : downloadlink;
		}
		Intent DService = new Intent(context.getApplicationContext(), FileDownloader.class);
		DService.putExtra(EXTRA_REMOTE_PATH, downloadlink);
		// The ActiWid returned by the server call, not the one passed in, travels to
		// onStartCommand, which reads its file name, size and status.
		DService.putExtra(EXTRA_CONTENT_WIDGET, dwnWig);
		context.startService(DService);
		return "";
	}

	/**
	 * Resolves filePath against the save path by plain string concatenation. An empty path, a null
	 * context or any exception yields false.
	 */
	public static synchronized boolean bFileExists(String filePath,Context context){
		try{
				if(filePath.equals("") || context ==null)
					return false;
				File newFile=new File(VCmsFileCache.getSavePath(context) + filePath);
				if(newFile.exists())
				{
					return true;
				}
				
		}
		catch(Exception ex){
			
		}
		return false;
	}
	/**
	 * Canonicalizes both the save directory and the joined path, which resolves ".." and symbolic
	 * links, and accepts only a target strictly below the base. Example: save path "/sd/app/" with
	 * "../x" gives the target "/sd/x", which does not start with "/sd/app/", so the result is
	 * false.
	 */
	private static boolean isInsideSavePath(String filePath,Context context){
		try{
			String savePath=VCmsFileCache.getSavePath(context);
			String base=new File(savePath).getCanonicalPath();
			String target=new File(savePath + filePath).getCanonicalPath();
			// Canonical paths drop the trailing separator. Adding it back keeps a sibling such as
			// "/sd/app2/f" from matching the base "/sd/app".
			if((savePath.endsWith("/") || savePath.endsWith(File.separator)) && !base.endsWith(File.separator))
				base+=File.separator;
			// The length test rejects the base directory itself, for example when filePath is "."
			// or resolves back to the base.
			return target.startsWith(base) && target.length()>base.length();
		}
		catch(Exception ex){
			return false;
		}
	}
	/**
	 * Refuses empty names and names that resolve outside the save directory. Returns true when the
	 * file existed and delete was called on it.
	 */
	public static synchronized boolean bFileDelete(String filePath,Context context){
		try{
				if(filePath.equals("") || !isInsideSavePath(filePath,context))
					return false;
				File newFile=new File(VCmsFileCache.getSavePath(context) + filePath);
				if(newFile != null && newFile.exists())
				{
					newFile.delete();
					return true;
				}
				
		}
		catch(Exception ex){
			
		}
		return false;
	}
	public static String getFullPath(String filePath,Context context){
		return VCmsFileCache.getSavePath(context)+filePath;
	}
	
	
	/**
	 * The background-priority HandlerThread created here backs mServiceHandler, so every download
	 * message and posted link lookup runs on it one at a time.
	 */
	@Override
	public void onCreate() {
       super.onCreate();
		mNotificationMngr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
       
		// Create an new HandlerThread
			HandlerThread thread = new HandlerThread("FileDownladerThread",Process.THREAD_PRIORITY_BACKGROUND);
			thread.start();
	       
       // getLooper waits until the started thread has prepared its looper, which is why start
       // comes first.
       mServiceLooper = thread.getLooper();
       mServiceHandler = new ServiceHandler(mServiceLooper);
}
	/**
	 * Unfinished entries are persisted as paused before the notifications are cleared.
	 */
	@Override
	public void onDestroy(){
		try{
			saveUncompletedTasks();		
			if(mNotificationMngr != null)
			{
				// The progress notification uses the id R.string.str_download_notif_ticker;
				// cancelAll also removes the result notifications, whose ids are status codes.
				mNotificationMngr.cancel(R.string.str_download_notif_ticker);
				mNotificationMngr.cancelAll();
			}
		}
		catch(Exception ex){}
		super.onDestroy();
	}
	/**
	 * Picks the power of 1024 from a ratio of base-10 logarithms. Example: 1536 gives
	 * log10(1536)/log10(1024) ≈ 1.06, which truncates to 1, so the result is 1536/1024 = "1.5 kB".
	 * Non-positive sizes return "0", and sizes of 1024^5 or more index past the units array, which
	 * is caught and also returns "0".
	 */
	public static String readableFileSize(long size) {
		try{
			if(size <= 0) return "0";
			String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
			int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
			return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return "0";
	}
	@Override
	public IBinder onBind(Intent intent) {
		 return myBinder;
	}
	
	public static FileDownloader getInstance()
	{
		return mFileDownloader;
	}
	
	/**
	 * Runs the onDestroy steps directly: it saves paused states and clears notifications, but does
	 * not stop the service or its thread.
	 */
	public void destroyService()
	{
		onDestroy();
	}
   @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as delivered on a sticky restart, does nothing.
		if(intent != null){
			mFileDownloader=FileDownloader.this;
			if(!intent.hasExtra(EXTRA_REMOTE_PATH) || !intent.hasExtra(EXTRA_CONTENT_WIDGET)){
				Log.e(TAG, "Not enough information provided in intent");
				return Service.START_STICKY;
			}
			DownloadObject dwn=new DownloadObject();
			
			dwn.mRemotePath=intent.getStringExtra(EXTRA_REMOTE_PATH);
			dwn.mWig=(ActiWid)intent.getSerializableExtra(EXTRA_CONTENT_WIDGET);
			// Empty file names, or names that resolve outside the save directory, are marked
			// FAILED and are never queued.
			if("".equals(dwn.mWig.sFileName) || !isInsideSavePath(dwn.mWig.sFileName,FileDownloader.this)){
				//invalid file name
				dwn.iStatus=DOWNLOAD_STATUS_FAILED;
				sendFinalBroadcast(false, dwn);
				return Service.START_STICKY; 
			}
			if(isDownloading(dwn.mWig.sFileName))
				return Service.START_STICKY;
			
			// When a partial file exists, the initial percentage comes from its length over
			// sMediaSize. Example: 30 MB of 120 MB gives 25. A size that fails to parse leaves the
			// percentage at 0.
			if(bFileExists(dwn.mWig.sFileName,FileDownloader.this))
			{
				try{
					File newFile=new File(VCmsFileCache.getSavePath(FileDownloader.this) + dwn.mWig.sFileName);
					long filesize=Long.parseLong(dwn.mWig.sMediaSize);
					if(newFile != null && newFile.exists() && filesize > 0)
					{
						dwn.iPercent=(int) (newFile.length()*100/filesize);
					}
				}
				catch(Exception ex){}
			}
			// startId becomes the message's what and the entry's msg_what, so pause and cancel can
			// dequeue it with removeMessages.
			Message msg=mServiceHandler.obtainMessage();
			msg.arg1=startId;
			msg.obj=dwn;
			msg.what=startId;
			dwn.msg_what=startId;
			
			// For an item that was paused or failed, a matching PAUSE or FAILED entry still in the
			// list is re-queued through continueDownload with its state kept; otherwise the
			// request is queued as a new entry.
			if(dwn.mWig.currDwnStatus.equals("5") || dwn.mWig.currDwnStatus.equals("3"))//DOWNLOAD_STATUS_PAUSE //DOWNLOAD_STATUS_FAILED
			{
				int position=getcurrentPos(dwn.mWig.sFileName);
				if(position==-1){
					mServiceHandler.sendMessage(msg);
					mDownloadsAl.add(dwn);	
					if(mDownloadsCanceledAl!=null && mDownloadsCanceledAl.containsKey(dwn.mWig.sID)){
						mDownloadsCanceledAl.remove(dwn.mWig.sID);		
					}
				}
				else
					continueDownload(position,startId,dwn.mRemotePath);
			}
			else
			{
				mServiceHandler.sendMessage(msg);
				mDownloadsAl.add(dwn);
				if(mDownloadsCanceledAl!=null && mDownloadsCanceledAl.containsKey(dwn.mWig.sID)){
					mDownloadsCanceledAl.remove(dwn.mWig.sID);		
				}
			}				
		}
		return Service.START_STICKY;
	}
	@SuppressLint("HandlerLeak")
	private final class ServiceHandler extends Handler {
		@SuppressLint("HandlerLeak")
		public ServiceHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg){
			try{
				downloadFile((DownloadObject)msg.obj);
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Moves the first SUCCESS entry with this file name from the active list into the
	 * removed-items map under its sID. The loop breaks right after the removal, so shifted indexes
	 * are never read.
	 */
	private void removeDownloadedItem(String filename){
		try{
			if(mDownloadsAl != null)
			{
				int size=mDownloadsAl.size();
				for(int i=0;i<size;i++){
					DownloadObject wigObj=mDownloadsAl.get(i);
					if(filename.equals(wigObj.mWig.sFileName) && wigObj.iStatus==DOWNLOAD_STATUS_SUCCESS)
					{
						if(mDownloadsCanceledAl!=null)
							mDownloadsCanceledAl.put(wigObj.mWig.sID,wigObj);
						
						mDownloadsAl.remove(i);
						break;
					}
				}
					
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * The first FAILED entry with this name goes through deletefromlist, which also deletes the
	 * local file and reports a cancel event.
	 */
	private void removeFailedItem(String filename){
		try{
			if(mDownloadsAl != null)
			{
				int size=mDownloadsAl.size();
				for(int i=0;i<size;i++){
					DownloadObject wigObj=mDownloadsAl.get(i);
					if(filename.equals(wigObj.mWig.sFileName) && wigObj.iStatus==DOWNLOAD_STATUS_FAILED)
					{
						if(mDownloadsCanceledAl!=null && !mDownloadsCanceledAl.containsKey(wigObj.mWig.sID))
							mDownloadsCanceledAl.put(wigObj.mWig.sID,wigObj);
						
						deletefromlist(i);
						break;
					}
				}
					
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

/**
 * Index of the first PAUSE or FAILED entry with this file name; returns -1 when none matches or an
 * exception occurs.
 */
private int getcurrentPos(String filename){
	try{
		int size=mDownloadsAl.size();
		for(int i=0;i<size;i++){
			DownloadObject wigObj=mDownloadsAl.get(i);
			if(filename.equals(wigObj.mWig.sFileName) && (wigObj.iStatus==DOWNLOAD_STATUS_PAUSE || wigObj.iStatus==DOWNLOAD_STATUS_FAILED))
			{
				return i;
			}
		}
		return -1;
	}
	catch(Exception ex){}
	return -1;
}

	/**
	 * Runs on the handler thread for one queued entry.
	 */
	private void downloadFile(DownloadObject dwn){
		boolean start=false;
		dwn.sDownloadedFile="";
		iHashCurrDownload=dwn.hashCode();
		try
		{
			newFile=null;
			newFile=new File(VCmsFileCache.getSavePath(FileDownloader.this) + dwn.mWig.sFileName);
			// The progress notification is built first because the read loop updates
			// dwn.remoteViews and dwn.mNotifBuilder.
			sendStatusbarNotif(dwn,newFile.getName());
			// Creates any missing directories for file names that include subfolders.
			newFile.getParentFile().mkdirs();// create the dir(s) if they don't exist
			try{
				// downloadActualFile sets the status itself; an exception escaping it marks the
				// entry FAILED.
				if(downloadActualFile(dwn,newFile)){
					start=true;
					dwn.iStatus=DOWNLOAD_STATUS_SUCCESS;
				}
			}catch(Exception ex){
				dwn.iStatus=DOWNLOAD_STATUS_FAILED;
				ex.printStackTrace();
			}
			// Order matters: sendResultNotification sets dwn.sDownloadedFile, which
			// sendFinalBroadcast then reads.
			mNotificationMngr.cancel(R.string.str_download_notif_ticker);			
			saveDownloadStatus(dwn);
			if(dwn.iStatus==DOWNLOAD_STATUS_SUCCESS)
				removeDownloadedItem(dwn.mWig.sFileName);	
			sendResultNotification(dwn,true,start);
			sendFinalBroadcast(start, dwn);
			sendNotif(dwn.iStatus,dwn.mWig.sFileName);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * Stores contentID → sID and downloadStatus → status (as a decimal string) through the key
	 * controller; failures are ignored.
	 */
	private void saveDownloadStatus(DownloadObject dwn){
		if(dwn!=null){
			try{
				HashMap<String,String> hshmp=new HashMap<String, String>();
				hshmp.put("contentID", dwn.mWig.sID);
				hshmp.put("downloadStatus", ""+dwn.iStatus);
				VCmsSDK.getInstance(getApplicationContext()).getKeycontroller().updateKey(hshmp);
			}
			catch(Exception ex){}
		}
	}
	/**
	 * Acts only for successful non-video items whose file exists. NEW_TASK is set because the
	 * activity is started from a service.
	 */
	private void sendFinalBroadcast(boolean success,DownloadObject dwn){
	
		if(!dwn.mWig.sCtype.equalsIgnoreCase("video") && dwn.iStatus==DOWNLOAD_STATUS_SUCCESS && bFileExists(dwn.mWig.sFileName, getApplicationContext())){
		Intent intent = new Intent(DOWNLOAD_FINISH_MESSAGE);
		intent.putExtra(EXTRA_DOWNLOAD_RESULT, success);
		intent.putExtra(EXTRA_REMOTE_PATH, dwn.mRemotePath);
		if(newFile!=null)
			intent.putExtra(EXTRA_FILE_PATH, newFile.getAbsolutePath());
		else
			intent.putExtra(EXTRA_FILE_PATH, "");
		intent.putExtra(EXTRA_CONTENT_TYPE, dwn.mWig.sCtype);
		if(success){
			// On success, the file path is replaced by dwn.sDownloadedFile, which
			// sendResultNotification filled in.
			intent.putExtra(EXTRA_FILE_PATH, dwn.sDownloadedFile);
		}
		try{
			Intent installapp=VCmsUtils.getDownloadActionIntent(newFile.getAbsolutePath(), dwn.mWig.sCtype);
			installapp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Failures here, for example when no activity handles the intent, are ignored.
			startActivity(installapp);
			
		}
		catch(Exception ex){}
		
		}
	}

/**
 * The status code goes out as the result code, with the file name in the bundle; without a
 * receiver nothing is sent.
 */
private void sendNotif(int iStatus, String filename) {
	if(resultReceiver!=null){
		try{
		resultBundle=new Bundle();
		resultBundle.putString("FILE_NAME", filename);
		resultReceiver.send(iStatus, resultBundle);
		}
		catch(Exception ex){}
	}
	
}

	@SuppressLint("UseValueOf")
	public boolean downloadActualFile(DownloadObject dwn,File localFile){
		InputStream in=null;
		FileOutputStream fos=null;
		HttpURLConnection conn;
		boolean bFileReset=false;
		int bytesRead=0;
		URL url=null;
		byte data[];
		boolean bContinueDownloading=false;
		DecimalFormat df = new DecimalFormat("####.##");
		long current = System.currentTimeMillis();
		int previous = 0;
		long iBytes = 0;
		int downloadPercentage = 0;
		String s_downloadedBytes="";
		try{
			// DOWNLOADING is persisted and reported before connecting.
			dwn.iStatus=DOWNLOAD_STATUS_DOWNLOADING;
			saveDownloadStatus(dwn);
			sendNotif(dwn.iStatus,dwn.mWig.sFileName);
			url=new URL(dwn.mRemotePath);
			conn = (HttpURLConnection) url.openConnection(); 
			conn.setRequestMethod("GET");
			bFileReset=localFile.exists();
			if(bFileReset){//redownload the file from last locaction
				// Resumes from the current length. Example: 400000 bytes on disk gives
				// "bytes=400000-".
				conn.setRequestProperty("Range", "bytes="+(int)localFile.length()+"-");
			}
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			conn.setDoInput(true);
			conn.connect();
			// a server that ignores the range sends the whole file: it is written from the start
			if(bFileReset && conn.getResponseCode()!=HttpURLConnection.HTTP_PARTIAL)
				bFileReset=false;
			
			// On a 206 reply this is only the remaining length; the full size is rebuilt further
			// down by adding the local length.
			dwn.mTotalDownloadSize = conn.getContentLength();
            // When the server gives no length, sMediaSize is used instead; if that fails to parse,
            // the size stays -1.
            if(dwn.mTotalDownloadSize == -1){
            	try{
					dwn.mTotalDownloadSize=Long.parseLong(dwn.mWig.sMediaSize);
				}
            	catch(Exception ex){
            		ex.printStackTrace();
            	}
            }
            // Text of the total size, shown in the notification's size field.
            s_downloadedBytes=readableFileSize(dwn.mTotalDownloadSize);
			dwn.percent_threshold=readableFileSize(5*dwn.mTotalDownloadSize/100);
			try{
				// For a resumed transfer this compares only the remaining bytes, because the local
				// length is added afterwards.
				long unusedspace=Environment.getExternalStorageDirectory().getUsableSpace();
				if(dwn.mTotalDownloadSize != -1 && dwn.mTotalDownloadSize>unusedspace){
					err_msg="Not enouch storage space on deivce";
					dwn.iStatus=DOWNLOAD_STATUS_FAILED;
					bContinueDownloading=false;
					return false;
				}
            }
			catch(Exception ex){
				ex.printStackTrace();
			}
			in =new BufferedInputStream(conn.getInputStream());
			data=new byte[1024];
			dwn.mDownloaded=0;
			if(bFileReset)
			{
				// Appends to the partial file and counts its bytes as already done. Example:
				// 400000 local plus a reported 600000 gives a total of 1000000, with 400000
				// already downloaded.
				fos=new FileOutputStream(localFile, true);
				dwn.mDownloaded=localFile.length();
				dwn.mTotalDownloadSize=dwn.mTotalDownloadSize+localFile.length();
			}
			else
			{
				fos=new FileOutputStream(localFile, false);
			}
			// stays true unless the download gets paused or cancelled
			bContinueDownloading=true;
			while((bytesRead=in.read(data, 0, 1024)) != -1)
			{
				// Counts read calls since the last speed update. Example: 500 reads in 2000 ms
				// gives 1000*500/2000*8 = 2000; that is above 1024, so it is shown as 2000/1024 =
				// "1.95 Mbps".
				iBytes++;
                long time = System.currentTimeMillis() - current;
                if (time >= UPDATE_THRESHOLD)
                {
                    double speed = 1000 * iBytes / time * 8;
                    iBytes = 0;
                    current = System.currentTimeMillis();

                    if (speed > 1024)
                    {                                   	            	
                        dwn.sDownloadSpeed = df.format(speed / 1024) + " Mbps";
                    }
                    else
                    {                                	            	
                        dwn.sDownloadSpeed = df.format(speed) + " Kbps";
                    }
                }
                // pause or delete calls on another thread change the status. The loop stops before
                // writing the chunk it just read, so the file length stays equal to what was
                // written and a later Range request resumes exactly there.
                if(dwn.iStatus==DOWNLOAD_STATUS_CANCEL || dwn.iStatus==DOWNLOAD_STATUS_PAUSE){
                	bContinueDownloading=false;
					break;
                }
				dwn.mDownloaded = dwn.mDownloaded + bytesRead;
				downloadPercentage=(int)((100*dwn.mDownloaded)/dwn.mTotalDownloadSize);
				dwn.iPercent=downloadPercentage;
				// The notification and receiver are updated only when the whole percentage rises,
				// which is at most about 100 times per transfer.
				if(downloadPercentage>previous)
				{	
					previous=downloadPercentage;
					if(downloadPercentage < 100 && downloadPercentage >= 0){
						dwn.remoteViews.setProgressBar(R.id.dpstatus_progress, 100, downloadPercentage, (dwn.mTotalDownloadSize == -1));
						dwn.remoteViews.setTextViewText(R.id.dpstatus_pc, String.valueOf(downloadPercentage)+"%");
					}
					else{
						dwn.remoteViews.setTextViewText(R.id.dpstatus_pc, "Unknown Size");
					}
					dwn.remoteViews.setTextViewText(R.id.dpstatus_text, String.format(getString(R.string.str_downloading), downloadPercentage,new File(dwn.sDownloadedFile).getName())+" "+dwn.mWig.sTitle);
					dwn.remoteViews.setTextViewText(R.id.dpstatus_dwn_size, s_downloadedBytes);
					dwn.remoteViews.setTextViewText(R.id.dpstatus_speed, dwn.sDownloadSpeed);
					Intent intent;
					
					intent = new Intent(getApplicationContext(), ActDownloads.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					dwn.mNotifBuilder.setOngoing(true);
					dwn.mNotifBuilder.setContentIntent(PendingIntent.getActivity(getApplicationContext(),0, intent, 0));
					dwn.mNotifBuilder.setContent(dwn.remoteViews);
					mNotificationMngr.notify(R.string.str_download_notif_ticker, dwn.mNotifBuilder.build());
					sendNotif(dwn.iStatus,dwn.mWig.sFileName);
					
				}
				fos.write(data,0,bytesRead);
			}
			// The stream ended without a pause or cancel. Only an exact 100 percent counts as
			// success.
			if(bContinueDownloading){
				fos.flush();
	            fos.close();
	            in.close();
	            
				if(downloadPercentage==100){
					dwn.iStatus=DOWNLOAD_STATUS_SUCCESS;
					return true;
				}
				else{
					// Any other ending, including one with zero bytes received, is recorded as
					// FAILED.
					if(dwn.mDownloaded==0)
						dwn.iStatus=DOWNLOAD_STATUS_FAILED;
					else if(dwn.iStatus==DOWNLOAD_STATUS_FAILED)
					{}
					else
						dwn.iStatus=DOWNLOAD_STATUS_FAILED;
					
					return false;
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, "Unexpected exception downloading ", e);
			if (localFile != null) {
				try{
					// what was fetched so far stays for a later resume; only an empty file goes
					if (localFile.exists() && localFile.length()==0) {
						localFile.delete();
					}
				}catch(Exception ex){ex.printStackTrace();}
            }
			 dwn.iStatus=DOWNLOAD_STATUS_FAILED;
			 return false;
		}
		// Reached after a pause or cancel break: the streams are closed and the status stays PAUSE
		// or CANCEL.
		try{
			fos.flush();
            fos.close();
            in.close();
		}
		catch(Exception ex){
		}
		return false;
	}
	
    /**
     * The notification id is the status code, so each kind of result shows one notification and a
     * newer one of that kind replaces the older.
     */
    private void sendResultNotification(DownloadObject dwn,boolean bDisplayNotification, boolean success) {
    	
		NotificationCompat.Builder aptBuilder = new NotificationCompat.Builder(this);
		int notifyID =dwn.iStatus;
		switch(dwn.iStatus)
		{
		case DOWNLOAD_STATUS_SUCCESS:
			aptBuilder.setSmallIcon(R.drawable.aptifun_status_icon_trans)
		    .setTicker("Download Completed")
		    .setContentTitle("Download Completed")
		    .setAutoCancel(true)
		    .setContentText(dwn.mWig.sTitle+" Downloaded successfully");
			break;
		case DOWNLOAD_STATUS_CANCEL:
			aptBuilder.setSmallIcon(R.drawable.aptifun_status_icon_trans)
		    .setTicker("Download cancelled")
		    .setContentTitle("Download cancelled")
		    .setAutoCancel(true)
		    .setContentText(dwn.mWig.sTitle+" download is cancelled");
			break;
		case DOWNLOAD_STATUS_FAILED:
			aptBuilder.setSmallIcon(R.drawable.aptifun_status_icon_trans)
		    .setTicker("Download Failed")
		    .setContentTitle("Download Failed")
		    .setAutoCancel(true)
		    .setContentText(err_msg);
			break;
		}
		String downloadedFile="";
		try{
			// Sets the full file path only on success; sendFinalBroadcast reads it afterwards.
			dwn.sDownloadedFile=(success)?newFile.getAbsolutePath():"";
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		downloadedFile=dwn.sDownloadedFile;
		
		
		
		Intent intent;	
		// A failure opens the downloads screen with the downloadfail flag; otherwise ShowDwnloaded
		// is true when a file path was set.
		if(dwn!=null && dwn.iStatus==DOWNLOAD_STATUS_FAILED)
		{
			 intent = new Intent(getApplicationContext(), ActDownloads.class);
			 intent.putExtra("downloadfail", true);
		}
		else
		 intent = new Intent(getApplicationContext(), ActDownloads.class).putExtra("ShowDwnloaded", !downloadedFile.equals(""));
		 aptBuilder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		mNotificationMngr.notify(notifyID, aptBuilder.build());
    }

    
    /**
     * Builds the ongoing progress notification under the fixed id
     * R.string.str_download_notif_ticker, so only one progress notification exists at a time. The
     * bar starts at iPercent, which reflects an existing partial file.
     */
    private void sendStatusbarNotif(DownloadObject dwn,String filename){
    		dwn.mNotifBuilder=new NotificationCompat.Builder(this);
    		dwn.mNotifBuilder.setSmallIcon(R.drawable.icon_anim_down);
    		dwn.mNotifBuilder.setTicker(getString(R.string.str_download_notif_ticker));
    		dwn.mNotifBuilder.setAutoCancel(false);
    		dwn.mNotifBuilder.setOngoing(true);
    		
    		dwn.remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.download_progress);
    		dwn.remoteViews.setProgressBar(R.id.dpstatus_progress, 100, dwn.iPercent, (dwn.mTotalDownloadSize == -1));
    		dwn.remoteViews.setTextViewText(R.id.dpstatus_text, String.format(getString(R.string.str_downloading), 0,filename)+" "+dwn.mWig.sTitle);
			dwn.remoteViews.setImageViewResource(R.id.dpstatus_icon, R.drawable.icon_anim_down);
			dwn.remoteViews.setTextViewText(R.id.dpstatus_pc, "0%");
			dwn.remoteViews.setTextViewText(R.id.dpstatus_speed,"0 kbps");
			dwn.mNotifBuilder.setContent(dwn.remoteViews);
			Intent intent = new Intent(getApplicationContext(), ActDownloads.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			dwn.mNotifBuilder.setContentIntent(PendingIntent.getActivity(getApplicationContext(),0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
			mNotificationMngr.notify(R.string.str_download_notif_ticker, dwn.mNotifBuilder.build());
    }
	/**
	 * Re-queues the existing entry at this position, replacing its URL when a new one starting
	 * with "http" is given.
	 */
	public void continueDownload(int position, final int id,final String downlaodUrl) {
		try{
		if(mDownloadsAl!=null && mDownloadsAl.size()>0){
			final DownloadObject dwn=mDownloadsAl.get(position);
			if(downlaodUrl.startsWith("http")){
				dwn.mRemotePath=downlaodUrl;
			}
			if(dwn.mRemotePath.equals(""))
			{
				// fetched on the download thread, so the link is set before the download queued below runs there
				mServiceHandler.post(new Runnable() {
				@Override
				public void run() {
				String dwnpath=VCmsSDK.getInstance(getApplicationContext()).sGetURLforDownload(dwn.mWig).sdownloadLink.trim();
				if(!VCmsSDK.cacheKey.equals("") && !VCmsSDK.myIP.equals(""))
					dwnpath += "&skey="+VCmsSDK.cacheKey+"&loip="+VCmsSDK.myIP;
				if(dwnpath.startsWith("http")){
					dwn.mRemotePath=dwnpath;
				}}});
			}
			Message msg=mServiceHandler.obtainMessage();
			// An id of -999 keeps the entry's earlier msg_what, so pause and cancel still find the
			// message by that tag.
			if(id==-999){
				msg.arg1=dwn.msg_what;
				msg.obj=dwn;
				msg.what=dwn.msg_what;
			}
			else{
				msg.arg1=id;
				msg.obj=dwn;
				msg.what=id;
				dwn.msg_what=id;
			}
			mServiceHandler.sendMessage(msg);
		}
		}catch(Exception ex){ex.printStackTrace();}
	}
	
	/**
	 * Waiting and running entries become PAUSE. A running loop stops at its next chunk, and the
	 * queued message of every entry is removed.
	 */
	public void pauseAllDownloads(){
		try{
			int size=mDownloadsAl.size();
			for(int i=0;i<size;i++){
				DownloadObject wigObj=mDownloadsAl.get(i);
				if(wigObj.iStatus==DOWNLOAD_STATUS_DOWNLOADING || wigObj.iStatus==DOWNLOAD_STATUS_NOTSTARTED)
				{
					wigObj.iStatus=DOWNLOAD_STATUS_PAUSE;
				}
				mServiceHandler.removeMessages(wigObj.msg_what);
				
			}
		}
		catch(Exception ex){
			
		}
	}
	
	/**
	 * Reports event "2" with the entry's remote path, then removes its queued message.
	 */
	public void pauseDownload(int position) {
		try{
			mDownloadsAl.get(position).iStatus=DOWNLOAD_STATUS_PAUSE;
			VCmsSDK.getInstance(getApplicationContext()).vpushUserDownloadEvents(mDownloadsAl.get(position).mRemotePath,"2");
			mServiceHandler.removeMessages(mDownloadsAl.get(position).msg_what);
			
		}catch(Exception ex){ex.printStackTrace();}
	}
	/**
	 * Marks the entry CANCEL, reports event "3", dequeues and persists it, deletes the local file,
	 * then moves the entry from the list into the removed-items map.
	 */
	public void deletefromlist(int position) {
		try{
			mDownloadsAl.get(position).iStatus=DOWNLOAD_STATUS_CANCEL;
			VCmsSDK.getInstance(getApplicationContext()).vpushUserDownloadEvents(mDownloadsAl.get(position).mRemotePath,"3");
			mServiceHandler.removeMessages(mDownloadsAl.get(position).msg_what);
			
			saveDownloadStatus(mDownloadsAl.get(position));
			
			bFileDelete(mDownloadsAl.get(position).mWig.sFileName,getApplicationContext());
			if(mDownloadsCanceledAl!=null)
				mDownloadsCanceledAl.put(mDownloadsAl.get(position).mWig.sID,mDownloadsAl.get(position));
			mDownloadsAl.remove(position);
		}catch(Exception ex){ex.printStackTrace();}
	}
	public void openItem(int position) {
		try{
			VCmsSDK.vItemClicked(mDownloadsAl.get(position).mWig, getApplicationContext());
		}catch(Exception ex){}
	}
	
	/**
	 * True only for an entry actually transferring, not for one still waiting in the queue.
	 */
	public static boolean getItemDownloadStatus(String sId){
		if(mDownloadsAl==null || mDownloadsAl.size()<=0)
			return false;
		DownloadObject obj;
		for(int i=0;i<mDownloadsAl.size();i++){
			obj=mDownloadsAl.get(i);
			if(obj.mWig.sID.equals(sId) && obj.iStatus==DOWNLOAD_STATUS_DOWNLOADING){
				return true;
			}
		}
		return false;
	}
	/**
	 * A null argument is ignored, so the earlier receiver stays in place.
	 */
	public void setresult(ResultReceiver resultreceviver){
		if(resultreceviver!=null){
			resultReceiver=resultreceviver;
		}
	}

	
}
