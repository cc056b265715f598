// Stand-in for ShareSDK's Twitter platform: its NAME; all behaviour is in the
// Platform stand-in.
package cn.sharesdk.twitter;

import cn.sharesdk.framework.Platform;

public class Twitter extends Platform {

	public static final String NAME = "Twitter";

	@Override
	public String getName() {
		return NAME;
	}
}
