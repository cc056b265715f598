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

	AdLogListener(RankMvWithAdAdapter rankAdapter)
	{
		adapter = rankAdapter;
	}

	public void onAdClick(JSONObject info) {		
	}

	public void onAdClose(JSONObject info) {
		Log.w("", "onAdClose");
	}

	public void onAdFailed(String reason) {
		Log.w("", "onAdFailed " + reason);
	}

	public void onAdReady(AdView adView) {
		Log.w("", "onAdReady " + adView);
	}

	public void onAdShow(JSONObject info) {
		// Calls toString on the argument, so a null argument throws here.
		Log.w("", "onAdShow " + info.toString());
	}

	public void onAdSwitch() {
		Log.w("", "onAdSwitch");
	}

}
