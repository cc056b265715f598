// Stand-in for ShareSDK's QZone platform: its NAME, its ShareParams type and the avatar field of its
// user info; all other behaviour is in the Platform stand-in.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public static class ShareParams extends Platform.ShareParams {
	}

	@Override
	protected HashMap<String, Object> userInfo() {
		HashMap<String, Object> info = super.userInfo();
		info.put("figureurl_qq_2", "");
		return info;
	}

	@Override
	public String getName() {
		return NAME;
	}
}
