/*
 * Searches for a tapped tag: it copies the text of the row's keyword view into the input, puts the
 * cursor at its end and calls search.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.AdapterView;

/**
 * 热搜标签点击事件
 * 
 */
class TextSearchTagClickListener implements AdapterView.OnItemClickListener {
	final ActivityTextSearch activity;

	TextSearchTagClickListener(final ActivityTextSearch activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// The keyword is read from the row's SearchHistoryViewHolder tag, so every row view in
		// this list must carry one.
		final SearchHistoryViewHolder viewHolder = (SearchHistoryViewHolder) view.getTag();
		activity.keywordInput.setText(viewHolder.keywordView.getText());
		activity.keywordInput.setSelection(viewHolder.keywordView.getText().length());
		activity.search();
	}
}
