// Stand-in for ShareSDK's QZone platform: its NAME and its ShareParams type; all behaviour is in the
// Platform stand-in.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public static class ShareParams extends Platform.ShareParams {
	}

	@Override
	public String getName() {
		return NAME;
	}
}
