/*
 * Holds static base URLs for recognition, text search, MP3 link lookup and recommendation
 * requests, the last two ending where a query value is appended.
 */
package com.brirebex.musicclient.download;

//GET歌曲识别接口
public class MusicHunterGet2ApiImpl implements MusicHunterGet2Api
{
	
	private static String GET_API = "http://203.0.113.10:5080/";
	private static String TEXT_SEARCH_GET_API = "http://203.0.113.20:8084/";

	/**
	 * A track md5 is appended directly after "md5=".
	 */
	private static String MP3_URL_GET_API = "http://music.example/musicData/getmp3Link.php?md5=";
	
	private static String GET_SHOW =  "http://music.example/musicRec/rec.php?rec_num=9&rec_input=sampleuser:";
}
