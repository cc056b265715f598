/*
 * Static helpers that turn JSON response bodies into songs, a song URL, a tone ID or a tone
 * setting, and that keep the signed-in account in a private shared preferences file. saveAccount
 * writes the token and phone number from a login response together with the device's current IMSI.
 * loadAccount reads them back as an Account, and clearAccount wipes the whole file. isSessionValid
 * checks the stored IMSI against the SIM's and clears the account on two return codes. Parse
 * failures are printed and turned into null or empty results rather than thrown.
 */
package com.brirebex.musicclient.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brirebex.musicclient.api.OnlineSong;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiUtils {
    /**
     * Returns null, not an empty list, when the body is not JSON, returnCode is missing or not
     * "000000", or songResults is absent or not a JSON array; an empty songResults array gives an
     * empty list.
     */
    public static List<OnlineSong> parseSongs(String result) {
        List<OnlineSong> songs = new ArrayList<OnlineSong>();
        try {
            JSONObject object = new JSONObject(result);
            String returnCode = object.getString("returnCode");
            if (returnCode.equals("000000")) {
                try {
                    if (object.get("songResults") instanceof JSONArray) {
                        JSONArray songResults = object
                                .getJSONArray("songResults");
                        for (int i = 0; i < songResults.length(); i++) {
                            JSONObject songObject;
                            try {
                                // An element that is not an object is skipped, and the loop goes
                                // on to the next element.
                                songObject = songResults.getJSONObject(i);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                continue;
                            }
                            OnlineSong song = new OnlineSong();
                            try {
                                // A missing field becomes an empty string instead of dropping the
                                // song, so the list keeps one entry per object element.
                                song.setSongName(songObject.getString("songname"));
                            } catch (JSONException e) {
                                song.setSongName("");
                                e.printStackTrace();
                            }
                            try {
                                song.setSingerName(songObject.getString("singername"));
                            } catch (JSONException e) {
                                song.setSingerName("");
                                e.printStackTrace();
                            }
                            try {
                                song.setSongId(songObject.getString("songid"));
                            } catch (JSONException e) {
                                song.setSongId("");
                                e.printStackTrace();
                            }
                            songs.add(song);
                        }
                        return songs;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Returns false without reading result when the stored IMSI differs from the SIM's, which
     * includes an empty stored IMSI when the SIM reports one. A body that is not JSON or lacks an
     * integer returnCode counts as valid.
     */
    public static boolean isSessionValid(Context context, String result) {
        if ((ApiUtils.loadAccount(context)).getImsi()
                .equals(ApiUtils.getImsi(context))) {
            try {
                JSONObject object = new JSONObject(result);
                // getInt also accepts a numeric string, so a returnCode of "000000" reads as 0
                // here.
                int errno = object.getInt("returnCode");
                if (errno == 40307 || errno == 40308) {
                    // These two codes wipe every stored preference before reporting false, so a
                    // later loadAccount returns empty fields.
                    clearAccount(context);
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Reads the SIM's subscriber ID through TelephonyManager. The platform requires phone-state
     * permission for this call and may return null when no SIM is present.
     */
    public static String getImsi(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSubscriberId();
    }

    /**
     * Walks interfaces in system order and returns the first non-loopback IPv4 address as text. It
     * returns an empty string when there is no such address or when enumeration throws.
     */
    public static String getLocalIp() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            for (; en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                for (; enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ignored) {
            return "";
        }
        return "";
    }

    /**
     * Takes only the url of the first songFiles entry; an empty array, a missing key or bad JSON
     * each give an empty string.
     */
    public static String parseSongUrl(String result) {
        String songUrl = "";
        try {
            JSONObject jObject = new JSONObject(result);
            JSONArray jsongArray = jObject.getJSONArray("songFiles");
            if (jsongArray.length() > 0) {
                songUrl = jsongArray.getJSONObject(0).getString("url");
            }
        } catch (JSONException e) {
            songUrl = "";
            e.printStackTrace();
        }
        return songUrl;
    }

    /**
     * Both values come from the nested token object. If either is missing or empty, the method
     * returns false and leaves the stored account unchanged.
     */
    public static boolean saveAccount(Context context, String result) {
        String access_token = "";
        String callNumber = "";
        try {
            JSONObject object = new JSONObject(result);
            access_token = object.getJSONObject("token").getString("access_token");
            callNumber = object.getJSONObject("token").getString("callNumber");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(callNumber)) {
            SharedPreferences sp = context.getSharedPreferences("womusic", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("womusickey", access_token);
            editor.putString("phonenum", callNumber);
            // The IMSI is captured at save time; isSessionValid later compares it with the SIM's
            // current one.
            editor.putString("imsi", ApiUtils.getImsi(context));
            // commit writes synchronously, and its boolean becomes the method's result.
            return editor.commit();
        } else {
            return false;
        }
    }

    /**
     * Never returns null: keys missing from preferences come back as empty strings.
     */
    public static Account loadAccount(Context context) {
        Account account = new Account();
        String access_token = "";
        String callNumber = "";
        String imsi = "";
        SharedPreferences sp = context.getSharedPreferences("womusic", Context.MODE_PRIVATE);
        access_token = sp.getString("womusickey", "");
        callNumber = sp.getString("phonenum", "");
        imsi = sp.getString("imsi", "");
        account.setToken(access_token);
        account.setPhoneNumber(callNumber);
        account.setImsi(imsi);
        return account;
    }

    /**
     * clear removes every key in the file, not only the three account keys.
     */
    public static void clearAccount(Context context) {
        SharedPreferences sp = context.getSharedPreferences("womusic", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 解析铃音接口Response.
     */
    public static String parseToneId(String result) {
        // Returns an empty string when the body is not JSON or has no toneId.
        String mToneId = "";
        try {
            JSONObject object = new JSONObject(result);
            mToneId = object.getString("toneId");
        } catch (JSONException e) {
            e.printStackTrace();
            mToneId = "";
        }
        return mToneId;
    }

    /**
     * 解析铃音设置查询接口Response.
     */
    public static UserToneSetting parseToneSetting(String result) {
        // Returns the first entry whose settingObjType is "1". It returns null when no entry
        // matches, or when a lookup fails before a match is found.
        UserToneSetting toneSetting = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray infoArray = jsonObject
                    .getJSONArray("userToneSettingInfos");
            for (int i = 0; i < infoArray.length(); i++) {
                jsonObject = infoArray.getJSONObject(i);
                if (jsonObject.getString("settingObjType").equals("1")) {
                    // The object is created only at a match. If a later field lookup throws, the
                    // partly filled object is what gets returned.
                    toneSetting = new UserToneSetting();
                    toneSetting.setCalling(jsonObject.getString("calling"));
                    toneSetting.setEndTime(jsonObject.getString("endTime"));
                    toneSetting.setSettingId(jsonObject.getString("settingID"));
                    toneSetting.setSettingObjType(jsonObject.getString("settingObjType"));
                    toneSetting.setStartTime(jsonObject.getString("startTime"));
                    toneSetting.setTimeDescription(jsonObject.getString("timedescrip"));
                    toneSetting.setTimeType(jsonObject.getString("timeType"));
                    toneSetting.setToneId(jsonObject.getString("toneID"));
                    toneSetting.setToneType(jsonObject.getString("toneType"));
                    // Keeps the first match, so later entries of type "1" are ignored.
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return toneSetting;
    }
}
