/*
 * Searches for a tapped suggestion: it reports the choice through requestSuggest, then puts the
 * keyword into the input with the cursor at its end, and runs the search.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.AdapterView;

/**
 * 历史搜索标签点击事件
 * 
 */
class TextSearchHistoryClickListener implements AdapterView.OnItemClickListener {
	final ActivityTextSearch activity;

	TextSearchHistoryClickListener(final ActivityTextSearch activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final String newKeyword = activity.tips.get(position);
		// requestSuggest runs before setText so it still receives the text the user had typed,
		// along with the chosen tip and its position.
		activity.requestSuggest(activity.keywordInput.getText().toString(), false, position, newKeyword);
		activity.keywordInput.setText(newKeyword);
		activity.keywordInput.setSelection(newKeyword.length());
		activity.search();
	}
}
