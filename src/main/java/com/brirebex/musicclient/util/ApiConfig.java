package com.brirebex.musicclient.util;

/**
 * Server addresses that several screens share. The hosts are the placeholders the rest of the code
 * uses for the same service; each path sits in the family of its neighbours (feedback, sns login,
 * music data scripts, wap pages, MV index).
 */
public class ApiConfig {

	/** New feedback replies and system messages since the given timelines (ActivityMain). */
	public static final String checkNewsUrl = "http://api.example/apptest/v2.php/feedback/check_news";

	/** Sends a password reset mail to "email" (ActivityForget). */
	public static final String FORGET_PASSWORD_URL = "http://music.example/apptest/v2.php/sns/login/forget_passwd";

	/** Reports a wrong recognition result: "md5sum", "type", "uuid" (ActivityErrorInfo). */
	public static final String ERROR_REPORT_URL = "http://api.example/apptest/v2.php/feedback/error_report";

	/** The .lrc text of a lyric; the lyric id is appended (LrcDownloadTask). */
	public static final String lrcBaseUrl = "http://music.example/musicData/getLrc.php?id=";

	/** The page that plays an MV; the video code is appended (ActivityMainMvPlay). */
	public static final String mvPlayUrl = "http://music.example/apptest/v2.php/wap/mv?code=";

	/** The MVs of one ranking; the ranking id is appended (FragmentCorrelationList, FragmentRankNeiDi). */
	public static final String rankListUrl = "http://rank.api.example/apptest/v2.php/tudouindex/get_rank_list?id=";
}
