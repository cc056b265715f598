/*
 * Builds request signatures. sign merges the query and body parameters, orders them by key and
 * joins each key with its value. It then appends the app secret, URL-encodes the text as UTF-8 and
 * hashes it with md5, which formats the digest through bytesToHex. currentTimestamp supplies the
 * request time string.
 */
package com.brirebex.musicclient.net;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("SimpleDateFormat")
public class Signer {
	/**
	 * Returns fourteen digits, year down to second, in the device's default time zone. A new
	 * formatter is made per call, so no formatter is shared between threads.
	 */
	public static String currentTimestamp() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		return format.format(new Date());
	}

	/**
	 * Hashes the platform-default bytes of message; any failure yields an empty string instead of
	 * an exception.
	 */
	public static String md5(String message) {
		String result = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(message.getBytes());
			byte[] md5 = digest.digest();
			result = bytesToHex(md5);
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	/**
	 * 对参数进行签名 签名算法为：MD5（排序的参数名和参数值拼装字符串）
	 * 
	 * @param query
	 *            请求参数
	 * @param body
	 *            请求内容
	 * @param appSecret
	 *            应用密钥
	 * @return 签名结果
	 * @throws UnsupportedEncodingException
	 */
	public static String sign(Map<String, String> query,
			Map<String, String> body, String appSecret)
			throws UnsupportedEncodingException {
		// Body values overwrite query values with the same key, so each key is signed once.
		Map<String, String> parameters = new HashMap<String, String>();
		if (query != null) {
			parameters.putAll(query);
		}
		if (body != null) {
			parameters.putAll(body);
		}
		Set<String> keys = parameters.keySet();
		List<String> keysList = new ArrayList<String>();
		for (String key : keys) {
			keysList.add(key);
		}
		// Keys sort by case-sensitive String order, so uppercase keys come before lowercase ones.
		// For example, {b=2, a=1} with secret s gives the text a1b2s.
		Collections.sort(keysList);
		StringBuffer buffer = new StringBuffer();
		for (String key : keysList) {
			buffer.append(key + parameters.get(key));
		}
		buffer.append(appSecret);
		return md5(URLEncoder.encode(buffer.toString(), "utf-8"));
	}

	/**
	 * Each byte becomes two hex digits, with single digits padded: 0x0A gives 0A. A 16-byte MD5
	 * digest yields 32 uppercase characters.
	 */
	public static String bytesToHex(byte[] bytes) {
		String hexMessageDigest = "";
		String shex = "";
		for (byte aByte : bytes) {
			shex = Integer.toHexString(aByte & 0xFF);
			if (shex.length() == 1) {
				hexMessageDigest += "0" + shex;
			} else {
				hexMessageDigest += shex;
			}
		}
		return hexMessageDigest.toUpperCase();
	}
}
