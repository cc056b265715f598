package com.brirebex.musicclient.model;

/**
 * A user shown with a song: one who collected it, claimed it first or played it most. Filled by
 * the song screen's response handlers from the user JSON (uid, nickname, photourl); time is in
 * milliseconds.
 */
public class CollectItem {
	public String uid;
	public String nickname;
	public String photoUrl;
	public long time;
}
