package com.brirebex.musicclient;

import android.util.Log;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

/**
 * Only logs the ad callbacks, with an empty tag. Clicks are ignored.
 */
class FuzzyAdListener implements AdViewListener {
	
	final ActivityFuzzy activity;

	FuzzyAdListener(ActivityFuzzy activity) {
		this.activity = activity;
	}

	@Override
	public void onAdClose(JSONObject arg0) {
		Log.w("", "onAdClose");
	}

	@Override
	public void onAdFailed(String arg0) {
		Log.w("", "onAdFailed " + arg0);
	}

	@Override
	public void onAdReady(AdView arg0) {
		Log.w("", "onAdReady " + arg0);
	}

	@Override
	public void onAdShow(JSONObject arg0) {
		// Calls toString directly, so arg0 must be non-null here.
		Log.w("", "onAdShow " + arg0.toString());
	}

	@Override
	public void onAdSwitch() {
		Log.w("", "onAdSwitch");
	}

	@Override
	public void onAdClick(JSONObject arg0) {
	}

}
