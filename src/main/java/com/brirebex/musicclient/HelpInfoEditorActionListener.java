/*
 * Editor listener that sends the text in the activity's content field as an answer when the send
 * action fires or Enter is pressed.
 */
package com.brirebex.musicclient;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class HelpInfoEditorActionListener implements TextView.OnEditorActionListener {

	final ActivityHelpInfo activity;

	HelpInfoEditorActionListener(ActivityHelpInfo activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_SEND
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			// Enter is consumed on both key-down and key-up, but only key-down, or an action with
			// no key event, sends, so one press sends once.
			if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
				activity.sendAnswer(activity.contentEdit.getText().toString());
			}
			handled = true;
		}
		return handled;
	}
}
