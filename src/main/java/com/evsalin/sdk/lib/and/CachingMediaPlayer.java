package com.evsalin.sdk.lib.and;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Plays media from a copy of a partly downloaded cache file, so playback can begin before the
 * download finishes.
 */
public class CachingMediaPlayer extends MediaPlayer {

    ProgressBar progressBar;
    private ImageView controlView;
    private TextView statusView;
    private long durationSeconds;

    private Context context;
    private boolean autoPlay = false;

    /**
     * Controls the pause state.
     */
    private boolean paused;

    File downloadFile;
    int downloadedSeconds = 0;

    /**
     * Stored by initAsync; no shown code reads it.
     */
    long startOffset;

    /**
     * Created on the constructing thread, so posted tasks run on that thread's looper.
     */
    private final Handler handler = new Handler();

    /**
     * Index used to build the cache file names.
     */
    private int fileIndex = 0;

    public CachingMediaPlayer(Context context, TextView statusView, ImageView controlView, Button seekButton, ProgressBar progressBar, boolean autoPlayVal) {
        this.context = context;
        this.statusView = statusView;
        this.controlView = controlView;
        this.progressBar = progressBar;
        this.autoPlay = autoPlayVal;
    }

    /**
     * The player is fed a file descriptor rather than a path, and prepare() blocks until the file
     * is parsed.
     */
    private void loadSource(
            File pathToMedia) throws IOException {
        setOnErrorListener(new MediaErrorListener(this));
        FileInputStream input = new FileInputStream(pathToMedia);
        try {
            // the player keeps its own descriptor: this one may be closed once the call returns
            setDataSource(input.getFD());
        } finally {
            input.close();
        }
        prepare();
    }

    final void setStatusText(String statusText) {
        if (statusView != null)
            statusView.setText(statusText);
    }

    /**
     * Pauses the player if a pause was requested. Returns false when it
     * paused, true when work may go on.
     */
    private boolean pauseIfRequested() {
        // Stays true once set; nothing shown clears it, so later calls keep pausing.
        if (paused) {
            pause();
            return false;
        } else {
            return true;
        }
    }

    private void postProgressUpdate() {
        Runnable publishDownloadProgress = new ProgressUpdateTask(this);
        handler.post(publishDownloadProgress);
    }

    /**
     * Swaps in a fresh copy of the growing download and resumes from the same position, so newly
     * fetched bytes become playable.
     */
    final void reloadContent() {

        try {

            boolean wasPlaying = isPlaying();

            // Remember your position
            int position = getCurrentPosition();

            // The copy loaded last, one index below the next one.
            File loadedFile = new File(context.getCacheDir(), ("playingMedia" + (fileIndex - 1) + ".dat"));

            File nextLoadedFile = new File(context.getCacheDir(), ("playingMedia" + fileIndex + ".dat"));
            // Moving past the current index keeps the next copy from overwriting this one.
            fileIndex++;

            // The copy is only removed when the JVM exits normally.
            nextLoadedFile.deleteOnExit();
            copyFile(downloadFile, nextLoadedFile);

            // Pause it
            pause();

            // Reload content
            loadSource(nextLoadedFile);

            // Continue from where you left off
            seekTo(position);

            // Check whether playback has almost reached the end
            boolean finished = getDuration() - getCurrentPosition() <= 1000;

            // Start again if you need to
            if (wasPlaying || finished) {
                start();
            }

            // Deletes the copy played before this one; the player now reads the new copy.
            loadedFile.delete();

        } catch (Exception e) {
            Log.e(getClass().getName(), "Error updating to newly loaded content.", e);
        }
    }

    /**
     * Posts an update to listeners indicating download progress.
     */
    private void postDownloadProgress() {
        Runnable publishDownloadProgress = new DownloadProgressTask(this);
        handler.post(publishDownloadProgress);
    }

    /**
     * Posts an update to listeners indicating that the download is complete.
     */
    private void postDownloadComplete() {
        Runnable publishDownloadComplete = new DownloadCompleteTask(this);
        handler.post(publishDownloadComplete);
    }

    /**
     * Prepares the next file for play.
     */
    public void playBuffered() {
        try {
            File nextLoadedFile = new File(context.getCacheDir(), ("playingMedia" + fileIndex + ".dat"));
            fileIndex++;
            copyFile(downloadFile, nextLoadedFile);
            Log.e(getClass().getName(), "Buffered File path: " + nextLoadedFile.getAbsolutePath());
            Log.e(getClass().getName(), "Buffered File length: " + nextLoadedFile.length());
            loadSource(nextLoadedFile);
            start();
            updateProgress();
            // Only reached after a successful start, so the control stays disabled if loading
            // fails.
            controlView.setEnabled(true);
        } catch (IOException e) {
            Log.e(getClass().getName(), "Error initializing the MediaPlayer.", e);
            return;
        }
    }

