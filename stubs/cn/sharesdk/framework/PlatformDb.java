// Stand-in for the ShareSDK framework's per-platform account store. Nobody is ever signed in
// here, so only the platform name is known and the account getters return null.
package cn.sharesdk.framework;

public class PlatformDb {

	private final String platformName;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	public String getPlatformNname() {
		return platformName;
	}

	public String getToken() {
		return null;
	}

	public String getUserGender() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}

	public String getUserId() {
		return null;
	}

	public String getUserName() {
		return null;
	}
}
