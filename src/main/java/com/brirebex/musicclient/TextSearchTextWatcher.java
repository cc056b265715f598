/*
 * Resets the search screen on every edit of the input: results are hidden, history visibility is
 * updated, old suggestions are cleared, and any running suggestion task is cancelled. Non-empty
 * text starts a new SuggestionTask and shows the clear button; empty text hides the clear button.
 */
package com.brirebex.musicclient;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 监听输入框文本变化
 * 
 */
class TextSearchTextWatcher implements TextWatcher {
	final ActivityTextSearch activity;

	TextSearchTextWatcher(ActivityTextSearch activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(final Editable s) {

	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		activity.hideResults();
		activity.updateHistoryVisibility();
		if (activity.tips.size() > 0) {
			activity.tips.clear();
			activity.tipAdapter.notifyDataSetChanged();
			activity.tipList.setSelection(0);
		}
		// The previous task is cancelled before suggestTask is replaced, because once replaced it
		// can no longer be reached from here.
		if (null != activity.suggestTask) {
			activity.suggestTask.cancelRequest();
		}
		final String key = activity.keywordInput.getText().toString();
		if (key.length() > 0) {
			activity.suggestTask = new SuggestionTask(activity, key);
			activity.suggestTask.execute(new Void[0]);
			activity.clearButton.setVisibility(View.VISIBLE);
		} else {
			activity.clearButton.setVisibility(View.GONE);
		}
	}
}
