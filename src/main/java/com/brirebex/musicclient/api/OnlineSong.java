/*
 * Holder for a song's name, singer, id and mp3 address, plus four image strings. Each image getter
 * and setter pair shares a field whose name differs from its own: getOriginal and setOriginal use
 * large, getSmall and setSmall use original, getMedium and setMedium use small, and getLarge and
 * setLarge use medium. A value set through one pair therefore comes back only through that same
 * pair.
 */
package com.brirebex.musicclient.api;

public class OnlineSong {

	private String original;
	private String small;
	private String medium;
	private String large;

	public String getOriginal() {
		return large;
	}

	public void setOriginal(String large) {
		this.large = large;
	}

	public String getSmall() {
		return original;
	}

	public void setSmall(String original) {
		this.original = original;
	}

	public String getMedium() {
		return small;
	}

	public void setMedium(String small) {
		this.small = small;
	}

	public String getLarge() {
		return medium;
	}

	public void setLarge(String medium) {
		this.medium = medium;
	}

	// A song of the carrier's ringtone catalogue (ApiUtils.parseSongs); mp3Url is its trial
	// address, fetched when it is first played.
	private String songName;
	private String singerName;
	private String songId;
	private String mp3Url;

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getSongId() {
		return songId;
	}

	public void setSongId(String songId) {
		this.songId = songId;
	}

	public String getMp3Url() {
		return mp3Url;
	}

	public void setMp3Url(String mp3Url) {
		this.mp3Url = mp3Url;
	}
}
