// Stand-in for ShareSDK's Sina Weibo platform: its NAME and its ShareParams type; all behaviour is in the
// Platform stand-in.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}

	@Override
	public String getName() {
		return NAME;
	}
}
