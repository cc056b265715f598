// Stand-in for the ShareSDK framework's platform base class. It signs in no one by itself: showUser
// completes only for the account set in its setting, the system property sharesdk.account
// ("userId,userName"), and reports onError otherwise; isValid tells that account is signed in here
// until removeAccount. share reports onComplete with a map of the fields of the share params it was
// given, prints it (a line "ShareSDK <name> share: {...}") and keeps it as lastShare. Listener calls are
// made at once, on the calling thread.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public abstract class Platform {

	public static final int SHARE_MUSIC = 5;

	private static final int ACTION_SHOW_USER = 1;
	private static final int ACTION_SHARE = 2;

	public static class ShareParams {
		public String text;
		public String title;
		public String titleUrl;
		public String imagePath;
		public String imageUrl;
		public Bitmap imageData;
		public String url;
		public String musicUrl;
		public String extInfo;
		public String comment;
		public String site;
		public String siteUrl;
		public int shareType;

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		private HashMap<String, Object> toMap() {
			HashMap<String, Object> map = new java.util.LinkedHashMap<String, Object>();
			put(map, "text", text);
			put(map, "title", title);
			put(map, "titleUrl", titleUrl);
			put(map, "imagePath", imagePath);
			put(map, "imageUrl", imageUrl);
			put(map, "imageData", imageData);
			put(map, "url", url);
			put(map, "musicUrl", musicUrl);
			put(map, "extInfo", extInfo);
			put(map, "comment", comment);
			put(map, "site", site);
			put(map, "siteUrl", siteUrl);
			map.put("shareType", Integer.valueOf(shareType));
			return map;
		}

		private static void put(HashMap<String, Object> map, String key, Object value) {
			if (value != null) {
				map.put(key, value);
			}
		}
	}

	private PlatformActionListener listener;
	private PlatformDb db;

	public abstract String getName();

	public synchronized PlatformDb getDb() {
		if (db == null) {
			db = new PlatformDb(getName());
		}
		return db;
	}

	public boolean isValid() {
		return getDb().getUserId() != null;
	}

	public void removeAccount() {
		getDb().set(null, null);
	}

	public void SSOSetting(boolean disable) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(String account) {
		PlatformActionListener l = listener;
		String setting = System.getProperty("sharesdk.account", "");
		if (setting.length() == 0) {
			if (l != null) {
				l.onError(this, ACTION_SHOW_USER, new IllegalStateException("no account set for " + getName()));
			}
			return;
		}
		String[] idName = setting.split(",", 2);
		getDb().set(idName[0], idName.length > 1 ? idName[1] : idName[0]);
		if (l != null) {
			l.onComplete(this, ACTION_SHOW_USER, userInfo());
		}
	}

	/** The user's fields as the platform's API gives them. */
	protected HashMap<String, Object> userInfo() {
		HashMap<String, Object> info = new HashMap<String, Object>();
		info.put("id", getDb().getUserId());
		info.put("nickname", getDb().getUserName());
		return info;
	}

	/** The fields of the last share params given to this platform, null before any share. */
	public HashMap<String, Object> lastShare;

	public void share(ShareParams params) {
		PlatformActionListener l = listener;
		HashMap<String, Object> result = params == null
				? new HashMap<String, Object>() : params.toMap();
		lastShare = result;
		System.out.println("ShareSDK " + getName() + " share: " + result);
		if (l != null) {
			l.onComplete(this, ACTION_SHARE, result);
		}
	}
}
