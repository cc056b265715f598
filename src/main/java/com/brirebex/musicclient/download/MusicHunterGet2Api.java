/*
 * String constants: two encoding codes and four field keys that select title, album, artist or
 * lyrics text search.
 */
package com.brirebex.musicclient.download;

/**
 * encoding取值: mp31(mp3类型格式), ogg2(ogg类型格式)
 */
public interface MusicHunterGet2Api {
	
	public static final String ENCODING_MP3 = "mp31";
	public static final String ENCODING_OGG = "ogg2";
	
	public static final String TEXT_SEARCH_TITLE = "f_title";
	public static final String TEXT_SEARCH_ALBUM = "f_album";
	public static final String TEXT_SEARCH_ARTIST = "f_artist";
	public static final String TEXT_SEARCH_LYRICS = "f_lyrics";

}
