/*
 * Turns JSON replies from a music and ring-tone web API into app objects, reads phone and network
 * details, and keeps one auth token per SIM in the "womusic" preferences file. The parsing helpers
 * catch JSONException themselves and return null, "" or false rather than throwing. saveToken
 * stores the access token and call number together with the IMSI read at save time. gettoken reads
 * them back, and isHasToken accepts the token only while that stored IMSI matches the current one.
 * clearToken wipes the whole file.
 */
package com.brirebex.musicclient.woring;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brirebex.musicclient.api.WoMusic;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WoMusicUtil {

	public static final String URL = "http://api.10155.com";
	public static final String APPKEY = "YOUR_APP_KEY";
	public static final String APPSECRET = "YOUR_APP_SECRET";
	/**
	 * Each endpoint is the URL base with an API path appended, so changing URL moves every
	 * endpoint at once.
	 */
	public static final String OPENACCOUNT = URL+"/v1/ring/openAccount";
	public static final String CALLURL = "http://www.callback.example";
	public static final String SEARCH_URL = URL+"/v1/search";
	public static final String GETVERIFY_URL = URL+"/v1/verifyCode/sendLoginCode";
	public static final String GET_TOKEN_URL = URL+"/v1/token/netInfoAuthToken";
	public static final String GETMP3_URL = URL+"/v1/songOrder/qryTrialAddr";
	public static final String BUY_TONE_URL = URL+"/v1/ring/buyTone";
	public static final String GETTOKEN_WIFI_URL = URL+"/v1/token/codeAuthToken";
	public static final String DOWNLOAD_URL = URL+"/v1/songOrder/qryDownloadAddrs";
	public static final String GET_INFO_URL = URL+"/v1/uerNetInfo/qryUserMobile";
	public static final String GET_UNIKEY_URL = URL+"/v1/uerNetInfo/genUnikey";
	public static final String GETTONEID_URL = URL+"/v1/songLibrary/qryToneId";
	public static final String GEtTONESETINFO_URL = URL+"/v1/ringSetting/qryToneSet";
	public static final String SETTONE_URL = URL+"/v1/ringSetting/setTone";
	
	/**
	 * KEY_WOMUSIC names the preferences file. The other three keys are written together by
	 * saveToken and read together by gettoken.
	 */
	public static final String KEY_WOMUSIC = "womusic";
	public static final String KEY_IMSI = "imsi";
	public static final String KEY_TOKEN = "womusickey";
	public static final String KEY_PHONENUM = "phonenum";
	
	/**
	 * 从返回的json解析music信息
	 * @param content json
	 * @return musiclist or null
	 */
	public static List<WoMusic> getWoMusicList(String content){
		// The list starts empty, so a success reply whose songResults array has no entries gives
		// an empty list, not null.
		List<WoMusic> musiclist = (List<WoMusic>)new ArrayList();
		JSONObject js = null;
		try {
			 js = new JSONObject(content);
			String returncode = js.getString("returnCode");
			// returnCode is compared as the exact string "000000". Any other value gives null.
			if(returncode.equals("000000")){
				JSONArray songResults = null;
				try{
				Object obj = js.get("songResults");
				// If songResults is present but is not an array, the method returns null. If the
				// key is missing, the catch below also returns null.
				if(obj instanceof JSONArray){
					songResults = js.getJSONArray("songResults");
				}else{
					return null;
				}
				}catch(JSONException e){
					
					e.printStackTrace();
					return null;
				}
				for(int i=0;i<songResults.length();i++){
					JSONObject obj = null;
					try{
					 // An array element that is not a JSON object is skipped, so the list can be
					 // shorter than the array.
					 obj = (JSONObject) songResults.getJSONObject(i);
					}catch(JSONException e){
						e.printStackTrace();
						continue;
					}
					WoMusic music = new WoMusic();
					// Each field falls back to "" on its own. An entry missing songname,
					// singername or songid is still added.
					try{
						String name = obj.getString("songname");
						music.setTitle(name);
					}catch(JSONException e){
						e.printStackTrace();
						music.setTitle("");
					}
					try{
					String singername = obj.getString("singername");
					music.setArtist(singername);
					}catch(JSONException e){
						music.setArtist("");
						e.printStackTrace();
					}
					try{
					String songid = obj.getString("songid");
					music.setSongid(songid);
					}catch(JSONException e){
						e.printStackTrace();
						music.setSongid("");
					}
					musiclist.add(music);
				}
			}else{
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		return musiclist;
	}
	/**
	 * 检测运营商类型
	 * @param context
	 * @return 联通为true
	 */
	public static boolean getProvidersName(Context context){
		String IMSI;
		try{
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		 IMSI = telManager.getSubscriberId();
			// Only the "46001" prefix returns true. The other prefix branches are empty and fall
			// through to false.
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {

			} else if (IMSI.startsWith("46001")) {
				return true;
			} else if (IMSI.startsWith("46003")) {

			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 取手机IMSI
	 * @param context
	 * @return
	 */
	public static String getIMSI(Context context){
		// saveToken stores this value next to the token, and isHasToken compares the stored value
		// against it.
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getSubscriberId();
	}
	
	/**
	 * 获取本机手机号
	 */
	public static String getPhoneNum(Context context){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getLine1Number();
} 
	
	/**
	 * 从返回的json解析歌曲url
	 * @param content json格式string
	 * @return mp3 url
	 */
	public static String getMp3Url(String content){
		String murl = "";
		JSONObject js  = null;
		try {
			js = new JSONObject(content);
			JSONArray songfiles = js.getJSONArray("songFiles");
			// Only the first songFiles entry's url is used. An empty array, or any parse failure,
			// leaves the result as "".
			if(songfiles.length()>0){
			JSONObject obj = songfiles.getJSONObject(0);
			murl = obj.getString("url");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return murl;
	}
	
	/**
	 * 获取本机ip地址
	 * @return
	 */
	public static String getPsdnIp(){
		// Interfaces and their addresses are walked in enumeration order. The first address that
		// is both non-loopback and IPv4 is returned, and "" is returned if there is none or an
		// exception occurs.
		try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                        	String ipaddrstr = inetAddress.getHostAddress().toString();
                            return ipaddrstr;
                        }
                    }

                }
            }
        } catch (Exception ex) {
        	String ipaddrstr = "";
            return ipaddrstr;
        } 
        return "";
	}
	/**
	 * 检测对应sim卡的临时token是否存在
	 * @param context
	 * @param strjson
	 * @return
	 */
	public static boolean isHasToken(Context context, String strjson){
		AuthToken token = WoMusicUtil.gettoken(context);
		String imsi = WoMusicUtil.getIMSI(context);
		// A token saved under a different IMSI is treated as absent, and the method returns false
		// without reading strjson.
		if(token.getImsi().equals(imsi)){
			try {
				JSONObject obj = new JSONObject(strjson);
				// Here returnCode is read as an int. Either 40307 or 40308 clears every stored
				// preference and returns false. Any other code, or JSON that cannot be parsed,
				// returns true.
				int retcode = obj.getInt("returnCode");
				if(retcode == 40307||retcode == 40308){
					clearToken(context);
				}else{
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return true;
			}
			
		}
		return false;
	}
	
	public static boolean isSuccess(String strjson){
		try {
			JSONObject jobj = new JSONObject(strjson);
			// getInt converts a string code, so a returnCode of "000000" becomes 0 and counts as
			// success.
			int retcode = jobj.getInt("returnCode");
			if(retcode ==0){
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static String getToneId(String strjson){
		// The result stays "" when toneId is missing or the JSON cannot be parsed.
		String toneid = "";
		try {
			 JSONObject obj = new JSONObject(strjson);
			toneid = obj.getString("toneId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return toneid;
	}
	
	/**
	 * 从返回的json解析settingObjType为1的铃音设置信息
	 * @param setinfo
	 * @return
	 */
	public static UserToneSettingInfo getUserToneSetting(String setinfo){
		
		// The method returns null when no entry has settingObjType "1". The break keeps only the
		// first matching entry.
		UserToneSettingInfo userinfo = null;
		try {
			JSONObject jobj = new JSONObject(setinfo);
			JSONArray jsonarr = jobj.getJSONArray("userToneSettingInfos");
			for(int i 	= 0;i<jsonarr.length();i++){
				JSONObject obj = jsonarr.getJSONObject(i);
				if(obj.getString("settingObjType").equals("1")){
					// userinfo is assigned before its fields are filled. If a field is missing,
					// the JSONException leaves a partly filled object, and that object is
					// returned.
					userinfo = new UserToneSettingInfo();
					userinfo.setCalling(obj.getString("calling"));
					userinfo.setEndTime(obj.getString("endTime"));
					userinfo.setSettingID(obj.getString("settingID"));
					userinfo.setSettingObjType(obj.getString("settingObjType"));
					userinfo.setStartTime(obj.getString("startTime"));
					userinfo.setTimedescrip(obj.getString("timedescrip"));
					userinfo.setTimeType(obj.getString("timeType"));
					userinfo.setToneID(obj.getString("toneID"));
					userinfo.setToneType(obj.getString("toneType"));
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userinfo;
	}
	
	/**
	 * 取得imsi对应的token
	 * @param context
	 * @return AuthToken
	 */
	public static AuthToken gettoken(Context context){
		// Missing keys default to "", so the result is never null. Before any save, all three
		// fields are "".
		AuthToken token = new AuthToken();
		// Mode 0 is Context.MODE_PRIVATE, the same file and mode used by saveToken and clearToken.
		SharedPreferences preferences = context.getSharedPreferences(WoMusicUtil.KEY_WOMUSIC,0);
		String strtoken = preferences.getString(KEY_TOKEN, "");
		String phonenum = preferences.getString(KEY_PHONENUM, "");
		String imsi = preferences.getString(KEY_IMSI, "");
		token.setToken(strtoken);
		token.setPhonenum(phonenum);
		token.setImsi(imsi);
		return token;
	}
	
	/**
	 * 保存token
	 * @param context
	 * @param token
	 * @return
	 */
	public static boolean saveToken(Context context,String token){
		String access_token = "";
		String phonenum = "";
		try {
			JSONObject obj;
			obj = new JSONObject(token);
			// The reply must hold a nested "token" object with both access_token and callNumber.
			// If either is missing, the method returns false and nothing is written.
			access_token = obj.getJSONObject("token").getString("access_token");
			phonenum = obj.getJSONObject("token").getString("callNumber");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
		
		// Both values must be non-empty. The current IMSI is stored alongside them so that
		// isHasToken can tie the token to this SIM.
		if(!TextUtils.isEmpty(access_token)&&!TextUtils.isEmpty(phonenum)){
			SharedPreferences preferences = context.getSharedPreferences(WoMusicUtil.KEY_WOMUSIC,0);
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString(KEY_TOKEN, access_token);
			edit.putString(KEY_PHONENUM, phonenum);
			edit.putString(KEY_IMSI, WoMusicUtil.getIMSI(context));
			// commit writes synchronously and returns whether the write succeeded, and this method
			// passes that result on.
			return edit.commit();
		}
		return false;
	}
	
	/**
	 * 清除token
	 * @param context
	 */
	public static void clearToken(Context context){
		SharedPreferences preferences = context.getSharedPreferences(KEY_WOMUSIC, 0);
		SharedPreferences.Editor edit = preferences.edit();
		// clear removes every key in the "womusic" file, not just the token.
		edit.clear();
		edit.commit();
	}
	
}