    public void downloadAsync(EvsalinVideoView evsalinVideoView, String urlStr, File file) {
        try {
            Thread thread = new Thread(new ViewDownloadTask(this, urlStr, file, evsalinVideoView));
            thread.start();
        } catch (Exception e) {
            evsalinVideoView.setDownloadStatus(false, "");
        }
    }

    /**
     * Copy a file from Location A to Location B
     *
     * @param oldLocation Existing file to copy
     * @param newLocation new copy of file
     * @throws IOException if the source is missing or the copy fails
     */
    public void copyFile(File oldLocation, File newLocation) throws IOException {

        // The copy overwrites newLocation (append is false) and reads until end of stream.
        if (oldLocation.exists()) {
            BufferedInputStream reader = new BufferedInputStream(new FileInputStream(oldLocation));
            BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(newLocation, false));
            try {
                byte[] buff = new byte[8192];
                int numChars;
                while ((numChars = reader.read(buff, 0, buff.length)) != -1) {
                    writer.write(buff, 0, numChars);
                }
            } catch (IOException ex) {
                // Replaces the original exception, so its cause is not kept.
                throw new IOException("IOException when transferring " + oldLocation.getPath() + " to " + newLocation.getPath());
            } finally {
                // reader is never null here; the writer is closed first so its buffered bytes are
                // flushed before the source is released.
                if (reader != null) {
                    try {
                        writer.close();
                        reader.close();
                    } catch (IOException ex) {
                        Log.e(getClass().getName(), "Error closing files when transferring " + oldLocation.getPath() + " to " + newLocation.getPath());
                    }
                }
            }
        } else {
            throw new IOException("Old location does not exist when transferring " + oldLocation.getPath() + " to " + newLocation.getPath());
        }
    }

    /**
     * Downloads the content at the given URL to the local cache.
     *
     * @param urlStr the url to be downloaded to the local cache.
     * @throws IOException if the download fails
     */
    public void downloadToCache(String urlStr) throws IOException {

        URL url = new URL(urlStr);
        // Create the URLConnection
        URLConnection urlConnection = url.openConnection();
        urlConnection.connect();

        InputStream inputStream = urlConnection.getInputStream();

        if (inputStream == null) {
            Log.e(getClass().getName(), ("Unable to create InputStream for mediaUrl:" + urlStr));
        }

        // Always the same name, so a new download replaces the previous one.
        downloadFile = new File(context.getCacheDir(), ("downloadingMedia.dat"));

        if (downloadFile.exists()) {
            downloadFile.delete();
        }

        FileOutputStream outputStream = new FileOutputStream(downloadFile);
        // Transfer buffer
        byte[] buf = new byte[16384];
        int total = 0;
        do {
            int numread = inputStream.read(buf);
            if (numread <= 0) {
                break;
            }
            outputStream.write(buf, 0, numread);
            total += numread;
            // Counts 1000 bytes as one "second": 16384 bytes read gives 16. This is a byte-based
            // estimate, not media time.
            int seconds = total / 1000;
            downloadedSeconds = seconds;
            postProgressUpdate();
            postDownloadProgress();
        } while (pauseIfRequested());
        inputStream.close();
        // Completion is posted only when no pause was requested, so a paused download never
        // reports complete.
        if (pauseIfRequested()) {
            postDownloadComplete();
        }
    }

    /**
     * Asynchronously initializes the MediaPlayer.
     *
     * @param urlStr      the URL of the media resource to be played.
     * @param startOffset the playback start offset
     * @param duration    the length of the media in seconds
     */
    public void initAsync(
            String urlStr,
            long startOffset,
            long duration) {

        this.startOffset = startOffset;
        this.durationSeconds = duration;
        Runnable initTask = new PlayerInitTask(this, urlStr);
        new Thread(initTask).start();
    }

    /**
     * Asynchronously downloads a URL to a file, only if isVisible is set.
     */
    public void downloadInBackground(String urlStr, File file, boolean isVisible) {
        if (!isVisible)
            return;

        try {
            Thread thread = new Thread(new DelayedDownloadTask(this, urlStr, file));
            thread.start();
        } catch (Exception e) {
            //we failed, don't bother to cache, we can't
        }
    }

    /**
     * Updates the progress bar, and schedules another update at an appropriate
     * time in the future.
     */
    public void updateProgress() {
        float secondsCurrent = getCurrentPosition() / 1000.0f;
        // durationSeconds must be non-zero; with 0 the float division yields infinity or NaN.
        // Example: 30000 ms into a 60 s clip gives 50.
        float progress = secondsCurrent / durationSeconds;
        progressBar.setProgress((int) (progress * 100.0f));

        // The one-second tick stops rescheduling once playback stops.
        if (isPlaying()) {
            Runnable updateTask = new ProgressTickTask(this);
            handler.postDelayed(updateTask, 1000);
        }
    }

    /**
     * Pauses the download and playback operations.
     */
    public void pausePlayback() {
        // Sets the flag first, so the download loop also stops at its next check.
        controlView.setEnabled(false);
        paused = true;
        pauseIfRequested();
    }
}
