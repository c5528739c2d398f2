/*
 * Wraps one Android MediaPlayer in a service that other components reach through LocalBinder,
 * getInstance() or intents. startMedia() queues or reuses a MusicItem by URL and prepares the
 * player on a worker thread. onPrepared() starts playback and posts a foreground notification for
 * "music" items, and onCompletion() plays the next queued URL. Taps on the notification come back
 * as intents through onStartCommand(), pass through ServiceHandler on its own looper thread, and
 * reach handleIntent(), which toggles play and pause or tears the player down. A phone-state
 * listener pauses playback during calls and resumes it afterwards, sharing mPlayer and
 * isMediaPaused with the intent path.
 */
package com.welritro.aptifun.videoplayer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.welrabex.store.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

//A simple implementation of the MediaPlayer Service wrapper.
//All calls to the mediaplayer object should always be done here. Use of this object directly from fragments should be strictly avoided.
public class KMPlayerservice extends Service implements MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener{

	/**
	 * Used only by the onBind log line.
	 */
	private static final String TAG = "SFPlayerservice";
    /**
     * Assigned in onStartCommand, so it stays null until the service has received at least one
     * start command.
     */
    public static KMPlayerservice mSfPlayerService;
	public static final int MEDIA_STATE_LOADING = 1;
	/**
	 * Sent to onSfUpdateController. It shares the numeric space with ACTION_UPDATE_UI (1), not
	 * with the MEDIA_STATE_* values stored in MusicItem.mediaState.
	 */
	public static final int ACTION_DESTROY_MEDIA = 0;
	public static final int MEDIA_STATE_PLAYING = 2;
	public static final int MEDIA_STATE_PAUSED = 3;
	/**
	 * Intent actions that handleIntent switches on and that sendResult broadcasts. Only PLAY,
	 * PAUSE and STOP have branches; any other action just re-posts the notification and sends
	 * ACTION_UPDATE_UI.
	 */
	public static final String ACTION_PLAY = "action_play";
	public static final String ACTION_PAUSE = "action_pause";
	public static final String ACTION_STOP = "action_stop";
	public static final String ACTION_FAST_FORWARD = "action_fast_foward";
	public static final String ACTION_REWIND = "action_rewind";
	public static final String ACTION_NEXT = "action_next";
	public static final String ACTION_PREVIOUS = "action_previous";
	/**
	 * Boolean extra key. The notification's intents set it to true, and ServiceHandler passes it
	 * to handleIntent as fromFragment.
	 */
	public static final String ACTION_FROM_FRAGMENT = "action_frag";
	/**
	 * STOP, destroyPlayer and onDestroy release this player and set it to null, while startMedia
	 * creates a new one when it finds null.
	 */
	public MediaPlayer mPlayer;
	private MediaMetadataRetriever mmr;
	/**
	 * Stays null until the first startMedia. getMediaTitle, buildNotification and onError
	 * dereference it.
	 */
	public MusicItem currentItem = null;
	private StreamServer server;
	/**
	 * startMedia starts the StreamServer only for media URLs that contain this prefix.
	 */
	private String serverPath = "http://localhost:9145/";
	public static final int ACTION_UPDATE_UI = 1;
	public static int position;
	private SfMediaPlayerListener mediaListener = null;
	NotificationCompat.Builder builder;
	RemoteViews expandedView;
	NotificationManager notificationManager;
	/**
	 * Play queue in insertion order. startMedia appends URLs it has not seen, onCompletion plays
	 * the entry after the current one, and onDestroy clears it and sets it to null.
	 */
	public ArrayList<MusicItem> musicItems = new ArrayList<MusicItem>();
	/**
	 * Set to true only by ACTION_PAUSE and cleared by PLAY and STOP. It stops the end-of-call
	 * handler from resuming playback that the user paused.
	 */
	private boolean isMediaPaused = false;
	private final IBinder mBinder = new LocalBinder();
	
