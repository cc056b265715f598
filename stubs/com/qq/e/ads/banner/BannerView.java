// Stand-in for the Tencent ads SDK's banner view: an empty frame that loads and shows no ad.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
	}

	public void loadAD() {
	}

	public void setRefresh(int seconds) {
	}
}
