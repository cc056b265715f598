/*
 * Runs the add-user screen's search when the keyboard's send action fires or Enter is pressed
 * down, and consumes that event by returning true; any other action returns false and is left to
 * the default handling.
 */
package com.brirebex.musicclient;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.brirebex.musicclient.util.LogUtil;

class AddUserEditorListener implements TextView.OnEditorActionListener {
	final ActivityAddUser activity;
	
	AddUserEditorListener(ActivityAddUser act) {
		activity = act;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The null check is needed because event is null for plain IME actions; Enter is matched
		// only on key-down, so one press searches once.
		if (actionId == EditorInfo.IME_ACTION_SEND
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)) {
			LogUtil.error(activity.tag, "onEditorAction");
			activity.search();
			return true;
		}
		return false;
	}

}
