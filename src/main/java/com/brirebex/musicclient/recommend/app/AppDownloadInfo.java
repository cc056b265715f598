package com.brirebex.musicclient.recommend.app;

/**
 * The settings screen's name for the download info; the same class as
 * {@link com.brirebex.musicclient.recommend.model.AppDownloadInfo}, so its list entries can be
 * handed to the download code that takes the model one.
 */
public class AppDownloadInfo extends com.brirebex.musicclient.recommend.model.AppDownloadInfo {
	private static final long serialVersionUID = 1L;
}
