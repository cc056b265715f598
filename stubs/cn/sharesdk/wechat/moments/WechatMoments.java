// Stand-in for ShareSDK's WeChat Moments platform: its NAME and its ShareParams type; all behaviour is in the
// Platform stand-in.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public static class ShareParams extends Platform.ShareParams {
	}

	@Override
	public String getName() {
		return NAME;
	}
}
