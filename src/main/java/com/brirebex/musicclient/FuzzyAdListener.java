/*
 * Ad view listener for the fuzzy activity that only writes each ad lifecycle event to the warning
 * log under an empty tag. Close, failure, ready, show and switch events are logged with their
 * details, and clicks are ignored. The listener never touches the activity it holds.
 */
package com.brirebex.musicclient;

import android.util.Log;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

class FuzzyAdListener implements AdViewListener {
	
	final ActivityFuzzy activity;

	FuzzyAdListener(ActivityFuzzy activity) {
		this.activity = activity;
	}

	@Override
	public void onAdClose(JSONObject info) {
		Log.w("", "onAdClose");
	}

	@Override
	public void onAdFailed(String reason) {
		Log.w("", "onAdFailed " + reason);
	}

	@Override
	public void onAdReady(AdView adView) {
		Log.w("", "onAdReady " + adView);
	}

	@Override
	public void onAdShow(JSONObject info) {
		// Calls toString directly, so info must be non-null here.
		Log.w("", "onAdShow " + info.toString());
	}

	@Override
	public void onAdSwitch() {
		Log.w("", "onAdSwitch");
	}

	@Override
	public void onAdClick(JSONObject info) {
	}

}
