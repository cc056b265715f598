// Stand-in for the Baidu ads SDK's banner listener: the callbacks the app implements. onAdClose is
// a default method because one of the app's listeners leaves it out.
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {

	void onAdReady(AdView adView);

	void onAdShow(JSONObject info);

	void onAdClick(JSONObject info);

	void onAdFailed(String reason);

	void onAdSwitch();

	default void onAdClose(JSONObject info) {
	}
}
