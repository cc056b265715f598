/*
 * Maps a numeric origin code to a fixed analytics event name and reports it through the Umeng
 * MobclickAgent call, so each way of reaching a single-song view is counted separately. The
 * constants run from 1 to 25 without gaps, and each has one matching case in event_toSingle.
 * Adding a new origin needs both a new constant and a case that names its event.
 */
package com.brirebex.musicclient.api;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 
 * file_name :EventAction.java
 * class name :EventAction
 * Description :数据统计之事件统计常量
 *
 */
public class EventAction {
	
	/**
	 * Origin codes passed to event_toSingle; their values only have to match the switch cases
	 * below. Renumbering one changes which event name is reported by callers that still hold the
	 * old value.
	 */
	public static final int PLAZA = 1;
	public static final int RANK = 2;
	public static final int HISTORY = 3;
	public static final int AUTO = 4;
	public static final int RECORD = 5;
	public static final int ARTIST_SONG = 6;
	public static final int SIMILAR_SONG = 7;
	public static final int TEXTSEARCH = 8;
	public static final int RANK_TOP = 9;
	public static final int FAVOURITE = 10;
	public static final int LOCAL = 11;
	public static final int DOWNLOAD = 12;
	public static final int GEDAN = 13;
	public static final int OTHER_SHARE = 14;
	public static final int MY_SHARE = 15;
	public static final int FAV_SHARE = 16;
	public static final int AUTO_MAIN = 17;
	public static final int FUZZY = 18;
	public static final int FLOAT = 19;
	public static final int OTHERS_FAV = 20;
	public static final int OTHERS_PLAY = 21;
	public static final int COMLIST_CLAIM = 22;
	public static final int COMLIST_FAV = 23;
	public static final int COMLIST_PLAY = 24;
	public static final int OTHERS_HUMMING = 25;
	
	
	
	/**
	 * Resolves the code to its "tosingle_" event name through the switch and sends exactly one
	 * event per call. The context is handed straight to MobclickAgent.onEvent.
	 */
	public static void event_toSingle(Context context ,int event){
		String eventName = "";
		switch(event){
			case PLAZA:
				eventName = "tosingle_plaza";
				break;
			case RANK:
				eventName = "tosingle_rank";
				break;
			case HISTORY:
				eventName = "tosingle_history";
				break;
			case AUTO:
				eventName = "tosingle_auto";
				break;
			case RECORD:
				eventName = "tosingle_record";
				break;
			case ARTIST_SONG:
				eventName = "tosingle_artist_song";
				break;
			case SIMILAR_SONG:
				eventName = "tosingle_similar_song";
				break;
			case TEXTSEARCH:
				eventName = "tosingle_textsearch";
				break;
			case RANK_TOP:
				eventName = "tosingle_top";
				break;
			case FAVOURITE:
				eventName = "tosingle_favourite";
				break;
			case LOCAL:
				eventName = "tosingle_local";
				break;
			case DOWNLOAD:
				eventName = "tosingle_download";
				break;
			case GEDAN:
				eventName = "tosingle_gedan";
				break;
			case OTHER_SHARE:
				eventName = "tosingle_other_share";
				break;
			case MY_SHARE:
				eventName = "tosingle_my_share"; 
				break;
			case FAV_SHARE:
				eventName = "tosingle_fav_share"; 
				break;
			case AUTO_MAIN:
				eventName = "tosingle_auto_main"; 
				break;
			case FUZZY:
				eventName = "tosingle_fuzzy"; 
				break;
			case FLOAT:
				eventName = "tosingle_float"; 
				break;
			case OTHERS_FAV:
				eventName = "tosingle_others_fav"; 
				break;	
			case OTHERS_PLAY:
				eventName = "tosingle_others_play"; 
				break;	
			case COMLIST_CLAIM:
				eventName = "tosingle_comlist_claim"; 
				break;	
			case COMLIST_FAV:
				eventName = "tosingle_comlist_fav"; 
				break;	
			case COMLIST_PLAY:
				eventName = "tosingle_comlist_play"; 
				break;
			case OTHERS_HUMMING:
				eventName = "tosingle_others_humming"; 
				break;
		}
		MobclickAgent.onEvent(context, eventName);
	}
}
