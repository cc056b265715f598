package com.brirebex.musicclient.api;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Maps a numeric source code to an analytics event name and sends it through MobclickAgent, one
 * event for each call.
 */
public class ToSingleEventLogger {

	public static void logSourceEvent(Context context,int source){
		String eventName = "";
		// Codes 1 through 25 each pick one tosingle_ name; for example, 2 gives tosingle_rank and
		// 25 gives tosingle_others_humming. Any other code goes to default, which leaves eventName
		// as it was first set. onEvent is still called after the switch in every case.
		switch(source){
		case 1:
			eventName = "tosingle_plaza";
			break;
		case 2:
			eventName = "tosingle_rank";
			break;
		case 3:
			eventName = "tosingle_history";
			break;
		case 4:
			eventName = "tosingle_auto";
			break;
		case 5:
			eventName = "tosingle_record";
			break;
		case 6:
			eventName = "tosingle_artist_song";
			break;
		case 7:
			eventName = "tosingle_similar_song";
			break;
		case 8:
			eventName = "tosingle_textsearch";
			break;
		case 9:
			eventName = "tosingle_top";
			break;
		case 10:
			eventName = "tosingle_favourite";
			break;
		case 11:
			eventName = "tosingle_local";
			break;
		case 12:
			eventName = "tosingle_download";
			break;
		case 13:
			eventName = "tosingle_gedan";
			break;
		case 14:
			eventName = "tosingle_other_share";
			break;
		case 15:
			eventName = "tosingle_my_share";
			break;
		case 16:
			eventName = "tosingle_fav_share";
			break;
		case 17:
			eventName = "tosingle_auto_main";
			break;
		case 18:
			eventName = "tosingle_fuzzy";
			break;
		case 19:
			eventName = "tosingle_float";
			break;
		case 20:
			eventName = "tosingle_others_fav";
			break;
		case 21:
			eventName = "tosingle_others_play";
			break;
		case 22:
			eventName = "tosingle_comlist_claim";
			break;
		case 23:
			eventName = "tosingle_comlist_fav";
			break;
		case 24:
			eventName = "tosingle_comlist_play";
			break;
		case 25:
			eventName = "tosingle_others_humming";
			break;
		default:
			break;
		}
		MobclickAgent.onEvent(context, eventName);
	}
	
}
