/*
 * Plain holder for one media store audio row; the scanner fills every field through the setters
 * and nothing here checks or copies the values.
 */
package com.brirebex.musicclient.util;

/**
 * One song found on the device by LocalSongScanner, handed to PlaylistHelper.insertLocalSongs to
 * be stored in the playlist database.
 */
public class LocalSong {
	/**
	 * The row's media store _ID.
	 */
	private long id;
	private String title;
	private String artist;
	private String album;
	/**
	 * The media store ALBUM_ID, kept apart from the album name.
	 */
	private long albumId;
	/**
	 * The file path from the DATA column.
	 */
	private String path;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
