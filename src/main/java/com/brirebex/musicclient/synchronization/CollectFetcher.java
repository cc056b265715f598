/*
 * Requests the signed-in user's collected songs from the collect endpoint, up to 10000 in one
 * reply. The JSON reply goes to CollectResponseHandler, which uses this fetcher's context to reach
 * the database.
 */
package com.brirebex.musicclient.synchronization;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.UserSession;

public class CollectFetcher {
	Context context;
	public CollectFetcher(Context context) {
		this.context = context;
	}
	
	public void fetchCollect(){
		RequestParams params = new RequestParams();
		params.put("limit", "10000");
		params.put("uid", UserSession.uid);
		HttpHelper.get("https://app.musicservice.example/v4/collect", params, new CollectResponseHandler(this));
	}
}
