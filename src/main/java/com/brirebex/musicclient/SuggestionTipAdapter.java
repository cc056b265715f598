package com.brirebex.musicclient;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The suggested keywords shown while the user types, one plain text row each.
 */
class SuggestionTipAdapter extends ArrayAdapter<String> {

	SuggestionTipAdapter(Context context, List<String> tips) {
		super(context, android.R.layout.simple_list_item_1, tips);
	}
}
