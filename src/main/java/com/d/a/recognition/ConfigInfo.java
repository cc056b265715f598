package com.d.a.recognition;

import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.ToastUtil;

import org.json.JSONObject;

/**
 * Configurable defaults that the server can override: recording length, pre-record buffer,
 * timeouts, speex quality presets for different connectivity, and the alternate IP.
 * Backed by shared preferences so values persist across launches.
 */
public class ConfigInfo {
	
	/** Length of the recorded audio. */
	public static int recordLength = 15*16*64;
	/** Length of the audio recorded in advance. */
	public static int preRecordLength = 3*16*1024;
	/** Start timeout in milliseconds. */
	public static int startTimeout = 5000;
	/** Resume timeout in milliseconds. */
	public static int resumeTimeout = 5000;
	/** Stop timeout in milliseconds. */
	public static int stopTimeout = 15000;
	
	/** Speex quality to use on WiFi.*/
	public static String wifiSpeexParam = "10";
	/** Speex quality to use on 3G.*/
	public static String threeGSpeexParam = "10";
	/** Speex quality to use on 2G.*/
	public static String twoGSpeexParam = "8";
	/** Alternate IP address of the recognition server. */
	public static String alternateIp = "203.0.113.10";
	/** The minimum interval in milliseconds between starting and stopping a recording.*/
	public static int minStopRecordDuration = 6000;
	
	/** The minimum duration in milliseconds between two successive retrievals of the configuration info.*/
	public static int configUpdateInterval = 60*60*1000;
	
	/*UI展现控制*/
	public static int isUiDownload = 1;
	
	public static int tagRecognize = 0 ;
	
	/** Time of the last configuration update, in seconds.*/
	public static int lastUpdateTime = 0;
	
	/** Loads the configuration info from the local storage. */
	public static void loadConfig(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("config_belleto", Context.MODE_PRIVATE);
		recordLength = prefs.getInt("config_duration", recordLength);
		preRecordLength = prefs.getInt("config_belleto_advance_belleto", preRecordLength);
		startTimeout = prefs.getInt("config_belleto_start_timeout_duration", startTimeout);
		resumeTimeout = prefs.getInt("config_belleto_resume_timeout_duration", resumeTimeout);
		stopTimeout = prefs.getInt("config_belleto_stop_timeout_duration", stopTimeout);
		wifiSpeexParam = prefs.getString("config_belleto_speex_wifi", wifiSpeexParam);
		threeGSpeexParam = prefs.getString("config_belleto_speex_3g", threeGSpeexParam);
		twoGSpeexParam = prefs.getString("config_belleto_speex_2g", twoGSpeexParam);
		alternateIp = prefs.getString("config_belleto_ip_default", alternateIp);
		minStopRecordDuration = prefs.getInt("config_belleto_stop_min_record_duration", minStopRecordDuration);
		configUpdateInterval = prefs.getInt("config_belleto_getcongig_min_duration", configUpdateInterval);
		tagRecognize = prefs.getInt("config_belleto_tagRecognize", 0);
		isUiDownload = prefs.getInt("config_belleto_ui_download", 1);
		lastUpdateTime = prefs.getInt("config_belleto_last_updatetime", 0);
	}
	
	/** Applies the configuration info, in JSON format,
	 * and saves it in the local storage. */
	protected static void applyServerConfig(JSONObject conf, Context context) {

		SharedPreferences prefs = context.getSharedPreferences("config_belleto", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEd = prefs.edit();
		JSONObject audioConf = conf.optJSONObject("android_record_conf");
		if (audioConf != null) {
			try {
				recordLength = audioConf.optInt("record_time", 15)*1024;
				preRecordLength = audioConf.optInt("pre_record_time", 3)*16*1024;
				startTimeout = audioConf.optInt("start_timeout_time", 5)*1000;
				resumeTimeout = audioConf.optInt("resume_timeout_time", 5)*1000;
				ConfigInfo.stopTimeout = audioConf.optInt("stop_timeout_time", 15)*1000;
				wifiSpeexParam = audioConf.optString("speex_param_wifi", wifiSpeexParam);
				twoGSpeexParam = audioConf.optString("speex_param_2g", twoGSpeexParam);
				threeGSpeexParam = audioConf.optString("speex_param_3g", threeGSpeexParam);
				alternateIp = audioConf.optString("alternate_ip", alternateIp);
				minStopRecordDuration = audioConf.optInt("min_start_stop_interval", minStopRecordDuration/1000)*1000;
				configUpdateInterval = audioConf.optInt("conf_update_interval", configUpdateInterval/3600000)*60*60*1000;
				tagRecognize = audioConf.optInt("tagRecognize", 0);
				
				prefsEd.putInt("config_duration", recordLength);
				prefsEd.putInt("config_belleto_advance_belleto", preRecordLength);
				prefsEd.putInt("config_belleto_start_timeout_duration", startTimeout);
				prefsEd.putInt("config_belleto_resume_timeout_duration", resumeTimeout);
				prefsEd.putInt("config_belleto_stop_timeout_duration", stopTimeout);
				prefsEd.putString("config_belleto_speex_wifi", wifiSpeexParam);
				prefsEd.putString("config_belleto_speex_3g", threeGSpeexParam);
				prefsEd.putString("config_belleto_speex_2g", twoGSpeexParam);
				prefsEd.putString("config_belleto_ip_default",
						alternateIp);
				prefsEd.putInt("config_belleto_stop_min_record_duration", minStopRecordDuration);
				prefsEd.putInt("config_belleto_getcongig_min_duration", configUpdateInterval);
				prefsEd.putInt("config_belleto_tagRecognize", tagRecognize);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		//获得UI展现判定条件一
		//是否给用户显示下载界面
		JSONObject viewConf = conf.optJSONObject("android_view_or_funciton_conf");
		if (viewConf != null) {
			isUiDownload = viewConf.optInt("is_download", 1);
			prefsEd.putInt("config_belleto_ui_download", isUiDownload);
		}
		
		lastUpdateTime = (int)(System.currentTimeMillis()/1000);
		prefsEd.putInt("config_belleto_last_updatetime", lastUpdateTime);
		prefsEd.commit();
		
	}
	
	/** Updates the configuration info if required. */
	public static void fetchConfigIfDue(Context context) {
		
		if (System.currentTimeMillis()/1000 - lastUpdateTime >= configUpdateInterval/1000) {
			RequestParams params = new RequestParams();
			params.add("lang", ToastUtil.getLanguage(context));
			params.add("type", "android");
			HttpHelper.request("http://music.musicservice.example/apptest/v2.php/conf/get", params, new ConfigResponseHandler(context));
		}
		
	}
	
}
