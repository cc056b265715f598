package com.brirebex.musicclient.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The sleep timer picker of PopupWindowSleep under the names the settings screen uses.
 */
public class SleepModePopup extends PopupWindowSleep {

	public SleepModePopup(View view, Context context) {
		super(view, context);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		setOnDis(listener);
	}

	public void setCallback(OnTimeSetListener callback) {
		setOnTimeSetListener(callback);
	}
}
