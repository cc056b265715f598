// Stand-in for ShareSDK's Instagram platform: its NAME; all behaviour is in the
// Platform stand-in.
package cn.sharesdk.instagram;

import cn.sharesdk.framework.Platform;

public class Instagram extends Platform {

	public static final String NAME = "Instagram";

	@Override
	public String getName() {
		return NAME;
	}
}
