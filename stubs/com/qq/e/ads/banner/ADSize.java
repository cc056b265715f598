// Stand-in for the Tencent ads SDK's banner size: the one value the app names.
package com.qq.e.ads.banner;

public enum ADSize {
	BANNER
}
