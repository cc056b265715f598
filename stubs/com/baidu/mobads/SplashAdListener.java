// Stand-in for the Baidu ads SDK's splash-ad listener: the callbacks the app implements.
package com.baidu.mobads;

public interface SplashAdListener {

	void onAdPresent();

	void onAdDismissed();

	void onAdFailed(String reason);

	void onAdClick();
}
