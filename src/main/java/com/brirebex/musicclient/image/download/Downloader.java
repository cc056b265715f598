package com.brirebex.musicclient.image.download;

public interface Downloader {
	/***
	 * download image
	 * 
	 * @param url
	 * @param key
	 * @return the downloaded bytes
	 */
	byte[] download(String url, String key);

}
