package com.brirebex.musicclient;

import android.widget.TextView;

/**
 * The row views of a text search history keyword (TextHistoryAdapter).
 */
class SearchHistoryViewHolder {

	TextView keywordView;
}
