// Stand-in for the ShareSDK framework's entry point: init and stop do nothing, and getPlatform
// returns the one platform object whose NAME is the given name (null for an unknown name).
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	/**
	 * The real ShareSDK sets itself up here from the app's configuration; this stub does nothing
	 * at all.
	 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}

	public static Platform getPlatform(String name) {
		if (name == null) {
			return null;
		}
		synchronized (platforms) {
			Platform platform = platforms.get(name);
			if (platform == null) {
				platform = create(name);
				if (platform != null) {
					platforms.put(name, platform);
				}
			}
			return platform;
		}
	}

	private static Platform create(String name) {
		switch (name) {
		case Facebook.NAME:
			return new Facebook();
		case Instagram.NAME:
			return new Instagram();
		case Renren.NAME:
			return new Renren();
		case SinaWeibo.NAME:
			return new SinaWeibo();
		case QQ.NAME:
			return new QQ();
		case QZone.NAME:
			return new QZone();
		case Twitter.NAME:
			return new Twitter();
		case Wechat.NAME:
			return new Wechat();
		case WechatMoments.NAME:
			return new WechatMoments();
		default:
			return null;
		}
	}
}
