/*
 * Downloads a URL into a given file on a new thread after a fixed delay;
 * CachingMediaPlayer.downloadInBackground starts it. Every failure, an interrupted sleep included,
 * is swallowed, so the caller learns nothing of the outcome.
 */
package com.evsalin.sdk.lib.and;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

class DelayedDownloadTask implements Runnable {

    final CachingMediaPlayer player;
    private final String url;
    private final File target;

    DelayedDownloadTask(CachingMediaPlayer player, String url, File target) {
        this.player = player;
        this.url = url;
        this.target = target;
    }

    @Override
    public void run() {

        // The 10000 ms sleep holds the download back ten seconds; an interruption only ends the
        // wait early, and the download still runs.
        try {
            // First sleep for 10 secs.
            Thread.sleep(10000);
        } catch (Exception e) {
        }

        try {
        URL uri = new URL(url);

        URLConnection connection = uri.openConnection();
        connection.connect();
        try (InputStream input = new BufferedInputStream(uri.openStream(), 8192);
                OutputStream output = new FileOutputStream(target)) {
        byte data[] = new byte[1024];
        // Copies in 1024-byte chunks until read returns -1 at end of stream.
        int len;
        // The streams are closed on success and on failure alike.
        while ((len = input.read(data)) != -1) {
            output.write(data, 0, len);
        }
        output.flush();
        }

        } catch (Exception e) {
            //we failed, don't bother to cache, we can't
        }
    }
}
