/*
 * Holder for one banner entry's song details, picture and count. Title can be set but has no
 * getter.
 */
package com.brirebex.musicclient.api;

public class BannerItem {
	private String title;
	private String artist;
	private String lrc;
	private String album;
	private String url;
	private String tag;
	private int count;
	private String picUrl;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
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

	public String getPicUrl() {
		return picUrl;
	}

	/**
	 * The suffix is added to the argument, so the stored value is never the raw input: "x" becomes
	 * "x&pic_type=android", and null becomes "null&pic_type=android".
	 */
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl + "&pic_type=android";
	}

	public String getLrc() {
		return lrc;
	}

	public void setLrc(String lrc) {
		this.lrc = lrc;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
