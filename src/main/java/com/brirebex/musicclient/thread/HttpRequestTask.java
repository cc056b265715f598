package com.brirebex.musicclient.thread;

import com.brirebex.musicclient.net.Signer;
import com.brirebex.musicclient.net.UrlBuilder;
import com.brirebex.musicclient.util.HttpHelper;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * One signed request to the carrier's music API: appkey, timestamp and digest (net/Signer over the
 * parameters) join the parameters in the URL (net/UrlBuilder); it goes as a GET, or as a POST of
 * the body given by setParams. The callback hears onStart, then onSuccess with the reply text or
 * onError, then onFinish, on the thread that called start.
 */
public class HttpRequestTask {
	private static final String APP_KEY = "YOUR_APP_KEY";
	private static final String APP_SECRET = "YOUR_APP_SECRET";

	private final String url;
	private final Map<String, String> params;
	private final TaskCallback callback;
	private String method = "GET";
	private RequestParams body;

	public HttpRequestTask(String url, Map<String, String> params, TaskCallback callback) {
		this.url = url;
		this.params = params == null ? new HashMap<String, String>() : params;
		this.callback = callback;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setParams(RequestParams body) {
		this.body = body;
	}

	public void start() {
		callback.onStart();
		String signedUrl;
		try {
			params.put(com.brirebex.musicclient.net.RequestParams.appKeyKey, APP_KEY);
			params.put(com.brirebex.musicclient.net.RequestParams.timestampKey, Signer.currentTimestamp());
			params.put(com.brirebex.musicclient.net.RequestParams.digestKey, Signer.sign(params, null, APP_SECRET));
			signedUrl = UrlBuilder.buildUrl(url, params);
		} catch (Exception e) {
			callback.onError(e.getMessage());
			callback.onFinish();
			return;
		}
		TextHttpResponseHandler handler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				callback.onSuccess(responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				callback.onError(responseString != null ? responseString : String.valueOf(throwable));
			}

			@Override
			public void onFinish() {
				callback.onFinish();
			}
		};
		if ("POST".equals(method)) {
			HttpHelper.post(signedUrl, body, handler);
		} else {
			HttpHelper.get(signedUrl, null, handler);
		}
	}
}
