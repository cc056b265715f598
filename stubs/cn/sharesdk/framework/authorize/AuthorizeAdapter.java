// Stand-in for the ShareSDK framework's authorization-page adapter: the hooks the app overrides
// and calls. The stand-in never shows an authorization page, so nothing calls onCreate and there
// is no title bar: getTitleLayout returns null.
package cn.sharesdk.framework.authorize;

import android.view.View;

public class AuthorizeAdapter {

	public void onCreate() {
	}

	public void hideShareSDKLogo() {
	}

	public void disablePopUpAnimation() {
	}

	public View getTitleLayout() {
		return null;
	}
}
