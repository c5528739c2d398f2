/*
 * Serves cached media files by name over local HTTP. The query part before "_xvx_" is the drm key
 * and the part after it is the stored file size. serve checks the name, works out the plaintext
 * length, and reads the start offset from a Range header. It then opens the file past the header
 * and that offset, and hands the stream and a MediaItem for the key to a NonBufferedResponse. Any
 * exception gives a 500 reply.
 */
package com.welritro.aptifun.videoplayer;

import android.util.Log;

import com.welritro.cms.front.and.SFApplication;
import com.welritro.cms.front.and.core.VCmsFileCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

/**
 * Local stream server for cached media: GET /<cached file>?<drm key>_xvx_<file size> answers
 * the decrypted media from the download folder. Positions and sizes the player sees are
 * plaintext ones: the 20-byte file header is skipped.
 */
public class StreamServer extends NanoHTTPD {
	private static final int HEADER_SIZE = 20;
	private static final String MIME = "application/octet-stream";

	public StreamServer(int port) {
		super(port);
	}

	@Override
	public Response serve(String uri, Method method, Map<String, String> headers, Map<String, String> parms) {
		try {
			String fileName = uri.startsWith("/") ? uri.substring(1) : uri;
			File mediaFile = new File(VCmsFileCache.getSavePath(SFApplication.mContext) + fileName);
			String query = parms.get(QUERY_STRING_PARAMETER);
			// Empty names, names with a slash, absent files and queries without the separator all
			// get a 404, so only plain names in the save folder are served.
			if (fileName.equals("") || fileName.contains("/") || !mediaFile.isFile() || query == null || !query.contains("_xvx_")) {
				return new Response(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
			}
			String[] keySize = query.split("_xvx_");
			long total;
			try {
				// The query size includes the header: "key_xvx_1020" gives 1000 plaintext bytes. A
				// missing or non-numeric size falls back to the file's length.
				total = Long.parseLong(keySize[1]) - HEADER_SIZE;
			} catch (Exception e) {
				total = mediaFile.length() - HEADER_SIZE;
			}
			long start = 0;
			String range = headers.get("range");
			if (range != null && range.startsWith("bytes=")) {
				// Only the first number is read: "bytes=500-799" starts at 500, "bytes=-300" at 0,
				// and every reply runs to the end.
				String from = range.substring("bytes=".length()).split("-")[0].trim();
				start = from.equals("") ? 0 : Long.parseLong(from);
			}
			if (start >= total) {
				Response r = new Response(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
				r.addHeader("Content-Range", "bytes */" + total);
				return r;
			}
			InputStream in = new FileInputStream(mediaFile);
			// skip may move less than asked, so it loops, and stops once the stream moves no
			// further.
			long skip = HEADER_SIZE + start;
			while (skip > 0) {
				long skipped = in.skip(skip);
				if (skipped <= 0) {
					break;
				}
				skip -= skipped;
			}
			MediaItem mediaItem = new MediaItem(keySize[0]);
			NonBufferedResponse r;
			if (range != null) {
				r = new NonBufferedResponse(Response.Status.PARTIAL_CONTENT, MIME, in, total, start, mediaItem);
				// With start 500 of 1000, this gives "bytes 500-999/1000".
				r.addHeader("Content-Range", "bytes " + start + "-" + (total - 1) + "/" + total);
			} else {
				r = new NonBufferedResponse(Response.Status.OK, MIME, in, total, start, mediaItem);
			}
			r.addHeader("Accept-Ranges", "bytes");
			return r;
		} catch (Exception e) {
			Log.e("StreamServer", " " + e);
			return new Response(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, "Internal error");
		}
	}
}
