/*
 * Collects device identifiers from the Android telephony, Wi-Fi and settings services. getUserid
 * prefers the telephony device id and falls back to getSerialNum. getDeviceInfo builds a JSON
 * string with the Wi-Fi MAC and a device_id taken from the device id, then the MAC, then
 * ANDROID_ID. Exceptions are printed and swallowed, so callers get a fallback or null instead.
 */
package com.brirebex.musicclient.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 手机信息获取，获取imei，serialNum 等等
 */
public class PhoneUtil {

	/**
	 * 获取用户标识
	 * <p/>
	 * 通过imei判断手机的唯一性，如果没有imei(针对平板)，通过序列号判断，
	 */
	public static String getUserid(Context c) {
		String userid = "";
		try {
			TelephonyManager tm = (TelephonyManager) c
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception here, such as a missing permission, leaves userid empty, so the serial
			// fallback below is used.
			userid = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(userid)) {
			userid = getSerialNum();
		}
		return userid;
	}


	/**
	 * 获取设备信息
	 * <p/>
	 * 将设备标识，移动设备标例，唯一的设备ID，硬件地址等信息放到json 对象里，return toString
	 *
	 * @param context 上下文类，用来获取系统服务
	 * @return json对象字符串
	 */
	public static String getDeviceInfo(Context context) {
		String deviceInfo = null;
		try {
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();

			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

			String mac = wifi.getConnectionInfo().getMacAddress();
			// The MAC is stored under "mac" even when it is also used as device_id below.
			json.put("mac", mac);

			// Fallback order is telephony id, then MAC, then ANDROID_ID; for example, a device
			// with no telephony id but a MAC reports the MAC as device_id.
			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);

			deviceInfo = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays null if any step above throws.
		return deviceInfo;
	}

	/**
	 * 获取序列号
	 */
	@SuppressLint("NewApi")
	public static String getSerialNum() {
		String serial;
		try {
			serial = Build.SERIAL;
		} catch (Exception e) {
			// Used only when reading Build.SERIAL throws.
			serial = UserSession.uid;
		}
		return serial;
	}
}
