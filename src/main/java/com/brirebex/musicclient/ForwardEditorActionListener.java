/*
 * Editor listener that publishes the forward when the keyboard's send action fires or Enter is
 * pressed.
 */
package com.brirebex.musicclient;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ForwardEditorActionListener implements TextView.OnEditorActionListener {

	final ActivityFoward activity;

	ForwardEditorActionListener(ActivityFoward activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Only the key-down of Enter counts, so one press publishes once. Returning true marks the
		// event as consumed.
		if (actionId == EditorInfo.IME_ACTION_SEND
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)) {
			activity.publishForward();
			handled = true;
		}
		return handled;
	}
}
