/*
 * Holds one entry of the player service's queue: its URL, type, title and image URL, the artist
 * read from metadata, and its loading, playing or paused state.
 */
package com.welritro.aptifun.videoplayer;

public class MusicItem {
	public String mediaURL;
	public String mediaArtist = "<unknown>";
	public String mediaType;
	public String mediaTitle;
	public String imgUrl;
	public int mediaState = KMPlayerservice.MEDIA_STATE_PAUSED;
	

	public MusicItem(String url, String type,String title,String imageurl) {
		super();
		this.mediaURL = url;
		this.mediaType = type;
		this.mediaTitle = title;
		this.imgUrl = imageurl;
	}
}
