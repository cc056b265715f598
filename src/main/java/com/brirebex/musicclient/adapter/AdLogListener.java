package com.brirebex.musicclient.adapter;

import android.util.Log;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

/**
 * Ad callbacks that only log, under an empty tag; clicks are ignored.
 */
class AdLogListener implements AdViewListener {
	
	final RankMvWithAdAdapter adapter;

	AdLogListener(RankMvWithAdAdapter paramRankMvWithAdAdapter)
	{
		adapter = paramRankMvWithAdAdapter;
	}

	public void onAdClick(JSONObject arg0) {		
	}

	public void onAdClose(JSONObject arg0) {
		Log.w("", "onAdClose");
	}

	public void onAdFailed(String arg0) {
		Log.w("", "onAdFailed " + arg0);
	}

	public void onAdReady(AdView arg0) {
		Log.w("", "onAdReady " + arg0);
	}

	public void onAdShow(JSONObject arg0) {
		// Calls toString on the argument, so a null argument throws here.
		Log.w("", "onAdShow " + arg0.toString());
	}

	public void onAdSwitch() {
		Log.w("", "onAdSwitch");
	}

}
