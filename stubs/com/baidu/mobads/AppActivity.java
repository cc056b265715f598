// Stand-in for the Baidu ads SDK's landing-page activity: the colour-theme setter the app calls,
// as a no-op, and the theme enum with the one value the app names.
package com.baidu.mobads;

import android.app.Activity;

public class AppActivity extends Activity {

	public enum ActionBarColorTheme {
		ACTION_BAR_BLACK_THEME
	}

	public static void setActionBarColorTheme(ActionBarColorTheme theme) {
	}
}
