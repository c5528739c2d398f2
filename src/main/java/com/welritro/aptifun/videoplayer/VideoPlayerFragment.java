/*
 * Plays one media item in a SurfaceView, with a VideoControllerView on top, either straight from
 * an http URL or, for a cached file, through a local StreamServer on localhost:9145. onCreate or
 * updateParams builds sMediaUrl from the item's details. The play button calls destroyAudioPlayer
 * and then initMediaPlayer, which prepares the player asynchronously. onPrepared creates the
 * controller, sizes the surface, starts playback and, for local media, starts an ad timer. That
 * timer pauses the video for an EvsalinView ad, and AdCallback events lead to resetads, which
 * removes the ad and resumes playback. destroyMediaPlayer and pauseMainvideo release the player,
 * save the position of fully downloaded files and can stop the server.
 */
package com.welritro.aptifun.videoplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evsalin.sdk.lib.and.EvsalinView;
import com.evsalin.sdk.lib.and.EvsalinViewCallback;
import com.welrabex.store.R;
import com.welritro.cms.front.and.ActMediaItem;
import com.welritro.cms.front.and.VpaidAd;
import com.welritro.cms.front.and.core.VCmsFileCache;
import com.welritro.cms.front.and.core.VCmsSDK;
import com.welritro.cms.front.and.core.VCmsUtils;
import com.welritro.cms.front.and.ui.ActiWid;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerFragment extends Fragment implements MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener,
        SurfaceHolder.Callback, VideoControllerView.MediaPlayerControl {
    /**
     * Null until initMediaPlayer creates it, and set back to null after each release; the
     * MediaPlayerControl methods below either check for null or catch the exception and return a
     * default.
     */
    private MediaPlayer mPlayer;
    private SurfaceView videoSurface;
    private VideoControllerView mController;
    /**
     * Reassigned from getActivity() in onCreateView; the player's data source, the controller and
     * the poster loader all use that later value.
     */
    private Context context = getActivity();
    /**
     * Prefix of every local-media URL. The test sMediaUrl.contains(serverPath) is how the whole
     * class tells cached, server-streamed media from remote media. Its port must match the one
     * passed to StreamServer in startServer.
     */
    private String serverPath = "http://localhost:9145/";
    /**
     * Empty means there is nothing to play; otherwise it holds either an http URL or a serverPath
     * URL built by onCreate or updateParams.
     */
    private String sMediaUrl = "";
    private TextView subtitleText;
    private ProgressBar video_prog_bar = null;
    private ImageView video_poster = null;
    private ImageView video_start_play = null;
    private TextView video_overlay_notification_txt = null;
    private TextView video_overlay_text = null;
    private String posterUrl = "";
    private boolean isLandscape = false;
    private StreamServer server;
    /**
     * Declared total size as a decimal string; calcCurrentfilesize and saveseekpos parse it and
     * compare it with the cached file's length.
     */
    private String sMediaSize = "0";
    private String sMediaKey = "";
    private String sID = "";
    private String TAG = "video fragment";
    /**
     * Resume position in milliseconds as a string. "0" means start from the beginning and picks
     * the "watch video" label over "Resume Video"; seektoPrevious parses it.
     */
    public String previousPosition = "0";
    private String sMediaType = "";
    private String sMediaArtist = "";
    private String sMediaTitle = "";
    private View rootView;
    /**
     * Cached in onPrepared; getDuration returns this value instead of asking the player, so it
     * keeps the last prepared item's duration.
     */
    private int mediaduration = 0;
    /**
     * Set true only by the play button; destroy, pause and overlay paths clear it. The touch
     * listener shows or hides the controller only while it is true.
     */
    private boolean canShowControls = false;
    public static final int FADE_OUT = 0;
    public static final int SHOW_PROGRESS = 1;
    /**
     * Set by the first play click. destroyMediaPlayer and pauseMainvideo do nothing until it is
     * true, and onDestroy releases the player only when it is true.
     */
    private boolean mediaInitiated = false;
    private boolean isLocalmedia = false;
    private int count = 0;
    private int bufferPercent = 0;
    private boolean timeout = true;
    private String sFileName = "";
    /**
     * Downloaded and declared byte counts, each reduced by the offset in calcCurrentfilesize;
     * onPrepared and updateStatusbarLimit pass them to the controller through setmediaInf.
     */
    private long currDownloadedsize = 0;
    private long totalMediasize = 0;
    private boolean isContentExpired = false;
    private boolean isTrialVideo = false;
    /**
     * Replaced with a new Timer on each onPrepared for local media; destroyAdtimer cancels it.
     */
    Timer adTimer = null;
    /**
     * True while an ad is on screen; the timer task skips its slot scan while it is set, and
     * resetads clears it.
     */
    private boolean isAdTime = false;
    FrameLayout mVideoContainer = null;
    private ActiWid mAdWid = null;
    // Licence validation parameters.
    String trialDur = "-1";
    private String trialMsg = "Your free trail has expired. To continue watching please select below options to purchase.";
    private String LicenceMsg = "";
    private boolean surfacecreted=false;
    private String currentADrenderType = "";
    /**
     * The ad view currently in mVideoContainer, or null when no ad is showing; resetads removes
     * and clears it.
     */
    private EvsalinView adView = null;

    /**
     * Static, so it is shared by every instance of this fragment. Its player is destroyed before
     * video playback starts, and onDestroy clears the reference.
     */
    public static KMPlayerservice sfPlayerservice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The ad slot widget comes from the SDK singleton; trackAdtime reads it again just before
        // polling, so it picks up later changes.
        mAdWid = VCmsSDK.getInstance(getActivity()).mAdWid;
        if (args != null) {
            sFileName = VCmsUtils.getBundleValue(args, "VIDEO_URL");
            sMediaUrl = sFileName;
            posterUrl = VCmsUtils.getBundleValue(args, "POSTER_URL");
            // If reading any value throws, the fields after it keep their defaults, and the URL
            // handling below still runs.
            try {
                sID = VCmsUtils.getBundleValue(args, "VIDEO_SID");
                sMediaSize = VCmsUtils.getBundleValue(args, "VIDEO_SIZE");
                sMediaKey = VCmsUtils.getBundleValue(args, "VIDEO_KEY");
                previousPosition = VCmsUtils.getBundleValue(args, "VIDEO_SEEK");
                sMediaType = VCmsUtils.getBundleValue(args, "MEDIA_TYPE");
                sMediaTitle = VCmsUtils.getBundleValue(args, "MEDIA_TITLE");
                isContentExpired = VCmsUtils.getBundleBooleanValue(args, "MEDIA_EXPIRED");
                LicenceMsg = VCmsUtils.getBundleValue(args, "MEDIA_EXPIRED_MSG");
                // trail licence checked.
                isTrialVideo = VCmsUtils.getBundleBooleanValue(args, "MEDIA_TRIAL");
                trialDur = VCmsUtils.getBundleValue(args, "MEDIA_TRIAL_DURATION");

                // Turning "music" into "audio" lets canAutoRotate and the touch listener treat
                // both alike, since they compare only with "audio" and "video".
                if (sMediaType.equalsIgnoreCase("music")) {
                    sMediaType = "audio";
                }
                if (previousPosition.equals("")) {
                    previousPosition = "0";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (sMediaUrl.equals("") || sMediaUrl.equalsIgnoreCase("na")) {
                sMediaUrl = "";
            } else if (!sMediaUrl.startsWith("http")) {
                isLocalmedia = true;
                // Anything that is not empty, "na" or http is a cached file name, served through
                // the local stream server at serverPath. The query carries the key and the
                // declared size, joined by "_xvx_".
                sMediaUrl = serverPath + sFileName + "?" + sMediaKey + "_xvx_" + sMediaSize;
                // The offset of 20 is taken off both the file length and the declared size before
                // they reach the controller.
                calcCurrentfilesize(sFileName, 20);
            }
            sfPlayerservice = KMPlayerservice.getInstance();
        }
    }

    /**
     * Acts only in landscape: it clears the fullscreen flags and asks the host ActMediaItem for
     * its trial portrait layout. A host of any other type ends in a caught ClassCastException.
     */
    public void trialtoggleFullScreen() {
        ActMediaItem mainActivity = null;
        try {
            if (isLandscape) {
                ActionBarActivity localActionBarActivity = (ActionBarActivity) getActivity();
                if (localActionBarActivity != null) {
                    mainActivity = (ActMediaItem) localActionBarActivity;
                    if (mainActivity != null) {
                        if (isLandscape) {
                            clearFullscreenflags();
                            mainActivity.setportaritTrial();
                        } else {
                            mainActivity.setland();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the download figures. While the video plays, they are pushed into the controller
     * behind a short sync notice. Otherwise they are only recomputed, so the next onPrepared hands
     * the fresh values to the new controller.
     */
    public void updateStatusbarLimit() {
        try {
            if (mPlayer != null && mPlayer.isPlaying() && mController != null) {
                video_overlay_notification_txt.setText("Please Wait While video is syncing");
                video_overlay_notification_txt.setVisibility(View.VISIBLE);
                calcCurrentfilesize(sFileName, 20);
                mController.setmediaInf(totalMediasize, currDownloadedsize, isLocalmedia);
                video_overlay_notification_txt.setVisibility(View.GONE);
            } else {
                calcCurrentfilesize(sFileName, 20);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops a playing player (along with the server) and resets the overlay for a new source. An
     * http URL is stored and gets the play button. Any other value is not stored: only the poster
     * is shown and the play button is hidden.
     */
    public void updateVideoPlayer(String sFileURL) {
        if (mPlayer != null && mPlayer.isPlaying()) {
            destroyMediaPlayer(true);
            canShowControls = false;
        }
        video_overlay_notification_txt.setVisibility(View.GONE);

        if (sFileURL.startsWith("http") || sFileURL.startsWith("HTTP")) {
            sMediaUrl = sFileURL;
            video_poster.setVisibility(View.VISIBLE);
            video_start_play.setVisibility(View.VISIBLE);
            video_overlay_text.setText("Watch Video");
            video_overlay_text.setVisibility(View.VISIBLE);
        } else {
            video_poster.setVisibility(View.VISIBLE);
            video_start_play.setVisibility(View.GONE);
            video_overlay_text.setVisibility(View.GONE);
        }
    }

    public boolean isMediaInitiate() {
        return mediaInitiated;
    }

    /**
     * Example: a cached file of 5020 bytes with sMediaSize "10020" and offset 20 gives
     * currDownloadedsize 5000 and totalMediasize 10000. A missing file, or one no longer than the
     * offset, leaves both fields unchanged. An unparsable size falls back to 1 before the offset
     * is taken off.
     */
    private void calcCurrentfilesize(String sFilename, long offset) {
        try {

            File MediaFile = new File(VCmsFileCache.getSavePath(getActivity()) + sFilename);
            if (MediaFile != null && MediaFile.exists()) {
                long downloadedSize = MediaFile.length();

                downloadedSize = downloadedSize - offset;
                
                if (downloadedSize > 0) {
                    currDownloadedsize= downloadedSize;
                    long totlMSize = 1;
                    try {
                        totlMSize = Long.parseLong(sMediaSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    totalMediasize = totlMSize - offset;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public VideoControllerView getmController() {
        return mController;
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void hideandshow() {
        if (isLandscape) {
            toggleHideyBar();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the initial overlay. An empty URL hides the play button and texts, an http URL
        // shows them, and a local URL keeps the layout's defaults. Expired content then replaces
        // all of this with the trial or licence message.
        rootView = inflater.inflate(R.layout.video_player_fragment, container, false);
        context = getActivity();

        videoSurface = (SurfaceView) rootView.findViewById(R.id.videoSurface);

        video_prog_bar = (ProgressBar) rootView.findViewById(R.id.video_prog_bar);
        video_overlay_notification_txt = (TextView) rootView.findViewById(R.id.as_soon_as);
        video_start_play = (ImageView) rootView.findViewById(R.id.video_start_play);
        video_poster = (ImageView) rootView.findViewById(R.id.video_poster);
        video_overlay_text = (TextView) rootView.findViewById(R.id.video_overlay_text);

        if (sMediaUrl.equals("")) {
            video_start_play.setVisibility(View.GONE);
            video_overlay_text.setVisibility(View.GONE);
            video_overlay_notification_txt.setVisibility(View.GONE);
        } else if (sMediaUrl.contains("http") || sMediaUrl.contains("HTTP")) {
            video_start_play.setVisibility(View.VISIBLE);
            video_overlay_text.setVisibility(View.VISIBLE);
        }

        if (isContentExpired) {
            if (isTrialVideo) {
                video_overlay_notification_txt.setText(trialMsg);
            } else {
                video_overlay_notification_txt.setText(LicenceMsg);
            }

            video_overlay_notification_txt.setVisibility(View.VISIBLE);
            video_start_play.setVisibility(View.GONE);
            video_overlay_text.setVisibility(View.GONE);
        } else {
            video_overlay_notification_txt.setVisibility(View.GONE);
        }

        video_prog_bar.setVisibility(View.GONE);
        try {
            // The orientation comes from the host activity. If the activity is not an
            // ActMediaItem, isLandscape keeps its earlier value.
            boolean isportrait = ((ActMediaItem) getActivity()).isportrait;
            if (isportrait) {
                isLandscape = false;
            } else {
                isLandscape = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The surface callback only records that the surface exists; the player is attached to the
        // holder later, in initMediaPlayer.
        videoSurface.getHolder().addCallback(this);
        subtitleText = (TextView) rootView.findViewById(R.id.offLine_subtitleText);

        mVideoContainer = (FrameLayout) rootView.findViewById(R.id.videoSurfaceContainer);
        // For video, a touch toggles the controller and, in landscape, the system bars. For any
        // other media type it keeps the controller shown. Returning false lets the touch continue
        // to other handlers.
        mVideoContainer.setOnTouchListener(new View.OnTouchListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mController != null) {
                    if (sMediaType.equalsIgnoreCase("video")) {
                        if (canShowControls) {
                            if (mController.isShowing()) {
                                mController.hide();
                            } else {
                                if (isLandscape) {
                                    toggleHideyBar();
                                }
                                mController.show();
                            }
                        }
                    } else {
                        if (canShowControls) {
                            mController.show(0);
                        }
                    }
                }
                return false;
            }
        });

        // The poster is loaded only for content that has not expired; expired items keep the
        // layout's default image.
        if (!posterUrl.equals("") && !isContentExpired) {
            VCmsSDK.displayImage(posterUrl, video_poster, context);
        }

        video_start_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Order matters here: the flags are set first so the touch listener works once
                // controls appear, and the shared audio player is destroyed before initMediaPlayer
                // so the two players never run together.
                mediaInitiated = true;
                canShowControls = true;
                video_start_play.setVisibility(View.GONE);
                video_overlay_text.setVisibility(View.GONE);
                video_prog_bar.setVisibility(View.VISIBLE);
                video_overlay_notification_txt.setVisibility(View.GONE);
                if (sfPlayerservice == null) {
                    sfPlayerservice = KMPlayerservice.getInstance();
                }
                destroyAudioPlayer();
                initMediaPlayer();

                video_poster.setVisibility(View.GONE);
                ((ActMediaItem) getActivity()).setTimeout();
            }
        });

        // Only local media uses the resume label; for remote media the layout's text is left as it
        // is.
        if (sMediaUrl.contains(serverPath)) {
            if (previousPosition.equals("0")) {
                video_overlay_text.setText("watch video");
            } else {
                video_overlay_text.setText("Resume Video");
            }
        }

        return rootView;
    }

    /**
     * Stops the shared audio player so it does not play over the video; failures are only logged.
     */
    private void destroyAudioPlayer() {
        try {
            if (sfPlayerservice != null) {
                sfPlayerservice.destroyPlayer();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always releases the player and stops the server first. With canEnable, the message replaces
     * the play controls and the controller is locked. Without it, the play button comes back,
     * along with "Watch Video" when there is a URL. For expired content, the message text is
     * updated without changing its visibility.
     */
    public void showOverlayText(boolean canEnable, String message) {
        destroyMediaPlayer(true);
        if (video_overlay_notification_txt != null) {
            if (canEnable) {
                video_overlay_notification_txt.setVisibility(View.VISIBLE);
                video_overlay_notification_txt.setText(message);
                canShowControls = false;
                video_start_play.setVisibility(View.GONE);
                video_overlay_text.setVisibility(View.GONE);
            } else {

                if (sMediaUrl.equals("")) {
                    video_start_play.setVisibility(View.VISIBLE);
                    video_overlay_text.setVisibility(View.GONE);
                } else {
                    if (sMediaUrl.contains(serverPath)) {
                        video_overlay_text.setText("Watch Video");
                    } else {
                        video_overlay_text.setText("Watch Video");
                    }

                    video_start_play.setVisibility(View.VISIBLE);
                    video_overlay_text.setVisibility(View.VISIBLE);
                }

                video_poster.setVisibility(View.VISIBLE);
                if (isContentExpired) {
                    // check for trial
                    if (isTrialVideo) {
                        video_overlay_notification_txt.setText(trialMsg);
                    } else {
                        video_overlay_notification_txt.setText(LicenceMsg);
                    }
                } else {
                    video_overlay_notification_txt.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * Reloads the item from an ActiWid and rebuilds sMediaUrl by the same rules as onCreate. A
     * licence type of "1" marks a trial whose length comes from recWget.time. An existing
     * controller gets its trial length in milliseconds: "30" becomes 30000, and "-1" becomes
     * -1000.
     */
    public void updateParams(ActiWid actiWid, boolean istrailer) {
        try {
            ActiWid recWget = actiWid;
            sID = recWget.sID;
            sMediaSize = recWget.sMediaSize;
            sMediaKey = recWget.sDrmKey;
            // When istrailer is true, sTrailer is used; when false, sFileName is used.
            sFileName = (istrailer ? recWget.sTrailer : recWget.sFileName);
            sMediaType = recWget.sCtype;
            if (sFileName.equals("") || sFileName.equalsIgnoreCase("na")) {
                sMediaUrl = "";
            } else if (!sFileName.startsWith("http")) {
                isLocalmedia = true;
                sMediaUrl = serverPath + sFileName + "?" + sMediaKey + "_xvx_" + sMediaSize;
                calcCurrentfilesize(sFileName, 20);
            } else {
                sMediaUrl = sFileName;
            }

            if (recWget.sCurrentLicenseType != null && recWget.sCurrentLicenseType.equals("1")) {
                isTrialVideo = true;
                trialDur = recWget.time;
            } else {
                isTrialVideo = false;
                trialDur = "-1";
            }
            try {
                if (mController != null) {
                    mController.isTrialVideo = isTrialVideo;
                    mController.trialDur = Integer.parseInt(trialDur) * 1000;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Audio never auto-rotates. Video rotates only when the play button is GONE, that is, once
     * playback has been started; INVISIBLE or a missing view returns false.
     */
    public boolean canAutoRotate() {
        if (sMediaType.equalsIgnoreCase("audio")) {
            return false;
        }
        if (video_start_play != null) {
            int visible = video_start_play.getVisibility();
            if (visible == View.VISIBLE) {
                return false;
            } else if (visible == View.GONE) {
                return true;
            }
        }
        return false;
    }

	/**
	 * Does nothing until playback has been started once. The ad timer is cancelled first so it
	 * cannot query a released player. The position is saved before release because saveseekpos
	 * reads mPlayer. The surface callback is removed so a released player is not tied to the
	 * surface. The server is stopped only when isdestroyserver is set and it is alive.
	 */
	public void destroyMediaPlayer(boolean isdestroyserver) {
		try {
			if (mediaInitiated) {
				destroyAdtimer();

				try {
					if (isLandscape) {
						ActionBarActivity localActionBarActivity = (ActionBarActivity) getActivity();
						if (localActionBarActivity != null) {
							ActMediaItem mainActivity = (ActMediaItem) localActionBarActivity;
							if (mainActivity != null) {
								clearFullscreenflags();
								mainActivity.setportarit();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				canShowControls = false;
				timeout = true;
				if (mController != null) {
					mController.hide();
				}

				video_poster.setVisibility(View.VISIBLE);
				video_start_play.setVisibility(View.VISIBLE);
				video_overlay_text.setVisibility(View.VISIBLE);
				video_prog_bar.setVisibility(View.GONE);
				if (mPlayer != null) {
					saveseekpos();
					try {
						mPlayer.release();
						mPlayer = null;
					} catch (Exception e) {
					}

					if (videoSurface != null && videoSurface.getHolder() != null) {
						videoSurface.getHolder().removeCallback(this);
						videoSurface.destroyDrawingCache();
					}
				}
				if (isdestroyserver && server != null && server.isAlive()) {
					server.closeAllConnections();
					server.stop();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    /**
     * Local media needs the server running before the player connects to it, so the server is
     * started only when it is missing or has stopped.
     */
    private void initMediaPlayer() {
        try {
            String url = sMediaUrl;
            // A cached file is encrypted: it plays through the local stream server, which
            // decrypts it.
            if (sMediaUrl.contains(serverPath) && (server == null || !server.isAlive())) {
                startServer();
            }

            if (sMediaUrl.contains(serverPath)) {
                if (mPlayer == null) {
                    mPlayer = new MediaPlayer();

                    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mPlayer.setDataSource(context, Uri.parse(url));
                    mPlayer.setOnPreparedListener(this);
                    mPlayer.setOnErrorListener(this);
                    mPlayer.setOnCompletionListener(this);
                    mPlayer.setOnInfoListener(this);
                    mPlayer.setOnSeekCompleteListener(this);
                    mPlayer.setOnVideoSizeChangedListener(this);
                    mPlayer.setOnBufferingUpdateListener(this);
                    mPlayer.setDisplay(videoSurface.getHolder());
                    mPlayer.prepareAsync();
                }
               
            }

            // Runs whenever the holder exists, including for local media set up just above.
            // reset() returns the player to idle so setDataSource may be called on it again, and
            // onPrepared follows the prepareAsync below.
            if (videoSurface != null && videoSurface.getHolder() != null) {
                videoSurface.getHolder().addCallback(this);
                if (mPlayer == null) {
                    mPlayer = new MediaPlayer();

                }
                if (mPlayer != null) {
                    mPlayer.reset();
                }
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setDataSource(context, Uri.parse(url));
                mPlayer.setOnPreparedListener(this);
                mPlayer.setOnErrorListener(this);
                mPlayer.setOnCompletionListener(this);
                mPlayer.setOnInfoListener(this);
                mPlayer.setOnSeekCompleteListener(this);
                mPlayer.setOnVideoSizeChangedListener(this);
                mPlayer.setOnBufferingUpdateListener(this);
                mPlayer.setDisplay(videoSurface.getHolder());
                mPlayer.prepareAsync();
            }

           
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * The server is created once and then started on each call; initMediaPlayer calls this only
     * when the server is missing or not alive. Failures are logged, and the player's connection
     * then fails in onError.
     */
    public void startServer() {
        try {
            if (server == null) {
                // The port must match the one in serverPath.
                server = new StreamServer(9145);
            }
            server.start();
        } catch (Exception e) {
            Log.e("Mediaplayer server ", " " + e);
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
    	if(surfaceholder!=null)
    	{
    	surfacecreted=true;
    	}
      
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {

    }

    /**
     * Can be called from any thread; the toast is always made on the UI thread.
     */
    public void showToastMessage(final String msg) {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Cancels the ad timer, tells the ad view, recycles the two images, and releases the player
     * and server only if playback was ever started. The static audio service reference is cleared
     * for every instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            destroyAdtimer();
            if (adView != null) {
                adView.onAdmEventDestroy();
            }
            if (video_poster != null) {
                video_poster.destroyDrawingCache();
                VCmsSDK.recycleImage(video_poster);
                video_poster = null;
            }
            if (video_start_play != null) {
                video_start_play.destroyDrawingCache();
                VCmsSDK.recycleImage(video_start_play);
                video_start_play = null;
            }

            if (mediaInitiated && mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
                if (server != null) {
                    server.closeAllConnections();
                    server.stop();
                }
            }
            sfPlayerservice = null;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;
    }

    /**
     * Saves only for local media that is fully downloaded (file length at least the declared size,
     * e.g. 10020 ≥ 10020), and only while playing at a position above 0. The milliseconds are
     * stored under sID. An unparsable size throws, and the exception is logged.
     */
    private void saveseekpos() {
        try {
            if (sMediaUrl.contains(serverPath)) {
                File MediaFile = new File(VCmsFileCache.getSavePath(getActivity()) + sFileName);
                long totlMsize = Long.parseLong(sMediaSize);
                if (MediaFile != null && MediaFile.exists() && totlMsize > 0 && (MediaFile.length() >= totlMsize)) {
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        int currentpos = mPlayer.getCurrentPosition();
                        if (currentpos > 0) {
                            VCmsSDK.saveSeekStatus(getActivity(), sID, "" + currentpos);
                        }
                    }
                }

            }
        } catch (Exception e) {
			Log.e("mediaplyer pos save"," "+e);
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            Log.e("MediaPlayer", "onCompletion called  : ");
            if(mPlayer!=null && mController!=null)
            {
				mController.updatePausePlay();
            }
        } catch (Exception e) {
            Log.e("MediaPlayer", "onCompletion called  error : " + e );
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			video_prog_bar.setVisibility(View.VISIBLE);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			video_prog_bar.setVisibility(View.GONE);
		}
        return false;
    }

    /**
     * A new controller is built on every prepare because it takes the trial settings in its
     * constructor. setSurfaceSize must run here, since the video dimensions are known only after
     * preparation. Ad tracking starts after mPlayer.start() because trackAdtime checks isPlaying.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            mediaduration = mp.getDuration();
            mController = new VideoControllerView(context, sMediaType, isTrialVideo, trialDur);
            mController.setmediaInf(totalMediasize, currDownloadedsize, isLocalmedia);
            mController.setMediaPlayer(this, sMediaType);
            mController.setAnchorView((FrameLayout) rootView.findViewById(R.id.videoSurfaceContainer));

            LoadSubtitle();

            setSurfaceSize();

            video_prog_bar.setVisibility(View.INVISIBLE);
            mPlayer.start();
            mController.show(0);
            if (sMediaUrl.contains(serverPath)) {
                trackAdtime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Assumes a prepared mPlayer and an existing mController. After a full download
     * (isAftfullplay) of local media, it jumps to previousPosition; a non-numeric or zero value
     * means no seek.
     */
    public void seektoPrevious(boolean isAftfullplay) {

        mPlayer.start();
        mController.show(0);
        if (isAftfullplay && sMediaUrl.contains(serverPath)) {
            int seek = 0;
            try {
                seek = Integer.parseInt(previousPosition);
            } catch (Exception e) {
            }
            if (seek > 0) {
                mPlayer.seekTo(seek);
            }
        }
    }

    @Override
    public void onDestroyView() {
        try {
            if (video_poster != null) {
                video_poster.destroyDrawingCache();
                video_poster = null;
            }
            if (video_start_play != null) {
                video_start_play.destroyDrawingCache();
                video_start_play = null;
            }

            Log.e("fragment ", "destroy ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        try {
            // Full-sensor orientation is requested again on every resume.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            if (adView != null) {
                adView.onAdmEventResume();
            }
        } catch (Exception e) {
            Log.e("fragment resume exception", "msg :: " + e.getMessage());
        }
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Records the new orientation and resets both the container and the surface to
        // MATCH_PARENT, replacing the sizes set by setSurfaceSize or onVideoSizeChanged. The
        // controller then updates its fullscreen state. Exceptions are dropped.
        try {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isLandscape = true;
                toggleHideyBar();
            } else {
                clearFullscreenflags();
                isLandscape = false;
            }
            FrameLayout container = (FrameLayout) rootView.findViewById(R.id.videoSurfaceContainer);

			FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) container.getLayoutParams();
			fl.width = FrameLayout.LayoutParams.MATCH_PARENT;
			fl.height = FrameLayout.LayoutParams.MATCH_PARENT;
			container.setLayoutParams(fl);

			videoSurface.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
			videoSurface.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;

            container.requestLayout();

            videoSurface.requestLayout();

            if (mController != null) {
                mController.updateFullScreen();
            }
        } catch (Exception e) {
        }

        super.onConfigurationChanged(newConfig);

    }

    /**
     * Fits the width first and shrinks to the height only if needed. Example: a 1280x720 video in
     * a 1080x1920 parent gives 1080x607. A 640x480 video in a 1920x1080 parent first gives a
     * height of 1440, which is over 1080, so the result becomes 1440x1080.
     */
    private void setSurfaceSize() {
        float vw = mPlayer.getVideoWidth();
        float vh = mPlayer.getVideoHeight();
        View parent = (View) videoSurface.getParent();
        float pw = parent.getWidth();
        float ph = parent.getHeight();
        float nvh = 0.0f;
        float nvw = 0.0f;
        ViewGroup.LayoutParams lp = videoSurface.getLayoutParams();
        nvw = pw;
        nvh = (vh / vw) * nvw;
        lp.width = (int) nvw;
        lp.height = (int) nvh;
        if (lp.height > ph) {
            nvh = ph;
            nvw = (vw / vh) * nvh;
            lp.width = (int) nvw;
            lp.height = (int) nvh;
        }
        videoSurface.setLayoutParams(lp);
    }

    @Override
    public int getCurrentPosition() {
        try {
            return mPlayer.getCurrentPosition();

        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        try {
            return mediaduration;

        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public boolean isPlaying() {
        try {
            return mPlayer.isPlaying();

        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void pause() {
        try {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
            }
        } catch (Exception e) {
            Log.e("fragment pause ", "msg :: " + e.toString());
        }
    }

    @Override
    public void seekTo(int time) {
        try {
            if (mPlayer != null) {
                mPlayer.seekTo(time);
            }
        } catch (Exception e) {
            Log.e("Mediaplyer seek error", "" + e);
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
        	canShowControls = false;
        	if (adView != null) {
        		adView.onAdmEventPause();
        	}
        	destroyMediaPlayer(true);
        } catch (IllegalStateException e) {
            Log.e("fragment onpause exception", "msg ::" + e);
        } catch (Exception e) {
            Log.e("fragment onpause exception", "msg ::" + e);
        }

        super.onPause();
    }

    @Override
    public void start() {
        try {
            if (mPlayer != null) {
                mPlayer.start();
            }

        } catch (Exception e) {
			Log.e("MediaPlayer error ",""+e);
        }
    }

    @Override
    public void resume() {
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
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return isLandscape;
    }

    @Override
    public void toggleFullScreen() {
        try {
            ActionBarActivity mainActivity = null;
            ActionBarActivity localActionBarActivity = (ActionBarActivity) getActivity();
            if (localActionBarActivity != null) {
                mainActivity = (ActMediaItem) localActionBarActivity;
                if (mainActivity != null) {
                    if (isLandscape) {
                        clearFullscreenflags();
                        ((ActMediaItem) mainActivity).setportarit();
                    } else {
                        ((ActMediaItem) mainActivity).setland();
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            Log.e("MediaPlayer", "what : " + what);
			if (sMediaUrl.contains(serverPath)) {
				if (what == 261) {
					showToastMessage("Unable to play this video please try again later");
				}
				if (mPlayer != null && !mPlayer.isPlaying() && what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
					try {
						showToastMessage("Unable to play this video please try again later");
						Log.e("MediaPlayer", "else condition called  : ");
					} catch (Exception e) {
						Log.e("MediaPlayer", "Exception  : " + e);
					}

				} else {
					if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
						showToastMessage("Unable to play this video please try again later");
					}
				}
			} else {
				if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
					showToastMessage("Unable to play this video please try again later");
				}
			}
		} catch (Exception e) {
			Log.e("MediaPlayer", "exception  : " + e);
        }

        return true;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public void castScreen() {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        try {
            if (mp != null && videoSurface != null && videoSurface.getHolder() != null) {

                int w = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                int h = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                int newheigt = (int) (((float) height / width) * w);
                float calwidht = (float) width / height;
                int newWidth = w;

                if (newheigt > h) {
                    newheigt = h;
                    newWidth = (int) (calwidht * newheigt);
                }
                ViewGroup.LayoutParams lp = videoSurface.getLayoutParams();
                lp.width = newWidth;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                videoSurface.setLayoutParams(lp);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    // Polls the playback position and shows the first unshown ad slot within 5 seconds of it.
    private void trackAdtime() {
        try {
            mAdWid = VCmsSDK.getInstance(getActivity()).mAdWid;
            if (sMediaUrl.contains(serverPath)) {
                if (mPlayer != null && mPlayer.isPlaying()) {
                    adTimer = new Timer();
                    // Runs on the Timer's own thread every millisecond. Example: for a slot at
                    // 60000 ms and a position of 57000 ms, 60000 < 62000 and 60000 > 52000, so the
                    // slot is shown. The window is open at both ends, ±5000 ms.
                    adTimer.scheduleAtFixedRate(new TimerTask() {

                        @Override
                        public void run() {
                            try {
                                if (!isAdTime && mPlayer != null && mPlayer.isPlaying()) {
                                    int currpositon = mPlayer.getCurrentPosition();

                                    for (int i = 0; i < mAdWid.mAdslots.size(); i++) {

                                        int intiatetime = (int) mAdWid.mAdslots.get(i).iMilliSec;

                                        if (intiatetime < currpositon + 5000 && intiatetime > currpositon - 5000) {
                                            // Only the first unshown slot in range is taken.
                                            // isAdTime blocks further checks until the ad ends
                                            // (resetads).
                                            if (!mAdWid.mAdslots.get(i).bisAdshown) {
                                                isAdTime = true;
                                                showAd(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1, 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onVideoAdcompleted() {
        // Each ad ends by clearing isAdTime and resuming the video, so the timer can pick the next
        // slot. The slot just shown is skipped because showAd marked it bisAdshown.
        resetads();
    }

    /** Removes the ad view and goes on with the video. */
    public void resetads() {
        if (adView != null) {
            mVideoContainer.removeView(adView);
            adView.destroy();
            adView = null;
        }
        isAdTime = false;
        start();
        if (mController != null) {
            mController.updatePausePlay();
        }
    }

    public void onVideoAderror() {
        resetads();
    }

    public void onVideoAdskipped() {
    }

    public void onVideoAdResume() {

    }

    /**
     * cancel stops further runs and purge drops the cancelled task. The field keeps the cancelled
     * Timer until the next onPrepared replaces it.
     */
    private void destroyAdtimer() {
        try {
            if (adTimer != null) {
                adTimer.cancel();
                adTimer.purge();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the player like destroyMediaPlayer, but the ad timer is left running and the
     * poster, play button and overlay text are not restored, so the caller decides what to show.
     */
    public void pauseMainvideo(boolean isdestroyserver) {
        try {
            if (mediaInitiated) {

                try {
                    if (isLandscape) {
                        ActionBarActivity localActionBarActivity = (ActionBarActivity) getActivity();
                        if (localActionBarActivity != null) {
                            ActMediaItem mainActivity = (ActMediaItem) localActionBarActivity;
                            if (mainActivity != null) {
                                clearFullscreenflags();
                                mainActivity.setportarit();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                canShowControls = false;
                timeout = true;
                if (mController != null) {
                    mController.hide();
                }
                video_prog_bar.setVisibility(View.GONE);
                if (mPlayer != null) {
                    saveseekpos();
                    try {
                        mPlayer.release();
                        mPlayer = null;
                    } catch (Exception e) {
                    }
                    if (videoSurface != null && videoSurface.getHolder() != null) {
                        videoSurface.getHolder().removeCallback(this);
                        videoSurface.destroyDrawingCache();
                    }
                }
                if (isdestroyserver && server != null && server.isAlive()) {
                    server.closeAllConnections();
                    server.stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("NewApi")
    private void clearFullscreenflags() {
    }

    @SuppressLint("NewApi")
    public void toggleHideyBar() {
    }

    /**
     * Converts dp to pixels at the screen density; for example, 16 dp at density 2.0 is 32 px.
     */
    private int px(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    @Override
    public void destroyPlayer() {
        ((ActMediaItem) getActivity()).destroyAndInvlidateLicense();
    }

    /** Runs on the ad Timer's thread: the slot's ad is shown on the UI thread. */
    private void showAd(final int index) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The slot is marked shown before anything can fail, so a failing ad is never
                    // retried. Any exception calls resetads, which resumes the video.
                    VpaidAd slot = mAdWid.mAdslots.get(index);
                    slot.bisAdshown = true;
                    if (!slot.sPartnerID.equals("")) {
                        EvsalinView.vSetParID(slot.sPartnerID);
                    }
                    adView = new EvsalinView(getActivity(), slot.sEvsalinAppID, Integer.parseInt(slot.sAdType), new AdCallback());
                    mVideoContainer.addView(adView);
                    pause();
                    adView.startfetch();
                } catch (Exception e) {
                    e.printStackTrace();
                    resetads();
                }
            }
        });
    }

    /**
     * Maps EvsalinView events onto this fragment: completion and each failure case end in
     * resetads. Clicks and load notices are ignored.
     */
    private class AdCallback implements EvsalinViewCallback {
        @Override
        public void onAdmAdReady(EvsalinView v) {
            // The render type is recorded on every ready event, and only ads of type 2 are shown
            // through showInterstitial.
            currentADrenderType = v.getAdInstance().getRenderType();
            if (v.getAdType() == 2) {
                v.showInterstitial(getActivity());
            }
        }

        @Override
        public void onAdmCompleted(EvsalinView v) {
            // EvsalinView cancels its dialog only after this callback returns, and resetads
            // destroys the view (dropping that dialog): the reset waits until then.
            mVideoContainer.post(new Runnable() {
                @Override
                public void run() {
                    onVideoAdcompleted();
                }
            });
        }

        @Override
        public void onAdmNoAd(EvsalinView v) {
            onVideoAderror();
        }

        @Override
        public void onAdmException(EvsalinView v, Exception e) {
            onVideoAderror();
        }

        @Override
        public void onAdmErrorNoNetwork(EvsalinView v) {
            onVideoAderror();
        }

        @Override
        public void onAdmIllegalHttpStatusCode(EvsalinView v, int statusCode, String headers) {
            onVideoAderror();
        }

        @Override
        public void onAdmAdClicked(EvsalinView v) {
        }

        @Override
        public void onAdmAdLoaded(EvsalinView v, boolean hasAd) {
        }
    }

    private void LoadSubtitle() {
    }

    
}
