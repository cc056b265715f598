/*
 * Keeps recording and network settings in public static fields that start at built-in defaults and
 * can be replaced from two sources. refreshConfigParams overlays values saved in the private
 * SharedPreferences file named by CONFIG_KEY. getConfigParamsFromHttp requests JSON config at most
 * once per GET_CONFIG_MIN_DURATION and, on success, passes the response to parseJsonConfigParams.
 * That method converts the server's seconds and hours into the fields' units, assigns the statics,
 * writes them back under the same keys for later refreshes, and stamps lastUpdateTimeMillis, which
 * gates the next request.
 */
package com.welnorel.sdk.record;

import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.util.HttpHelper;
import com.belleto.sdk.utils.BelletoUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class ConfigInfoUtils {
	protected static final String CONFIG_DURATION = "config_duration";
	protected static final String CONFIG_ADVANCE_DURATION = "config_belleto_advance_belleto";
	protected static final String CONFIG_START_TIMEOUT_DIRATION = "config_belleto_start_timeout_duration";
	protected static final String CONFIG_RESUME_TIMEOUT_DIRATION = "config_belleto_resume_timeout_duration";
	protected static final String CONFIG_STOP_TIMEOUT_DIRATION = "config_belleto_stop_timeout_duration";
	protected static final String CONFIG_SPEEX_WIFI = "config_belleto_speex_wifi";
	protected static final String CONFIG_SPEEX_3G = "config_belleto_speex_3g";
	protected static final String CONFIG_SPEEX_2G = "config_belleto_speex_2g";
	protected static final String CONFIG_IP_DEFAULT = "config_belleto_ip_default";
	protected static final String CONFIG_STOP_MIN_RECORD_DURATION = "config_belleto_stop_min_record_duration";
	protected static final String CONFIG_GETCONFIG_MIN_DURATION = "config_belleto_getcongig_min_duration";
	protected static final String CONFIG_BELLETO_UI_DOWNLOAD = "config_belleto_ui_download";
	protected static final String CONFIG_BELLETO_TAG_RECOGNIZE = "config_belleto_tagRecognize";
	protected static final String CONFIG_LAST_UPDATETIME = "config_belleto_last_updatetime";
	protected static final String CONFIG_KEY = "config_belleto";

	public static int DURATION = 15 * 1024; // 记录时长

	/**
	 * Equals 49152, the same value the parser gives for its default pre_record_time of 3 (3 * 16 *
	 * 1024).
	 */
	public static int ADVANCE_DURATION = 32 * 1024 * 3 / 2; // 提前截取时间的buffer长度

	public static int START_TIMEOUT_DURAIONT = 5 * 1000; // 开始录音的超时时间

	public static int RESUME_TIMEOUT_DURATION = 5 * 1000; // 回调超时时间

	public static int STOP_TIMEOUT_DURATION = 15 * 1000; // 停止录音的超时时间

	public static String SPEEX_WIFI = "10"; // 通过复程的一些参数来控制编码压缩率

	public static String SPEEX_3G = "10"; // 通过复程的一些参数来控制编码压缩率

	public static String SPEEX_2G = "8"; // 通过复程的一些参数来控制编码压缩率

	public static String IP_DEFAULT = "203.0.113.10"; // 默认IP的地址

	public static int STOP_MIN_RECORD_DURATION = 6 * 1000;// 最小录音时长

	public static int GET_CONFIG_MIN_DURATION = 60 * 60 * 1000;// 间隔多长时间去请求一次Config信息的请求时间

	public static int UI_DOWNLOAD = 1;

	public static int TAG_RECOGNIZE = 0;

	public static int LAST_UPDATETIME = 0;

	/**
	 * Kept only in memory and set only by parseJsonConfigParams, so it stays 0 until a response
	 * has been parsed in this process; refreshConfigParams does not restore it.
	 */
	private static long lastUpdateTimeMillis = 0;
	
	/**
	 * Most keys fall back to the field's current value, so settings never saved keep their
	 * defaults; the last three fall back to fixed 0, 1 and 0 instead, replacing any value set in
	 * memory.
	 */
	public static void refreshConfigParams(Context context){
		SharedPreferences sp = context.getSharedPreferences(CONFIG_KEY,
				Context.MODE_PRIVATE);
		
		DURATION = sp.getInt(CONFIG_DURATION, DURATION);
		ADVANCE_DURATION = sp.getInt(CONFIG_ADVANCE_DURATION, ADVANCE_DURATION);
		START_TIMEOUT_DURAIONT = sp.getInt(CONFIG_START_TIMEOUT_DIRATION,
				START_TIMEOUT_DURAIONT);
		RESUME_TIMEOUT_DURATION = sp.getInt(CONFIG_RESUME_TIMEOUT_DIRATION,
				RESUME_TIMEOUT_DURATION);
		STOP_TIMEOUT_DURATION = sp.getInt(CONFIG_STOP_TIMEOUT_DIRATION,
				STOP_TIMEOUT_DURATION);
		SPEEX_WIFI = sp.getString(CONFIG_SPEEX_WIFI, SPEEX_WIFI);
		SPEEX_3G = sp.getString(CONFIG_SPEEX_3G, SPEEX_3G);
		SPEEX_2G = sp.getString(CONFIG_SPEEX_2G, SPEEX_2G);
		IP_DEFAULT = sp.getString(CONFIG_IP_DEFAULT, IP_DEFAULT);
		STOP_MIN_RECORD_DURATION = sp.getInt(
				CONFIG_STOP_MIN_RECORD_DURATION, STOP_MIN_RECORD_DURATION);
		GET_CONFIG_MIN_DURATION = sp.getInt(
				CONFIG_GETCONFIG_MIN_DURATION, GET_CONFIG_MIN_DURATION);
		TAG_RECOGNIZE = sp.getInt(CONFIG_BELLETO_TAG_RECOGNIZE, 0);
		UI_DOWNLOAD = sp.getInt(CONFIG_BELLETO_UI_DOWNLOAD, 1);
		LAST_UPDATETIME = sp.getInt(CONFIG_LAST_UPDATETIME, 0);
	}
	
	public static void getConfigParamsFromHttp(final Context context) {
		// Requests config only when at least GET_CONFIG_MIN_DURATION ms have passed since
		// lastUpdateTimeMillis; with the default of 0 the first call always requests.
		if ((System.currentTimeMillis() - lastUpdateTimeMillis) >= GET_CONFIG_MIN_DURATION) {
			RequestParams params = new RequestParams();
			params.add("lang", BelletoUtils.getCountry(context));
			params.add("type", "android");

			HttpHelper.get("https://config.example/apptest/v2.php/conf/get", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							// Only the success callback is overridden, so after a failed request
							// nothing is parsed and lastUpdateTimeMillis is unchanged, letting the
							// next call request again.
							parseJsonConfigParams(response, context);
						}

					});
		}
	}
	
	/**
	 * Queues both sections into one editor and commits once at the end; the update time is stamped
	 * even when neither section is present.
	 */
	protected static void parseJsonConfigParams(JSONObject response,Context context) {

		SharedPreferences sp = context.getSharedPreferences(CONFIG_KEY,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		JSONObject ret = response.optJSONObject("android_record_conf");
		if (ret != null) {
			try {
				// The server sends whole units that are scaled here: record_time 15 gives 15 *
				// 1024 = 15360, and timeouts are seconds times 1000. A missing key resets to the
				// fixed default rather than the current value, unlike the speex and IP strings
				// below.
				DURATION = ret.optInt("record_time", 15) * 1024;
				ADVANCE_DURATION = ret.optInt("pre_record_time", 3) * 16
						* 1024;
				START_TIMEOUT_DURAIONT = ret.optInt("start_timeout_time", 5)
						* 1000;
				RESUME_TIMEOUT_DURATION = ret.optInt("resume_timeout_time",
						5) * 1000;
				STOP_TIMEOUT_DURATION = ret.optInt("stop_timeout_time", 15) * 1000;

				SPEEX_WIFI = ret.optString("speex_param_wifi", SPEEX_WIFI);
				SPEEX_2G = ret.optString("speex_param_2g", SPEEX_2G);
				SPEEX_3G = ret.optString("speex_param_3g", SPEEX_3G);

				IP_DEFAULT = ret.optString("alternate_ip", IP_DEFAULT);
				// The fallback converts the current value back to seconds so a missing key keeps
				// it: 6000 / 1000 = 6, then 6 * 1000 = 6000.
				STOP_MIN_RECORD_DURATION = ret.optInt(
						"min_start_stop_interval",
						STOP_MIN_RECORD_DURATION / 1000) * 1000;
				// Same round trip in hours: 3600000 / 3600000 = 1 keeps one hour, and
				// conf_update_interval 2 gives 7200000; integer division drops any part of an
				// hour.
				GET_CONFIG_MIN_DURATION = ret.optInt("conf_update_interval",
						GET_CONFIG_MIN_DURATION / (60 * 60 * 1000)) * 60 * 60 * 1000;

				TAG_RECOGNIZE = ret.optInt("tagRecognize", 0);
				
				editor.putInt(CONFIG_DURATION, DURATION);
				editor.putInt(CONFIG_ADVANCE_DURATION, ADVANCE_DURATION);
				editor.putInt(CONFIG_START_TIMEOUT_DIRATION,
						START_TIMEOUT_DURAIONT);
				editor.putInt(CONFIG_RESUME_TIMEOUT_DIRATION,
						RESUME_TIMEOUT_DURATION);
				editor.putInt(CONFIG_STOP_TIMEOUT_DIRATION,
						STOP_TIMEOUT_DURATION);
				editor.putString(CONFIG_SPEEX_WIFI, SPEEX_WIFI);
				editor.putString(CONFIG_SPEEX_3G, SPEEX_3G);
				editor.putString(CONFIG_SPEEX_2G, SPEEX_2G);
				editor.putString(CONFIG_IP_DEFAULT, IP_DEFAULT);
				editor.putInt(CONFIG_STOP_MIN_RECORD_DURATION,
						STOP_MIN_RECORD_DURATION);
				editor.putInt(CONFIG_GETCONFIG_MIN_DURATION,
						GET_CONFIG_MIN_DURATION);
				editor.putInt(CONFIG_BELLETO_TAG_RECOGNIZE, TAG_RECOGNIZE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ret = response.optJSONObject("android_view_or_funciton_conf");
		if (ret != null) {
			UI_DOWNLOAD = ret.optInt("is_download", 1);
			editor.putInt(CONFIG_BELLETO_UI_DOWNLOAD, UI_DOWNLOAD);

		}
		// commit writes synchronously; its boolean result is not checked.
		editor.commit();
		// The full millisecond clock is kept for the interval check; the int copy is truncated.
		lastUpdateTimeMillis = System.currentTimeMillis();
		LAST_UPDATETIME = (int)lastUpdateTimeMillis;
	}

}
