package com.brirebex.musicclient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the humming upload (…/v4/humming). errno 0 means accepted: status then holds the id of
 * the new humming; otherwise status is the message to show.
 */
public class ModelRootFuzzy {
	public int errno;
	public String status;
	public String result;

	/** The reply as the server sends it: {errno, status, result}; null when it is not JSON. */
	public static ModelRootFuzzy parse(String json) {
		try {
			JSONObject reply = new JSONObject(json);
			ModelRootFuzzy root = new ModelRootFuzzy();
			root.errno = reply.optInt("errno", -1);
			root.status = reply.optString("status");
			root.result = reply.optString("result");
			return root;
		} catch (JSONException e) {
			return null;
		}
	}
}
