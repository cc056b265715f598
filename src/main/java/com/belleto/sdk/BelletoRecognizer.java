/*
 * Runs the HTTP protocol for one recognition session. start posts device parameters until the
 * server returns a sid, resume posts encoded fingerprint samples tagged with sid and request_id,
 * and stop posts the final sample. Replies are JSON arrays whose first object drives the session
 * state: sid, retry, request_id, service_type, and an ekey that is decrypted with appSecret into
 * the native client's int config. httpres keeps the last raw reply, and processResult(listener,
 * cancel) turns it into a success or failure callback. setUrl must be called before start, and
 * cancel only ends the retry loops.
 */
package com.belleto.sdk;

import android.text.TextUtils;

import com.belleto.sdk.utils.BelletoCmd;
import com.belleto.sdk.utils.BelletoHttp;
import com.welnorel.sdk.http.MRadarSdkHttpApiException;
import com.belleto.sdk.utils.BelletoJSON;
import com.belleto.sdk.utils.BelletoUtils;
import com.belleto.sdk.utils.Logger;
import com.brirebex.musicclient.nativemethod.DClientSessionWrapper;

import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BelletoRecognizer {
	/**
	 * Status codes returned by resume and stop, which BelletoSearchRecognizer switches on.
	 */
	protected static final int RESULT_CONTINUE = 101;
	protected static final int RESULT_SUCCESS = 100;
	protected static final int RESULT_ERROR = 102;
	protected static final int RESULT_NORESULT = 103;
	protected static final int RESULT_NORESUME = 104;
	protected static final int RESULT_CANCEL = 105;

	private BelletoConfig mBelletoConfig;
	private static final String TAG = "BelletoRecognizer";
	private boolean isCancel;
	/**
	 * HTTP failures are retried until the phase counter reaches MAX_COUNT. start_count and
	 * resume_count are reset only in flush, so resume_count keeps growing across all resume calls
	 * in a session: at 2, one more failure makes it 3 and ends that call.
	 */
	private final int MAX_COUNT = 3;
	private DClientSessionWrapper mDClient;
	private StartParam param;
	private String url;
	private String httpres;
	private int start_count = 0, resume_count = 0;
	private String mErrorMsg;

	/**
	 * Sent as a string with every resume and stop request.
	 */
	private String duration = "0";

	public BelletoRecognizer(BelletoConfig config) {
		mErrorMsg = "";
		mBelletoConfig = config;
		mDClient = new DClientSessionWrapper();
		param = new StartParam();
	}

	/**
	 * Resets per-session state at the top of start; service_type and config are kept from the
	 * previous start reply.
	 */
	private void flush() {
		isCancel = false;

		param.sid = "";

		param.request_id = 0;
		param.retry = 0;

		start_count = 0;
		resume_count = 0;
		httpres = "";
		duration = "0";
	}

	/**
	 * @param type
	 *            : resume stop
	 */
	private Map<String, Object> getResumeParams(String type) {

		// The "stop" variant calls mDClient.stop() before encoding. The raw sample comes from
		// flush, and each byte count is sent as 0 when its array is null.
		BelletoCmd cmd = new BelletoCmd(type);
		cmd.setParam("sid", param.sid);
		cmd.setParam("request_id", param.request_id);
		cmd.setParam("appkey", mBelletoConfig.appkey);
		byte[] sample_ext;
		if (type.equals("resume")) {
			sample_ext = mDClient.encode(0);
		} else {
			mDClient.stop();
			sample_ext = mDClient.encode(0);
		}

		byte[] sample = mDClient.flush();
		if (sample == null) {
			cmd.setParam("sample_bytes", 0);
		} else {
			cmd.setParam("sample_bytes", sample.length);
			Logger.e(TAG, "resume:"+sample.length +"///");
		}

		cmd.setParam("sample", sample);
		if (sample_ext == null) {
			cmd.setParam("sample_ext_bytes", 0);
		} else {
			cmd.setParam("sample_ext_bytes", sample_ext.length);
		}
		cmd.setParam("sample_ext", sample_ext);

		cmd.setParam("duration", duration);

		// The start parameters are merged in afterwards and overwrite keys with the same name; cmd
		// is set after the merge so the merge cannot replace it.
		Map<String, Object> params = getStartParams();
		cmd.getParams().putAll(params);
		cmd.setParam("cmd", type);

		return cmd.getParams();
	}

	/**
	 * A reply that is not JSON replaces httpres with a built error whose errorcode is "21004".
	 * checkResult reads that as 21004 through optInt, and processResult's default case reports
	 * onRecognizeFail(21004, …). An empty array means continue.
	 */
	private int parseJsonResume(String json) {
		JSONArray array;
		try {
			array = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
			httpres = "[{\"error\":\"client parse json data error, or the data returned from the server is not json.\", \"errorcode\":\"21004\"}]";
			return RESULT_ERROR;
		}

		if (array != null && array.length() > 0) {
			JSONObject jsonObject = array.optJSONObject(0);
			if (jsonObject != null) {
				return parseJsonResume(jsonObject);
			}
		}
		return RESULT_CONTINUE;
	}

	private int parseJsonResume(JSONObject jsonObject) {
		// A reply with md5sum counts as a match. Otherwise retry and request_id are updated, and
		// the resume flag, which defaults to true, chooses between continuing and RESULT_NORESUME.
		if (jsonObject.has("md5sum")) {
			return RESULT_SUCCESS;
		}
		return parseJsonResumeNoResult(jsonObject);
	}

	private int parseJsonResumeNoResult(JSONObject jsonObject) {
		param.retry = jsonObject.optInt("retry", 0);
		param.request_id = jsonObject.optInt("request_id", 0);
		return jsonObject.optBoolean("resume", true) ? RESULT_CONTINUE
				: RESULT_NORESUME;
	}

	/**
	 * Succeeds only if a non-empty sid results. A parse failure leaves array null, so sid stays at
	 * the empty value flush set and this returns RESULT_ERROR.
	 */
	private int parseJsonStart(String json) {
		Logger.e(TAG, "parseJsonStart:" + json);
		JSONArray array = null;
		try {
			array = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
			httpres = "[{\"error\":\"client parse json data error, or the data returned from the server is not json.\", \"errorcode\":\"21004\"}]";
		}

		if (array != null && array.length() > 0) {
			JSONObject jsonObject = array.optJSONObject(0);
			if (jsonObject != null && jsonObject.has("sid")) {

				param.sid = jsonObject.optString("sid", "");
				param.retry = jsonObject.optInt("retry", 0);
				param.request_id = jsonObject.optInt("request_id", 0);
				
				param.service_type=jsonObject.optInt("service_type", 0);
				
				String aesData = jsonObject.optString("ekey", "");
				
				
				// The decrypted ekey is split on ':', so "3:5:8" gives config {3,5,8}; any piece
				// that is not an integer sets config to null.
				String result=BelletoUtils.niceDec(aesData, mBelletoConfig.appSecret);
				String[] detail_param = result.split(":");
				param.config = new int[detail_param.length];
				try {
					for (int i = 0; i < detail_param.length; i++) {
						param.config[i] = Integer.parseInt(detail_param[i]);
						Logger.e(TAG, "config[i]:" + param.config[i]);
					}
				} catch (Exception ex) {
					param.config = null;
				}
				mDClient.setType(param.service_type);
			}

		}
		if (!TextUtils.isEmpty(param.sid))
			return RESULT_SUCCESS;

		return RESULT_ERROR;
	}

	/**
	 * "start" goes to the start parser; every other type, stop included, goes to the resume
	 * parser.
	 */
	private int processResult(String type, String json) {
		return type.equals("start") ? parseJsonStart(json)
				: (type.equals("resume") ? parseJsonResume(json)
						: parseJsonResume(json));
	}

	public void cancel() {
		isCancel = true;
	}

	/**
	 * Returns -1 when the reply is not a JSON array or its first element is not an object. A first
	 * object with no errorcode gives 0, which processResult treats as success. The error text is
	 * also saved in mErrorMsg for the failure callback.
	 */
	protected int checkResult(String response) {
		JSONArray array;
		try {
			array = new JSONArray(response);
		} catch (JSONException e) {
			return -1;
		}
		JSONObject first = array.optJSONObject(0);
		int errorCode = -1;
		if (first != null) {
			errorCode = first.optInt("errorcode", 0);
			mErrorMsg = first.optString("error", "");

		}
		return errorCode;
	}

	public StartParam getParam() {
		return param;
	}

	public String getResult() {
		return httpres;
	}
	
	/**
	 * Used when the caller already holds the encoded sample; unlike getResumeParams it sends no
	 * sample or sample_bytes keys and does not touch mDClient.
	 */
	public  Map<String, Object> getResumeParams_Tag(byte[] sample_ext,int sample_ext_bytes)
	{
		BelletoCmd cmd = new BelletoCmd("resume");
		cmd.setParam("sid", param.sid);
		cmd.setParam("request_id", param.request_id);
		cmd.setParam("appkey", mBelletoConfig.appkey);

						
		cmd.setParam("sample_ext_bytes", sample_ext_bytes);
		cmd.setParam("sample_ext", sample_ext);
		
		cmd.setParam("duration", duration);
		Map<String, Object> params = getStartParams();
		cmd.getParams().putAll(params);
		cmd.setParam("cmd", "resume");
		
		return cmd.getParams();
	}

	protected Map<String, Object> getStartParams() {

		BelletoCmd cmd = new BelletoCmd("start");
		cmd.setParam("appkey", mBelletoConfig.appkey);
		cmd.setParam("deviceId", BelletoUtils.getUserid(mBelletoConfig.context));
		cmd.setParam("device_model", BelletoUtils.getModel());
		cmd.setParam("device_os", BelletoUtils.getOS());

		cmd.setParam("pre_recorder", "0");
		cmd.setParam("coordinate", BelletoUtils.getAddress(mBelletoConfig.context));
		cmd.setParam("tag_time", System.currentTimeMillis());
		cmd.setParam("tag_zone", TimeZone.getDefault().getID());

		String networkType = "";
		// Type 0 maps to "wifi" and 1 to "2g"; 2 and every other value map to "3g".
		switch (BelletoUtils.getNetworkType(mBelletoConfig.context)) {
		case 0:
			networkType = "wifi";
			break;
		case 1:
			networkType = "2g";
			break;
		case 2:
			networkType = "3g";
			break;
		default:
			networkType = "3g";
			break;
		}
		cmd.setParam("network_type", networkType);
		cmd.setParam("lang", BelletoUtils.getCountry(mBelletoConfig.context));

		return cmd.getParams();
	}

	public DClientSessionWrapper getmDClient() {
		return mDClient;
	}

	/**
	 * Reports nothing when listener is null or cancel is true. Server codes are mapped to listener
	 * codes, for example 10004–10006 to 4013 and 20001–21003 to 4002. Unmapped codes pass through
	 * unchanged, so an unparsable reply gives onRecognizeFail(-1, …).
	 */
	protected void processResult(BelletoListener listener, boolean cancel) {
		Logger.e(TAG, "result:" + httpres);
		if (listener != null && !cancel) {
			Logger.e(TAG, "result111:" + httpres);
			int result = checkResult(httpres);
			switch (result) {
			case 0:
				listener.onRecognizeSuccess(BelletoJSON.GetJSONString(httpres),
						httpres);
				break;
			case 10001:
				listener.onRecognizeFail(4011, mErrorMsg);
				break;
			case 10002:
				listener.onRecognizeFail(4012, mErrorMsg);
				break;
			case 10003:
				listener.onRecognizeFail(4019, mErrorMsg);
				break;
			case 10004:
			case 10005:
			case 10006:
				listener.onRecognizeFail(4013, mErrorMsg);
				break;
			case 10007:
				listener.onRecognizeFail(4017, mErrorMsg);
				break;
			case 10008:
				listener.onRecognizeFail(4018, mErrorMsg);
				break;
			case 20001:
			case 20002:
			case 20003:
				listener.onRecognizeFail(4002, mErrorMsg);
				break;
			case 21001:
			case 21002:
			case 21003:
				listener.onRecognizeFail(4002, mErrorMsg);
				break;
			case 30001:
				listener.onRecognizeFail(4012, mErrorMsg);
				break;
			default:
				listener.onRecognizeFail(result, mErrorMsg);
				break;
			}
		}
	}

	/**
	 * With isReInit false, mDClient stays null afterwards, so getmDClient must not be used after
	 * that release.
	 */
	protected void release(boolean isReInit) {
		mDClient.release();
		mDClient = null;

		if (isReInit) {
			mDClient = new DClientSessionWrapper();
			mDClient.setType(param.service_type);
		}

	}

	/**
	 * With null params, the request is built from mDClient, which takes its encoded data. The same
	 * params are reused on each retry. If every retry fails, httpres becomes the exception message
	 * and RESULT_SUCCESS is returned, so the caller passes that text to processResult as the
	 * outcome. If the session is already cancelled, RESULT_CANCEL is returned without posting.
	 */
	public int resume(Map<String, Object> params) {
		int result = RESULT_CANCEL;

		if (params == null) {
			params = getResumeParams("resume");
		}

		while (!isCancel) {
			try {
				httpres = BelletoHttp.doPost(url, params, mBelletoConfig.resumeTimeout,mBelletoConfig);
				Logger.e(TAG, "httpres:" + httpres);
				result = processResult("resume", httpres);
				break;
			} catch (MRadarSdkHttpApiException e) {
				e.printStackTrace();
				resume_count++;
				if (resume_count < MAX_COUNT) {
					continue;
				} else {
					httpres = e.errorMsg;
					result=RESULT_SUCCESS;
					break;
				}
			}
		}

		return result;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setUrl(String url) {
		Logger.e(TAG, "url:" + url);
		this.url = url;
	}

	/**
	 * Returns true only once a sid is held. If a start reply cannot yield a sid, it returns false
	 * at once; if every HTTP attempt fails, httpres holds the exception message for processResult.
	 */
	public boolean start() {
		flush();
		Map<String, Object> params = getStartParams();
		Logger.e(TAG, " start()");
		while (!isCancel && TextUtils.isEmpty(param.sid)) {
			Logger.e(TAG, "param.sid:" + param.sid +"///");
			try {
				httpres = BelletoHttp.doPost(url, params, mBelletoConfig.startTimeout,mBelletoConfig);
				int process_result = processResult("start", httpres);
				if (process_result == RESULT_ERROR) {
					return false;
				}
				break;
			} catch (MRadarSdkHttpApiException e) {
				e.printStackTrace();
				start_count++;
				if (start_count < MAX_COUNT) {
					continue;
				} else {
					httpres = e.errorMsg;
					break;
				}
			} 

		}
		Logger.e(TAG, "sid:" + param.sid);
		
		return TextUtils.isEmpty(param.sid) ? false : true;
	}

	/**
	 * Makes a single attempt with no retry. On an HTTP exception the result stays RESULT_ERROR and
	 * httpres holds the exception message.
	 */
	public int stop() {
		int result = RESULT_ERROR;

		Map<String, Object> params = getResumeParams("stop");

		try {
			httpres = BelletoHttp.doPost(url, params, mBelletoConfig.stopTimeout,mBelletoConfig);
			result = processResult("stop", httpres);

		} catch (MRadarSdkHttpApiException e) {
			e.printStackTrace();
			httpres = e.getMessage();
		}

		return result;
	}
	
}
