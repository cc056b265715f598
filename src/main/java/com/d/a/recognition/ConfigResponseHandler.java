package com.d.a.recognition;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/** 
 * Handler to receive the server app configuration info encoded in JSON.
 */
class ConfigResponseHandler extends JsonHttpResponseHandler {
	
	private final Context context;
	
	ConfigResponseHandler(Context context) {
		this.context = context;
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		ConfigInfo.applyServerConfig(response, context);
	}

}
