package com.belleto.sdk.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request of the recognition protocol: its step (cmd) and its fields, sent as they are put
 * (strings and numbers as text, byte arrays as files).
 */
public class BelletoCmd {
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public BelletoCmd(String cmd) {
		params.put("cmd", cmd);
	}

	public void setParam(String name, Object value) {
		params.put(name, value);
	}

	public Map<String, Object> getParams() {
		return params;
	}
}
