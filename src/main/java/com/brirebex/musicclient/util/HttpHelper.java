package com.brirebex.musicclient.util;

import android.content.Context;

import com.brirebex.musicclient.HttpCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Sends the app's requests through one shared async client; the reply goes to the handler on the
 * thread that sent the request. URLs are used as the callers give them.
 * <p>
 * With one parameter group, request and get send a GET with the group in the query string, and
 * post sends it as the form body.
 * <p>
 * With two groups (request, get, post, postWithToken, requestWithHeader(s), requestWithUser,
 * requestWithPublicParams, upload), the first group (token and the operation fields) goes into
 * the query string and the second (uid, contents, files) is posted as the body, as the
 * /apptest/v2.php/sns API takes them. A file in the second group makes the body multipart.
 * <p>
 * requestString and readBytes block the calling thread and return the body, or null when the
 * request fails.
 */
public final class HttpHelper {
	/** The same limits as the app's own downloads (UpdateService): 10 s to connect, 20 s to read. */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int RESPONSE_TIMEOUT = 20 * 1000;

	/**
	 * Each request runs in a context of its own over the client's shared one (cookies), so that
	 * requests running at once do not see each other's connection and target host.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient http, HttpContext shared,
				HttpUriRequest request, String contentType, ResponseHandlerInterface handler, Context context) {
			return super.newAsyncHttpRequest(http, new BasicHttpContext(shared), request, contentType, handler, context);
		}
	};
	private static final SyncHttpClient syncClient = new SyncHttpClient();

	/** Requests still running; they are sent without a Context, so the helper keeps them. */
	private static final List<RequestHandle> running = new LinkedList<RequestHandle>();

	static {
		client.setConnectTimeout(CONNECT_TIMEOUT);
		client.setResponseTimeout(RESPONSE_TIMEOUT);
		syncClient.setConnectTimeout(CONNECT_TIMEOUT);
		syncClient.setResponseTimeout(RESPONSE_TIMEOUT);
	}

	private HttpHelper() {
	}

	public static void request(String url, RequestParams params, ResponseHandlerInterface handler) {
		keep(client.get(url, params, handler));
	}

	public static void request(String url, RequestParams params, RequestParams body,
			ResponseHandlerInterface handler) {
		send(url, params, body, handler);
	}

	public static void get(String url, RequestParams params, ResponseHandlerInterface handler) {
		keep(client.get(url, params, handler));
	}

	public static void get(String url, RequestParams params, RequestParams body,
			ResponseHandlerInterface handler) {
		send(url, params, body, handler);
	}

	/** GET whose reply body is handed to the callback as text. */
	public static void get(String url, RequestParams params, final HttpCallback<String> callback) {
		get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				callback.onSuccess(responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				callback.onFailed(throwable != null ? throwable.getMessage() : responseString);
			}
		});
	}

	public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
		keep(client.post(url, params, handler));
	}

	public static void post(String url, RequestParams params, RequestParams body,
			ResponseHandlerInterface handler) {
		send(url, params, body, handler);
	}

	public static void postWithToken(String url, RequestParams token, RequestParams body,
			ResponseHandlerInterface handler) {
		send(url, token, body, handler);
	}

	public static void requestWithHeader(String url, RequestParams header, RequestParams body,
			ResponseHandlerInterface handler) {
		send(url, header, body, handler);
	}

	public static void requestWithHeaders(String url, RequestParams headers, RequestParams body,
			ResponseHandlerInterface handler) {
		send(url, headers, body, handler);
	}

	public static void requestWithUser(String url, RequestParams params, RequestParams user,
			ResponseHandlerInterface handler) {
		send(url, params, user, handler);
	}

	public static void requestWithPublicParams(String url, RequestParams params,
			RequestParams publicParams, ResponseHandlerInterface handler) {
		send(url, params, publicParams, handler);
	}

	public static void upload(String url, RequestParams params, RequestParams body,
			ResponseHandlerInterface handler) {
		send(url, params, body, handler);
	}

	/** Blocking GET; returns the body as text, or null if the request failed. */
	public static String requestString(String url, RequestParams params) {
		final String[] result = new String[1];
		syncClient.get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				result[0] = responseString;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				LogUtil.error("HttpHelper", "requestString failed: " + throwable);
			}
		});
		return result[0];
	}

	/** Blocking GET; returns the body, or null if the request failed. */
	public static byte[] readBytes(String url, RequestParams params) {
		final byte[][] result = new byte[1][];
		syncClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				result[0] = responseBody;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				LogUtil.error("HttpHelper", "readBytes failed: " + error);
			}
		});
		return result[0];
	}

	/**
	 * Blocking POST of a form (body) to url with params in its query string; returns the body of
	 * the reply, or null if the request failed.
	 */
	public static String postSync(String url, RequestParams params, List<? extends NameValuePair> body) {
		final String[] result = new String[1];
		try {
			syncClient.post(null, AsyncHttpClient.getUrlWithQueryString(false, url, params),
					new UrlEncodedFormEntity(body, "UTF-8"), null, new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							result[0] = responseString;
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString,
								Throwable throwable) {
							LogUtil.error("HttpHelper", "postSync failed: " + throwable);
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result[0];
	}

	/**
	 * Stops the requests still running. They carry no Context, so this cannot tell which screen
	 * started them and stops them all; their handlers get no result.
	 */
	public static void cancelRequests(Context context) {
		synchronized (running) {
			for (RequestHandle handle : running) {
				handle.cancel(true);
			}
			running.clear();
		}
	}

	/** POST to url with the first group in the query string and the second as the body. */
	private static void send(String url, RequestParams query, RequestParams body,
			ResponseHandlerInterface handler) {
		String fullUrl = AsyncHttpClient.getUrlWithQueryString(client.isUrlEncodingEnabled(), url,
				query);
		keep(client.post(fullUrl, body, handler));
	}

	private static void keep(RequestHandle handle) {
		synchronized (running) {
			Iterator<RequestHandle> it = running.iterator();
			while (it.hasNext()) {
				if (it.next().shouldBeGarbageCollected()) {
					it.remove();
				}
			}
			running.add(handle);
		}
	}
}
