// Stand-in for the ShareSDK framework's per-platform account store: the account that the Platform
// stand-in signed in (its id and name, and a token made from them), or null in each getter when none is.
package cn.sharesdk.framework;

public class PlatformDb {

	private final String platformName;
	private String userId;
	private String userName;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	public String getPlatformNname() {
		return platformName;
	}

	void set(String userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}

	public String getToken() {
		return userId == null ? null : platformName + "-" + userId;
	}

	public String getUserGender() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
