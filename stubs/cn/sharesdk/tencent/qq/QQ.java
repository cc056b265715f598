// Stand-in for ShareSDK's QQ platform: its NAME and its ShareParams type; all behaviour is in the
// Platform stand-in.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	public static class ShareParams extends Platform.ShareParams {
	}

	@Override
	public String getName() {
		return NAME;
	}
}
