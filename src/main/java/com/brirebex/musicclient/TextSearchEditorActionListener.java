package com.brirebex.musicclient;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 编辑框键盘按钮点击事件
 * 
 */
class TextSearchEditorActionListener implements TextView.OnEditorActionListener {
	final ActivityTextSearch activity;

	TextSearchEditorActionListener(ActivityTextSearch activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		// Handles both the search action and the Enter key. event can be null for editor actions,
		// so it is checked first; only the key down of Enter searches. Returning true consumes the action.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN)) {
			activity.search();
			return true;
		}
		return false;
	}
}
