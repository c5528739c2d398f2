/*
 * Writes a response body of known length straight to the socket, passing each chunk and its stream
 * offset to the media item's blockDecrypt before writing it.
 */
package com.welritro.aptifun.videoplayer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

public class NonBufferedResponse extends NanoHTTPD.Response {
	/**
	 * Stream offset of the next byte to send. It advances by each chunk's size, so blockDecrypt
	 * always receives that chunk's position.
	 */
	private Long currentPos;
	private Long available;
	private MediaItem mMediaItem;
	
	public NonBufferedResponse(NanoHTTPD.Response.Status status, String mimeType,
			InputStream data,Long available,Long currentPos,MediaItem mediaItem) {
		super(status, mimeType, data);
		this.available = available;
		this.currentPos = currentPos;
		this.mMediaItem = mediaItem;
	}
	
	  /**
     * Sends given response to the socket.
     */
    protected void sendAsFixedLength(OutputStream outputStream, PrintWriter pw) throws IOException {
    	// Starts from the available byte count when there is a body, and from 0 otherwise.
    	long tempPending = (data != null ? 
    			available.longValue(): 0L);
        String range = header.get("Content-Range");
        
        if (range != null) {
        	if (range.startsWith("bytes ")) {
                range = range.substring("bytes ".length());
            }
        	// For example, a Content-Range of "bytes 100-999/1000" with 1000 bytes available gives
        	// start 100 and a Content-Length of 900.
        	String startFrom = range.split("-")[0];
        	long start = Long.valueOf(startFrom);
        	pw.print("Content-Length: " + (tempPending-start) + "\r\n");
        } else {
        	 pw.print("Content-Length: "+tempPending+"\r\n");
        }

        pw.print("\r\n");
        pw.flush();

        

        // A HEAD request receives only the headers.
        if (requestMethod != NanoHTTPD.Method.HEAD && data != null) {
            int read = 0;
            byte[] buff = new byte[8*1024];
            // Each read is capped at 8 KiB and at the bytes still pending. The loop ends when
            // nothing is pending or when read returns 0 or -1.
            while ( tempPending>0 && (read = data.read(buff, 0, ( (tempPending > 8*1024 ) ? (8*1024) : (int) tempPending ))) > 0 )
            {
            	outputStream.write(mMediaItem.blockDecrypt(currentPos,buff, read), 0, read);
            	tempPending     -= read;
            	currentPos += read;
            }
            
        }
        
    }
	
    
}
