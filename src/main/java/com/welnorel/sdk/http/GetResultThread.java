/*
 * Fetches a result for one session id and app key with a blocking HTTP GET on its own thread, then
 * keeps the response text for callers to read with getResult. The request URL and timeout come
 * from static SDK settings rather than from the timeout field.
 */
package com.welnorel.sdk.http;

import com.welnorel.sdk.record.ConfigInfoUtils;
import com.welnorel.sdk.record.MRadarSdk;
import com.brirebex.musicclient.util.Logger;

public class GetResultThread extends Thread {
	private static final String TAG="GetResultThread";
	/**
	 * run never reads or sets this flag, so only setRunning changes it.
	 */
	private boolean running;
	private int timeout;
	private String result;
	private String sid;
	private String appkey;
	public GetResultThread(String sid,int timeout,String appkey){
		this.sid=sid;
		this.timeout=timeout;
		this.appkey=appkey;
	}
	@Override
	public void run() {
		super.run();
		// Reuse the server address, swapping in the get-result function
		String url = (MRadarSdk.SERVERS_NAME.replace(MRadarSdk.IP_FUNCTION, MRadarSdk.GETRESULT_FUNCTION))
				+ sid+"&appkey="+appkey;
		// Request timeout: recording duration plus the stop timeout
		int timeOut= Integer.parseInt(ConfigInfoUtils.DURATION+"")+ConfigInfoUtils.STOP_TIMEOUT_DURATION;
		// Callers should join this thread before calling getResult; until this line runs, result
		// stays null.
		result = HttpWrapper.doGet(url,timeOut);
		Logger.e(TAG,result);
	}
	public boolean isRunning() {
		return running;
	}
	public void setRunning(boolean running) {
		this.running = running;
	}
	public int getTimeout() {
		return timeout;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	public String getResult(){
		return result;
	}
	
	public void setResult(String result){
		this.result=result;
	}

}