	/**
	 * Lets in-process clients that bind through onBind call the service object directly.
	 */
	public class LocalBinder extends Binder {
		public KMPlayerservice getService() {
			return KMPlayerservice.this;
		}
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		Log.d(TAG, "service in onBind");
		return mBinder;
	}
	
	public IBinder onUnBind(Intent arg0) {
		return null;
	}
	/**
	 * Created in onCreate on the HandlerThread's looper. onStartCommand and the call-end resume
	 * both post to it.
	 */
	private  static ServiceHandler mServiceHandler;

	// Handler that receives messages from the thread
	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Runs on the background looper and dispatches the intent's action
		 * to handleIntent().
		 * */
		@Override
		public void handleMessage(Message message) {
			// handleIntent dereferences expandedView and builder, which stay null until a
			// notification has been built. This catch keeps those failures from ending the looper
			// thread.
			try {
				Intent intent = (Intent) message.obj;
				handleIntent(intent.getAction(), intent.getBooleanExtra(ACTION_FROM_FRAGMENT,
						false));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Broadcasts the given action
	 * */
	private void sendResult(String action) {
		// The intent names no component, so any receiver registered for the action gets it.
		Intent intent = new Intent();
		intent.setAction(action);
		sendBroadcast(intent);
	}

	private Looper mServiceLooper;

	/**
	 * Starts the mediaplayer server
	 */
	public void startServer() {
		// Start failures are only logged; startMedia carries on and sets the URL on the player
		// anyway.
		try {
			// A later call reuses the existing server object and calls start() on it again.
			if(server == null){
				// The port must match the one in serverPath, because startMedia only starts this
				// server for URLs that contain that address.
				server = new StreamServer(9145);
			}  
			server.start();
		} catch (Exception e) {
			Log.e("Mediaplayer server ", " " + e);
			e.printStackTrace();
		}
	}
	
	public boolean isMediaPaused() {
		return isMediaPaused;
	}

	public void setMediaListener(SfMediaPlayerListener mediaListener) {
		this.mediaListener = mediaListener;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The first player is created here; startMedia recreates it if a stop or destroy has set
		// it to null.
		mPlayer = new MediaPlayer();
		// This looper runs ServiceHandler's intent messages and the delayed call-end resume, one
		// after another, off the main thread.
		final HandlerThread thread = new HandlerThread("FileDownladerThread",
				Thread.MAX_PRIORITY);
		thread.start();
		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
		phoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				// A ringing or off-hook call pauses playback, and going idle resumes what the call
				// paused, unless the user paused it since. Idle also arrives when no call was made.
				if (state == TelephonyManager.CALL_STATE_RINGING) {
					//Incoming call: Pause music
					try {
						// pausedByCall is set only when the player was actually playing, so an
						// idle state that follows never starts playback the user had not started.
						if (mPlayer.isPlaying()) {
							mPlayer.pause();
							pausedByCall = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if(state == TelephonyManager.CALL_STATE_IDLE && pausedByCall) {
					//Not in call: Play music
					pausedByCall = false;
					// Playback resumes one second later on the service's thread, so the thread that
					// delivers the call-state event is not blocked.
					mServiceHandler.postDelayed(new Runnable() {
						public void run() {
							try {
								if (!mPlayer.isPlaying() && !isMediaPaused) {
									mPlayer.start();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 1000);
				} else if(state == TelephonyManager.CALL_STATE_OFFHOOK) {
					//A call is dialing, active or on hold
					try {
						if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
							if (mPlayer.isPlaying()) {
								mPlayer.pause();
								pausedByCall = true;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				super.onCallStateChanged(state, incomingNumber);
			}
		};
		// mgr can be null on devices without telephony. The listener is registered only when it
		// exists, and onDestroy unregisters it.
		mgr=(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		if(mgr != null) {
		  mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}
	
	private PhoneStateListener phoneStateListener;
	private TelephonyManager mgr;
	/**
	 * Set when a ringing or off-hook call pauses playback, and cleared when the call state returns
	 * to idle.
	 */
	private boolean pausedByCall = false;
	
	/**
	 * Returns false when isPlaying() throws, which also covers mPlayer being null after a stop or
	 * destroy.
	 */
	public boolean ismediaplaying(){
		try{
			return mPlayer.isPlaying();
		}catch(Exception e){
			return false;
		}
	}
	
	
	/**
	 * Runs on startMedia's worker thread before the player is reset and fills
	 * currentItem.mediaArtist. An empty artist becomes "Unknown", any exception also gives
	 * "Unknown", and a null result stays null, replacing the MusicItem default.
	 */
	@SuppressLint("NewApi")
	private void getMetadata() {
		try {
			mmr = new MediaMetadataRetriever();
			// The overload that takes a headers map exists only from API 14, so older releases use
			// the URL-only call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				mmr.setDataSource(currentItem.mediaURL, new HashMap<String, String>());
			} else {
				mmr.setDataSource(currentItem.mediaURL);
			}
			
			currentItem.mediaArtist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
			if (currentItem.mediaArtist != null) {
				if(currentItem.mediaArtist.equals("")){
					currentItem.mediaArtist = "Unknown";
				}
			}
		} catch (Exception e) {
			currentItem.mediaArtist = "Unknown";
			e.printStackTrace();
		}
	}
	
	/**
	 * Called from onPrepared for items of type "music", just after playback has started.
	 */
	public void addnotification(){
		buildNotification(generateAction(android.R.drawable.ic_media_play, "Previous", ACTION_PLAY));
	}
	
	/**
	 * Every notification here uses id 1, the same id that handleIntent re-posts and STOP cancels.
	 * The play/pause button starts out showing the pause icon and sending ACTION_PAUSE, because
	 * playback is running when this is called.
	 */
	private void buildNotification(NotificationCompat.Action action) {
		int notifId = 1;
		this.builder = new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(R.drawable.aptifun_icon);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		expandedView = new RemoteViews(getApplicationContext()
				.getPackageName(), R.layout.n_layout_medianotifcontrol);
		expandedView.setTextViewText(R.id.notif_player_titile,currentItem.mediaTitle);
		expandedView.setTextViewText(R.id.notif_player_artist,currentItem.mediaArtist);
		
		expandedView.setImageViewResource(R.id.btn_notif_play_pause, R.drawable.ic_vidcontrol_pause);
		String artUrl = currentItem.imgUrl;
		if (!artUrl.equalsIgnoreCase("")) {
			artUrl.startsWith("http");
		}
		
		Intent pauseIntent = new Intent(getApplicationContext(), KMPlayerservice.class);
		pauseIntent.setAction(ACTION_PAUSE);
		pauseIntent.putExtra(ACTION_FROM_FRAGMENT, true);
		// The pause and stop intents share request code 1 but have different actions, so Android
		// keeps them as separate PendingIntents.
		PendingIntent pausePendingIntent = PendingIntent.getService(getApplicationContext(), 1, pauseIntent, 0);
		expandedView.setOnClickPendingIntent(R.id.btn_notif_play_pause,pausePendingIntent);
		
		Intent stopIntent = new Intent(getApplicationContext(), KMPlayerservice.class);
		stopIntent.setAction(ACTION_STOP);
		stopIntent.putExtra(ACTION_FROM_FRAGMENT, true);
		PendingIntent stopPendingIntent = PendingIntent.getService(getApplicationContext(), 1, stopIntent, 0);
		expandedView.setOnClickPendingIntent(R.id.btn_notif_close,stopPendingIntent);
		builder.setContent(expandedView);
		Notification n = builder.build();
		// Puts the service in the foreground so playback can outlive its clients, then posts the
		// same notification id.
		startForeground(notifId, builder.build());
		notificationManager.notify(notifId, n);
	}
	 /*
     * Fetches a bitmap from the given URL on a background thread
     */
	Bitmap bmpimg = null;
	/**
	 * This waits for the worker and returns the bitmap of this URL, or null if it could not be
	 * fetched.
	 */
	public synchronized Bitmap getBitmapFromURL(final String strURL) {
		// Cleared first so a failed fetch returns null rather than the previous call's bitmap.
		bmpimg = null;
		Thread worker = new Thread(new Runnable() {
            public void run() {
            	try {
        			URL myFileUrl = new URL(strURL);
        			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
        			conn.setDoInput(true);
        			conn.connect();
        			InputStream is = conn.getInputStream();
        			bmpimg = BitmapFactory.decodeStream(is);
        		} catch (IOException e) {
        			e.printStackTrace();
        		} catch(Exception e){
        			e.printStackTrace();
        		}
            }
        });
		worker.start();	
		try {
			// The network read runs on the worker, and join makes this call block until the worker
			// finishes. Being synchronized, it also excludes a concurrent startMedia.
			worker.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return bmpimg;
	}
	/**
	 * Resolves currentItem, then prepares the player asynchronously. The result arrives later in
	 * onPrepared or onError, not when this method returns.
	 */
	public synchronized void startMedia(final String mediaURL,final String mediaType,final String mediaTitle,final String imgUrl){
		if(mediaURL.contains(serverPath)){
			if(server == null){
				startServer();
			}
		}
		boolean isQueued = false;
		// musicItems is null only after onDestroy. In that case currentItem keeps whatever item it
		// last held.
		if(musicItems != null){
			for (int index = 0; index < musicItems.size(); index++) {
				// Lookup is by URL only. With a queue of [A, B], startMedia(A, ...) makes the
				// existing A entry current, leaves the queue unchanged and ignores the new title,
				// type and image arguments.
				if(musicItems.get(index).mediaURL.equals(mediaURL)){
					isQueued = true;
					currentItem = musicItems.get(index);
					break;
				}
			}
			if(!isQueued){
				currentItem = new MusicItem(mediaURL, mediaType,mediaTitle,imgUrl);
				musicItems.add(currentItem);
			}
		}
		// onPrepared sets it to MEDIA_STATE_PLAYING and onError sets it to MEDIA_STATE_PAUSED.
		currentItem.mediaState = MEDIA_STATE_LOADING;
		
		if(mPlayer == null){	//support to recreate the media player if another thread calls destroy.
			mPlayer = new MediaPlayer();
		}
		
		// Metadata retrieval and setDataSource may read from the network, so they run on a
		// throwaway thread rather than on the caller's thread.
		Thread worker = new Thread(new Runnable() {
            public void run() {
            	try {
        			getMetadata();
        			try {
						if (mPlayer != null) {
							// Stops any playing item before reset() so the previous stream ends
							// before the new one is set up.
							if(mPlayer.isPlaying()){
								mPlayer.stop();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
        			// reset() returns the player to its idle state, which MediaPlayer requires
        			// before setDataSource.
        			mPlayer.reset();
        			mPlayer.setOnVideoSizeChangedListener(KMPlayerservice.this);
        			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        			mPlayer.setDataSource(mediaURL);
        			mPlayer.setOnPreparedListener(KMPlayerservice.this);
        			mPlayer.setOnErrorListener(KMPlayerservice.this);
        			mPlayer.setOnCompletionListener(KMPlayerservice.this);
        			mPlayer.setOnInfoListener(KMPlayerservice.this);
        			mPlayer.setOnSeekCompleteListener(KMPlayerservice.this);
        			mPlayer.setOnBufferingUpdateListener(KMPlayerservice.this);
        			// Returns at once. Playback begins in onPrepared, and failures go to onError.
        			mPlayer.prepareAsync();
				}catch(Exception e){
        			e.printStackTrace();
        		}
            }
        });
		 worker.start();
	}
	
	/**
	 * Throws if no media has been started yet, because currentItem is still null.
	 */
	public String getMediaTitle(){
		return currentItem.mediaTitle;
	}
	
	/**
	 * Notification action handlers
	 * */
	private NotificationCompat.Action generateAction(
			int icon, String title, String intentAction) {
		// The PendingIntent targets this service with the given action, using request code 1 and
		// flags 0, so an existing PendingIntent for an equal intent is reused.
		Intent mIntent = new Intent(getApplicationContext(),
				KMPlayerservice.class);
		mIntent.setAction(intentAction);
		PendingIntent pendingIntent = PendingIntent.getService(
				getApplicationContext(), 1, mIntent, 0);
		return new NotificationCompat.Action.Builder(icon, title,
				pendingIntent).build();
	}

	/**
	 * PLAY starts the player, PAUSE pauses it, and both swap the notification button to the
	 * opposite action. STOP tears everything down and returns early; every other path re-posts the
	 * ongoing foreground notification and tells the listener to refresh.
	 */
	public void handleIntent(String action, boolean fromFragment) {
		Intent intent = new Intent(getApplicationContext(), KMPlayerservice.class);
		if (action.equalsIgnoreCase(ACTION_PLAY)){
			
			// The button now sends the opposite action, so each tap toggles between play and
			// pause.
			intent.setAction(ACTION_PAUSE);
			intent.putExtra(ACTION_FROM_FRAGMENT, true);
			PendingIntent play_pauseIntent = PendingIntent.getService(
					getApplicationContext(), 1, intent, 0);
			expandedView.setImageViewResource(R.id.btn_notif_play_pause, R.drawable.ic_vidcontrol_pause);
			expandedView.setOnClickPendingIntent(R.id.btn_notif_play_pause,
					play_pauseIntent);
			try {
				if (mPlayer != null) {
					mPlayer.start();
					// Broadcasts the action the play/pause control should offer next, which is
					// pause now that playback runs.
					sendResult(ACTION_PAUSE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even when start() threw, so the call-end resume is not blocked afterwards.
			isMediaPaused = false;
		} else if(action.equalsIgnoreCase(ACTION_PAUSE)){
			// Set before the pause attempt, so the end of a call will not resume playback even if
			// the player was not playing.
			isMediaPaused = true;
			
			intent.setAction(ACTION_PLAY);
			intent.putExtra(ACTION_FROM_FRAGMENT, true);
			PendingIntent play_pauseIntent = PendingIntent.getService(
					getApplicationContext(), 1, intent, 0);
			expandedView.setImageViewResource(R.id.btn_notif_play_pause, R.drawable.ic_vidcontrol_play);
			expandedView.setOnClickPendingIntent(R.id.btn_notif_play_pause,
					play_pauseIntent);
			
			try {
				if (mPlayer != null) {
					if(mPlayer.isPlaying()){
						mPlayer.pause();
						sendResult(ACTION_PLAY);
					}
					
				}
			} catch (Exception e) {
				Log.e("sfmediaplayer ",""+e);
			}
		} else if(action.equalsIgnoreCase(ACTION_STOP)){
			isMediaPaused = false;
			try {
				if(notificationManager != null) {
					notificationManager.cancel(1);
					// cancelAll also removes any other notifications this app has posted.
					notificationManager.cancelAll();
				}
				stopForeground(true);
				
				if (mPlayer != null) {
					mPlayer.release();
					sendResult(ACTION_STOP);
					// Nulled so that later calls see no player; the next startMedia creates a new
					// one.
					mPlayer = null;
				}
				if(mediaListener != null){
					mediaListener.onSfUpdateController(ACTION_DESTROY_MEDIA);
				}
				// Returns before the shared tail so the notification is not posted again after
				// being cancelled.
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		} 
		// Rebuilds from the same builder and the just-updated expandedView, keeping notification
		// id 1.
		builder.setOngoing(true);
		builder.setContent(expandedView);
		startForeground(1, builder.build());
        notificationManager.notify(1,builder.build());
        if(!action.equalsIgnoreCase(ACTION_STOP)){
        	if(mediaListener != null){
    			mediaListener.onSfUpdateController(ACTION_UPDATE_UI);
    		}
        }
	}
	
	/**
	 * Returns null until onStartCommand has run once.
	 */
	public static KMPlayerservice getInstance() {
		return mSfPlayerService;
	}
	
	/**
	 * Unlike ACTION_STOP, this sends no broadcast, does not notify the listener and keeps the
	 * queue, and it runs asynchronously on a new thread.
	 */
	public void destroyPlayer(){
		Thread worker = new Thread(new Runnable() {
            public void run() {
    			removeNotification();
    			if (mPlayer != null) {
                	mPlayer.release();
                	mPlayer = null;
    			}
            }
        });
		worker.start();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mSfPlayerService = this;
		// A start with no intent or no action only records the instance.
		if (intent != null && intent.getAction() != null) {
			Message msg = mServiceHandler.obtainMessage();
			msg.arg1 = startId;
			msg.obj = intent;
			mServiceHandler.sendMessage(msg);
		}
		// With START_STICKY the system restarts a killed service with a null intent, which the
		// check above ignores.
		return START_STICKY;
	}
	
	/**
	 * Takes the service out of the foreground and removes its notification
	 */
	public void removeNotification(){
			// Removes the foreground notification; both destroyPlayer and onPrepared for non-music
			// items call this.
			stopForeground(true);
	}

	@Override
	public void onDestroy() {
		try {
			// The listener is unregistered first, and quit() then drops any pending messages,
			// including a delayed call-end resume.
			if (mgr != null) {
				mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			}
			mServiceLooper.quit();
			if (server != null) {
				server.closeAllConnections();
				server.stop();
			}
			mPlayer.release();
			mPlayer = null;
			if(musicItems != null){
				musicItems.clear();
				musicItems = null;
			}
			stopForeground(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int arg1) {
		
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		try {
			player.start();
			// The type is compared without case. Only "music" gets the notification; any other
			// type removes the foreground notification.
			if(currentItem.mediaType.equalsIgnoreCase("music")){
					addnotification();
			}else{
				
				removeNotification();
			}
			currentItem.mediaState = MEDIA_STATE_PLAYING;
			if(mediaListener != null){
				mediaListener.onSfPrepared(player);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		try {
			if(mediaListener != null){
				mediaListener.onSfSeekComplete(mp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Returning false reports to MediaPlayer that the info was not handled here.
		if(mediaListener != null){
			mediaListener.onSfInfo(mp, what, extra);
		}
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		try {
			if(mediaListener != null){
				mediaListener.onSfCompletion(player);
			}
			
			// Advances through the queue by URL. With a queue of [A, B, C], finishing A starts B,
			// and finishing C starts nothing.
			if(currentItem != null){
				int size = musicItems.size();
				for (int index = 0; index < size; index++) {
					if(musicItems.get(index).mediaURL.equals(currentItem.mediaURL)){
						if((index +1) < size){
							MusicItem current = musicItems.get(index+1);
							startMedia(current.mediaURL,current.mediaType,current.mediaTitle,current.imgUrl);
						}
						break;
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returns true only when a player exists and is not playing. Per MediaPlayer, a false
		// return also triggers onCompletion, which may advance the queue.
		boolean isError = false;
		Log.e("MediaPlayerservice", "what : "+what);
		// Marks the item paused so clients stop treating it as loading.
		currentItem.mediaState = MEDIA_STATE_PAUSED;
		if(mediaListener != null){
			mediaListener.onSfError(mp, what, extra);
		}
		try{
			if(mPlayer != null){
				if(mPlayer.isPlaying()){
						isError = false;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// For an error during preparation the player is not playing, so true is returned and
		// onCompletion is not called.
		if(mPlayer != null){
			if(!mPlayer.isPlaying()){
				isError = true;
			}
		}
		return isError;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
		if(mediaListener != null){
			mediaListener.onSfVideoSizeChanged(player, width, height);
		}
	}
}
