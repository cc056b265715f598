/*
 * Holder for one song result: code, title, pictures, publish date and play count, filled by
 * SongParser.
 */
package com.brirebex.musicclient.api;

public class SongInfo {
	private String itemCode;
	private String title;
	private String picUrl;
	/**
	 * pubDate is kept as the reply's raw string, with no date parsing.
	 */
	private String pubDate;
	private int playTimes;
	private String bigPicUrl;
	/**
	 * Duration, rank and artist have no setters, so they keep 0, 0 and null on every instance.
	 */
	private int duration;
	private int rank;
	private String artist;

	public String getItemCode() {
		return itemCode;
	}

	public void setPlayTimes(int playTimes) {
		this.playTimes = playTimes;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public int getPlayTimes() {
		return playTimes;
	}

	public void setBigPicUrl(String bigPicUrl) {
		this.bigPicUrl = bigPicUrl;
	}

	public String getBigPicUrl() {
		return bigPicUrl;
	}

	public int getRank() {
		return rank;
	}

	public int getDuration() {
		return duration;
	}

	public String getArtist() {
		return artist;
	}
}
