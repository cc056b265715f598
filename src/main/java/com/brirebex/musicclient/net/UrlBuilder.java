/*
 * Appends URL-encoded key=value pairs to a base path after a question mark, in the map's iteration
 * order; a null map returns null.
 */
package com.brirebex.musicclient.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlBuilder {
	public static String buildUrl(String basePath, Map<String, String> params)
			throws UnsupportedEncodingException {
		String url = null;
		if (params != null) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(basePath);
			buffer.append("?");
			for (String key : params.keySet()) {
				// Adds & before every key except the first, which is detected by the buffer still
				// equalling basePath plus "?"; an empty map yields basePath followed by "?".
				if (!buffer.toString().equals(basePath + "?")) {
					buffer.append("&");
				}
				if (params.get(key) != null) {
					buffer.append(URLEncoder.encode(key, "utf-8"));
					buffer.append("=");
					buffer.append(URLEncoder.encode(params.get(key), "utf-8"));
				}
			}
			url = buffer.toString();
		}
		return url;
	}
}
