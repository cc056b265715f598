/*
 * Puts a hot keyword into the search input and, when it is not empty, runs the search and then
 * reports the keyword through requestSuggest with true, position 0 and an empty tip.
 */
package com.brirebex.musicclient;

import android.view.View;

/**
 * 热搜标签点击事件
 * 
 */
class TextSearchKeywordClickListener implements View.OnClickListener {
	final ActivityTextSearch activity;
	private final String keyword;

	TextSearchKeywordClickListener(final ActivityTextSearch activity,final String key) {
		this.activity = activity;
		keyword = key;
	}

	@Override
	public void onClick(final View v) {
		activity.keywordInput.setText(keyword);
		if (activity.keywordInput.getText().toString().length() > 0) {
			activity.search();
			activity.requestSuggest(activity.keywordInput.getText().toString(), true, 0, "");
		}
	}
}
