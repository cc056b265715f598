package com.d.a.recognition;

import android.content.Context;

import com.network.ssl.q;

import org.apache.http.Header;
import org.json.JSONObject;

/** 
 * Handler to receive the server app configuration info encoded in JSON.
 */
class ConfigResponseHandler extends q {
	
	private final Context context;
	
	ConfigResponseHandler(Context context) {
		this.context = context;
	}
	
	@Override
	public void a(int statusCode, Header[] headers,
			JSONObject response) {
		super.a(statusCode, headers, response);
		ConfigInfo.applyServerConfig(response, context);
	}

}
