// Stand-in for ShareSDK's WeChat (chat) platform: its NAME and its ShareParams type; all behaviour is in the
// Platform stand-in.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public static class ShareParams extends Platform.ShareParams {
	}

	@Override
	public String getName() {
		return NAME;
	}
}
