/*
 * Shows a video ad in a RelativeLayout made of a black backdrop, a SurfaceView for the picture, an
 * info strip at the bottom, a centred pause/play control and a spinner. The constructor picks a
 * source in one of three ways: a cached file, a download through downloadAsync that calls back
 * setDownloadStatus, or loadVideoSource, which streams the URL or reads the cache. Each way sets
 * the same listeners, builds the child views and starts progress tracking. Adding the surface
 * leads to surfaceCreated, which calls prepareAsync, and onPrepared then fits the surface to the
 * video and starts playback. vEvsalinCleanup releases the player and sets it to null.
 */
package com.evsalin.sdk.lib.and;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class EvsalinVideoView extends RelativeLayout implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener,
		MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,
		PlaybackControl, EvsalinLifecycle {

	private static String LOG_TAG = "EvsalinVideoView";

	/**
	 * The tracking flags and percentPlayed are package-private, so helpers that receive this view,
	 * such as VideoProgressTracker and VideoTrackingRunnable, can reach them. In this class
	 * impressionReported gates the resume event, thirdQuartileReported gates the complete event,
	 * and completed is set on completion and on cleanup.
	 */
	boolean startReported = false;
	private Handler handler;
	boolean impressionReported = false;
	boolean firstQuartileReported = false;
	boolean midpointReported = false;
	boolean thirdQuartileReported = false;
	boolean completed = false;
	private Context context;
	double percentPlayed = 0;
	EvsalinView evsalinView;

	private TextView infoText = null;
	private String infoMessage = "Click on video to know more";
	
	private int defaultWidth = 480;
	private int defaultHeight = 320;


	ImageView playPauseButton = null;
	RelativeLayout controlsLayout = null;
	int videoWidth = 0;
	int videoHeight = 0;

	/**
	 * One player serves the view's whole life and is null after vEvsalinCleanup; getDuration,
	 * getCurrentPosition and isPlaying catch the resulting exception and return 0 or false.
	 */
	CachingMediaPlayer mediaPlayer;
	EvsalinAd evsalinAd;
	private RelativeLayout.LayoutParams fullLayoutParams;
	private RelativeLayout.LayoutParams surfaceLayoutParams;
	private RelativeLayout.LayoutParams progressLayoutParams;
	private RelativeLayout.LayoutParams infoLayoutParams;
	private SurfaceView surfaceView;
	private ProgressBar progressBar;

	public EvsalinVideoView(Context context, EvsalinAd evsalinAd,Handler handler ,EvsalinAdListener listener,EvsalinView evsalinView)
	{
		super(context);
		this.context = context;
		this.evsalinAd = evsalinAd;
		this.evsalinView=evsalinView;
		this.handler=handler;
		impressionReported = false;
		midpointReported = false;
		thirdQuartileReported = false;

		// The same params object is given both to the black overlay and, further down, to this
		// view itself.
		fullLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		surfaceLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		RelativeLayout blackOverlay = new RelativeLayout(context);
		blackOverlay.setBackgroundColor(Color.BLACK);
		blackOverlay.setLayoutParams(fullLayoutParams);

		this.addView(blackOverlay);

		surfaceLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		progressLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, the value that the one-argument addRule also stores.
		progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		progressLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		infoText = new TextView(this.context);
		infoText.setGravity(Gravity.CENTER_HORIZONTAL);
		infoText.setPadding(0, dpToPx(4), 0, dpToPx(4));
		
		
		infoText.setBackgroundColor(Color.parseColor("#9c000000"));
		infoText.setTextColor(Color.parseColor("#F7FE2E"));

		infoText.setText(infoMessage);
		infoText.setTextSize(dpToPx(9));
		
		surfaceView = new SurfaceView(this.context);
		
		surfaceView.setOnClickListener(new VideoClickListener(this));
		
		surfaceView.setLayoutParams(surfaceLayoutParams);

		
		
		infoLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		
		// Pins the info strip full-width to the bottom edge, over the video.
		infoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		infoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		
		infoLayoutParams.setMargins(0,  dpToPx(4), 0, 0);	
		infoText.setLayoutParams(infoLayoutParams);
	
		this.setLayoutParams(fullLayoutParams);

		EvsalinUtil.logMessage(LOG_TAG, Log.DEBUG, "showVideo()");
		// surfaceCreated, which prepares the player, fires only once surfaceView is attached, and
		// every path adds surfaceView after setting the data source.
		surfaceView.getHolder().addCallback(this);
		
		 mediaPlayer = new CachingMediaPlayer(context, null, null, null, null, true);
		try 
		{
			System.out.println("response calll "+ this.evsalinAd.downloadFirst);
			// Play from the cached file, or download it first and continue in setDownloadStatus
			if(this.evsalinAd.downloadFirst)
			{
				
				
				File cacheFile=MediaCache.getInstance(context).getCacheFile(this.evsalinAd.getBannerUrl());
				
				System.out.println("response file :: "+ cacheFile.getAbsolutePath());
				
				
				// A cached file plays straight away; otherwise downloadAsync is started and
				// setDownloadStatus finishes the setup once the download reports back.
				if((cacheFile != null)&& (cacheFile.exists()))
				{
					mediaPlayer.setDataSource(cacheFile.getAbsolutePath());
					mediaPlayer.setOnPreparedListener(this);
					mediaPlayer.setOnCompletionListener(this);
					mediaPlayer.setOnVideoSizeChangedListener(this);
					
					
					
					
					progressBar = new ProgressBar(this.context, null,
							android.R.attr.progressBarStyleSmall);
					progressBar.setLayoutParams(progressLayoutParams);
					progressBar.setVisibility(View.VISIBLE);
					
					// Add order sets drawing order: backdrop, surface, info strip, controls (added
					// inside createPauseButton), and the spinner on top.
					this.addView(surfaceView);
					this.addView(infoText);
					createPauseButton();
					this.addView(progressBar);
					this.evsalinView.vAddView(this);
					this.startProgressTracking();
					// The ad is reported ready as soon as the views are built, before the player
					// has prepared.
					this.evsalinView.notifyListenerAdReady();
				}
				else
				{
				// Nothing is added to the layout here. setDownloadStatus does that when the
				// download ends, with the downloaded source on success or through loadVideoSource
				// on failure.
				mediaPlayer.downloadAsync(this,this.evsalinAd.getBannerUrl(), cacheFile);	
				}
			}
			else
			{
			this.loadVideoSource();
			}
		} catch (Exception e) {
			// A failure is only logged, so the view may hold just the backdrop plus whatever
			// children were added before the exception.
			EvsalinUtil.logMessage(LOG_TAG, Log.ERROR,"Create, error:" + e.toString());
		}

	}

	// *****************************************************************
	// Utilities
	// *****************************************************************

	private int dpToPx(float dp) {
		// For example, at density 2.0, 4 dp gives round(8.0) = 8 px; at density 1.5, 9 dp gives
		// round(13.5) = 14 px.
		float density = getResources().getDisplayMetrics().density;
		return Math.round(dp * density);
	}

	/**
	 * Each event gets its own new thread running VideoTrackingRunnable, so the calling thread,
	 * often the UI thread, does not wait.
	 */
	void reportEvent(final String action) {

		Thread thread = null;
		try {
			thread = new Thread(new VideoTrackingRunnable(this, action));
			thread.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Both views start as GONE in createPauseButton. If that method has not run yet, the null
	 * fields throw, and the exception is caught and printed.
	 */
	private void setControlsVisible(boolean visible) {
		
		try
		{
			if (visible) {
				this.controlsLayout.setVisibility(View.VISIBLE);
				this.playPauseButton.setVisibility(View.VISIBLE);
			} else {
				this.controlsLayout.setVisibility(View.GONE);
				this.playPauseButton.setVisibility(View.GONE);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
	}
	private void loadVideoSource() 
	{
		try 
		{
		
			
			MediaCache cache = MediaCache.getInstance( context );
			File cacheFile = cache.getCacheFile( evsalinAd.getBannerUrl() );
			
			// The same setup sequence as the constructor and setDownloadStatus follows; keep the
			// three in step when changing one.
			if( cacheFile.exists() ) 
			{
				// A cached copy is handed over as a file descriptor.
				mediaPlayer.setDataSource(new FileInputStream(cacheFile).getFD());
				
			} else {
				// With no cached copy the player streams straight from the URL. When cacheVideo is
				// set, a background copy is also written to cacheFile for a later load.
				mediaPlayer.setDataSource(evsalinAd.getBannerUrl());
				// Download for later
				if (evsalinAd.cacheVideo ) {
					mediaPlayer.downloadInBackground(evsalinAd.getBannerUrl(), cacheFile, evsalinAd.cacheVideo);
				}
			}
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);

			progressBar = new ProgressBar(context, null,
					android.R.attr.progressBarStyleSmall);
			progressBar.setLayoutParams(progressLayoutParams);
			progressBar.setVisibility(View.VISIBLE);

			this.addView(surfaceView);
			this.addView(infoText);
			createPauseButton();
			this.addView(progressBar);
			evsalinView.vAddView(this);
			this.startProgressTracking();
			evsalinView.notifyListenerAdReady();

		} catch (Exception e) {
			e.printStackTrace();
			EvsalinUtil.logMessage(LOG_TAG, Log.ERROR,
					"Create, error:" + e.toString());
		}

	}

	/**
	 * Each call starts one new thread running VideoProgressTracker, and each setup path calls it
	 * once.
	 */
	private void startProgressTracking() {

		Thread thread = null;
		try {
			thread = new Thread(new VideoProgressTracker(this));
			thread.start();
		} catch (Exception e) {
		}
	}

	@SuppressLint("NewApi")
	private void createPauseButton() {
		this.playPauseButton = new ImageView(this.getContext());
		this.playPauseButton.setOnClickListener(new PlayPauseClickListener(this));
		playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
	

		this.controlsLayout = new RelativeLayout(this.context);

		this.controlsLayout.setPadding(dpToPx(10), dpToPx(10), dpToPx(10),
				dpToPx(10));
		this.controlsLayout.setBackgroundColor(Color.parseColor("#9c000000"));
		RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		containerLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		containerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		

		this.controlsLayout.setLayoutParams(containerLayoutParams);

		this.controlsLayout.addView(this.playPauseButton);

		// The controls stay hidden until setControlsVisible(true), which is called from
		// togglePlayback, onAdmPause and onCompletion.
		this.playPauseButton.setVisibility(View.GONE);
		this.controlsLayout.setVisibility(View.GONE);

		this.addView(controlsLayout);
	}

	/**
	 * Called by the PlayPauseClickListener built in createPauseButton. Pausing shows the controls
	 * so the play icon can be tapped, resuming hides them, and the icon is then matched to the new
	 * state. Unlike start() and pause(), this sends no tracking events.
	 */
	final void togglePlayback() {
		try{
			if (this.mediaPlayer == null) {
				return;
			}

			if (this.mediaPlayer.isPlaying()) {
				this.mediaPlayer.pause();
				this.setControlsVisible(true);
			} else {
				this.mediaPlayer.start();
				this.setControlsVisible(false);
			}
			this.updatePlayPauseIcon();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Rounds to at most two decimals via text formatting, e.g. 3.14159 becomes 3.14; the format
	 * writes '.' as the decimal sign whatever the device locale, as the parsing needs.
	 */
	double roundTo2Decimals(double val) {
		DecimalFormat df2 = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
		return Double.valueOf(df2.format(val));
	}

	// *****************************************************************
	// PlaybackControl methods
	// *****************************************************************

	@Override
	public void start() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}

		// A resume event is sent only once the impression is reported; a first start reports nothing.
		if (this.impressionReported) {
			this.reportEvent("resume");
		}
	}

	/**
	 * Seeks to the given position.
	 * 
	 * @param msec The position in milliseconds
	 */
	@Override
	public void seekTo(int msec) {

		mediaPlayer.seekTo(msec);
	}

	/**
	 * Pauses playback and reports the pause event.
	 */
	@Override
	public void pause() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
		this.reportEvent("pause");
	}

	@Override
	public int getDuration() {
		try{
			return mediaPlayer.getDuration();	
		}catch(Exception e){
			return 0;
		}
		
	}

	@Override
	public int getCurrentPosition() {
		try{
			return mediaPlayer.getCurrentPosition();
		}catch(Exception e){
			return 0;
		}
	}


	@Override
	public boolean isPlaying() {
		try{
			return mediaPlayer.isPlaying();
		}catch(Exception e){
			return false;
		}
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return false;
	}

	@Override
	public boolean isFullScreen() {
		return false;
	}

	@Override
	public void toggleFullScreen() {
	}


	public void hideControls() {
	}


	/**
	 * Reads isPlaying at the moment of the call, so it must run after the state change it is meant
	 * to show.
	 */
	public void updatePlayPauseIcon() {
		try{
			if (mediaPlayer.isPlaying()) {
				playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
			} else {
				playPauseButton.setImageResource(android.R.drawable.ic_media_play);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	// *****************************************************************
	// EvsalinLifecycle methods
	// *****************************************************************

	@Override
	public void onAdmBackPressed() {
	}


	@Override
	public void onAdmCreate() {
	
	}


	@Override
	public void onAdmDestroy() {
		this.vEvsalinCleanup();
	}


	@Override
	public void onAdmPause()
	{
		try {
			// Calls the player directly rather than pause(), so going to the background pauses the
			// video without sending a pause event.
			if ((mediaPlayer != null) &&  mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				setControlsVisible(true);
				updatePlayPauseIcon();
			}
		}
		catch(Exception e){
			e.printStackTrace();	
		}
	}


	@Override
	public void onAdmResume() {
	}


	@Override
	public void onAdmStart() {
	
	}


	@Override
	public void onAdmStop() {
	}

	// *****************************************************************
	// MediaPlayer listeners
	// *****************************************************************

	@Override
	public void onCompletion(MediaPlayer mp) {
		EvsalinUtil.logMessage(LOG_TAG, Log.INFO,
				"onCompletion");
		// completed is set before anything is reported or closed.
		completed = true;
		// The complete event is sent only if the third-quartile event was recorded earlier.
		if (thirdQuartileReported) {
			reportEvent("complete");
		}
		updatePlayPauseIcon();
		setControlsVisible(true);
		// When the ad is set to autoclose, the enclosing EvsalinView is closed as soon as playback
		// ends.
		if(evsalinAd.isVideoAutoclose())
		{
			this.evsalinView.vCloseView();
		}
	}



	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Children are drawn after onDraw, so the full-size black overlay covers this yellow fill.
		canvas.drawColor(Color.YELLOW);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		EvsalinUtil.logMessage(LOG_TAG, Log.ERROR,
				"onError");
		// Only logs the error; returning false tells MediaPlayer it was not handled.
		return false;
	}

	
	/**
	 * With a known video size, resizes the surface to fit the measured space without distortion:
	 * space wider in proportion than the video fits to height, else to width.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = View.MeasureSpec.getSize(widthMeasureSpec);
		int h = View.MeasureSpec.getSize(heightMeasureSpec);

		   System.out.println("aspect ratio:::ww::"+videoWidth+"::wh::"+videoHeight);
		if (videoWidth > 0 && videoHeight > 0) {
			
			
		    float widthRatio = (float) w / videoWidth;
		    float heightRatio = (float) h / videoHeight;
		    if(surfaceView != null){
				    float aspectRatio = (float)videoWidth / videoHeight;
				    System.out.println("aspect ratio:::"+aspectRatio);
				    ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
				    // For example, a space of 1080 x 1920 with a 1280 x 720 video gives ratios
				    // 0.84 and 2.67, so the width branch applies: width 1080 and height 1080 /
				    // 1.778 = 607.
				    if (widthRatio > heightRatio) {
				        lp.width = (int) (h * aspectRatio);
				        lp.height = h;
				    }
				    else {
				        lp.width = w;
				        lp.height = (int) (w / aspectRatio);
				    }

				    surfaceView.setLayoutParams(lp);
		    }
		}
		EvsalinUtil.logMessage(LOG_TAG, Log.INFO,
				"width :: "+w+"height :: "+h);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onPrepared(MediaPlayer mp) 
	{
		EvsalinUtil.logMessage(LOG_TAG, Log.VERBOSE,
				"onPrepared");
		// progressBar always exists here because every setup path creates it before adding
		// surfaceView.
		progressBar.setVisibility(View.GONE);
		if(handler != null){
			  // An empty message with what 0 tells the owner of the handler, if there is one, that
			  // preparation has finished.
			  handler.sendEmptyMessage(0);
			}
		
		 try 
		 {
			   // For example, a 1000 x 1000 surface with a 640 x 480 video gives sw 1.5625 and sh
			   // 2.08, so the surface becomes 1000 x 750.
			   int surfaceWidth = this.surfaceView.getWidth();
			   int surfaceHeight =this.surfaceView. getHeight();
		
			   float mediaWidth = mediaPlayer.getVideoWidth();
			   float mediaHeight = mediaPlayer.getVideoHeight();
		
			   float sw = surfaceWidth / mediaWidth;
			   float sh = surfaceHeight / mediaHeight;
			   float aspectRatio = mediaWidth / mediaHeight;
			   // fit the video inside the surface, keeping its aspect ratio
			   android.view.ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
			   if (sw > sh) 
			   {
			    params.width = (int)(surfaceHeight * aspectRatio);
			    params.height = surfaceHeight;
			   } else 
			   {
				   params.width = surfaceWidth;
				   params.height =  (int)(surfaceWidth / aspectRatio);
			   }
			   surfaceView.setLayoutParams(params);
		  } catch (Exception e) {}
	
		  // Playback starts outside the try block, so a failed resize still plays the video.
		  mediaPlayer.start();
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	
		// The size is kept so that onMeasure can refit the surface on every later layout pass.
		this.videoWidth= width;
		this.videoHeight= height;

		
		// 0 x 0 means no video track or a size not known yet: there is nothing to fit
		if(surfaceView != null && width > 0 && height > 0){
			int surfaceWidth = surfaceView.getWidth();
		    int surfaceHeight = surfaceView.getHeight();
		    
		    float widthRatio = (float) surfaceWidth / this.videoWidth;
		    float heightRatio = (float) surfaceHeight / this.videoHeight;
		    float aspectRatio = (float)this.videoWidth / this.videoHeight;
		    System.out.println("aspect ratio:::vdszchng"+aspectRatio);
		    ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		    if (widthRatio > heightRatio) {
		        lp.width = (int) (surfaceHeight * aspectRatio);
		        lp.height = surfaceHeight;
		    }
		    else {
		        lp.width = surfaceWidth;
		        lp.height = (int) (surfaceWidth / aspectRatio);
		    }

		    surfaceView.setLayoutParams(lp);
		}
		
		System.out.println("wwwwwwwwwwwwww  "+width+" ::: "+height);
	
	}
	
	/**
	 * Callback from the downloadAsync started in the constructor. On success the given string
	 * becomes the data source and the usual setup follows; on failure loadVideoSource streams from
	 * the URL instead.
	 */
	public void setDownloadStatus(boolean downloaded,String sVideoUrl)
	{
		try
		{
		if(downloaded)
		{
		this.mediaPlayer.setDataSource(sVideoUrl);
		this.mediaPlayer.setOnPreparedListener(this);
		this.mediaPlayer.setOnCompletionListener(this);
		this.mediaPlayer.setOnVideoSizeChangedListener(this);
		
		
		
		progressBar = new ProgressBar(this.context, null,android.R.attr.progressBarStyleSmall);
		progressBar.setLayoutParams(progressLayoutParams);
		progressBar.setVisibility(View.VISIBLE);
		
		this.addView(surfaceView);
		this.addView(infoText);
		createPauseButton();
		this.addView(progressBar);
		this.evsalinView.vAddView(this);
		this.startProgressTracking();
		this.evsalinView.notifyListenerAdReady();
		}
		else
		{
		this.loadVideoSource();	
		}
	}
catch(Exception e)
{
	e.printStackTrace();
}
	}
	
	

	// *****************************************************************
	// SurfaceHolder.Callback methods
	// *****************************************************************

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) 
	{

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try 
		{
			
			
			// The display must be set before preparing. If either call throws, onPrepared never
			// runs and playback does not start.
			mediaPlayer.setDisplay(holder);
			mediaPlayer.prepareAsync();	
		} 
		catch (Exception e) 
		{

		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	


	@Override
	public boolean showinterstitial() {
	
		return false;
	}
	
	@Override
	public void vEvsalinCleanup() 
	{
		try
		{
			// completed is set first so that anything checking it sees playback as over.
			completed = true;
			if(mediaPlayer != null)
			{
				try {
					mediaPlayer.pause();
					mediaPlayer.stop();
				} catch (IllegalStateException e) {
					// not started yet (idle, preparing or prepared): release it all the same
				}
				// The player is released even when stopping failed. Setting it to null makes the
				// null checks in start, pause, togglePlayback and onAdmPause skip it afterwards.
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

}
