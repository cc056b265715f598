/*
 * Backs a list view with the history entries it is given, one row per entry showing its content
 * text. Rows are recycled through the view holder kept in each row's tag.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirebex.musicclient.orm.texthistory.OrmTextHistory;

import java.util.List;

/**
 * The keywords of the text search history, newest first, each as a tag like the hot words; the
 * row's SearchHistoryViewHolder is its tag, which TextSearchTagClickListener reads.
 */
class TextHistoryAdapter extends BaseAdapter {

	private final Context context;
	private final List<OrmTextHistory> histories;

	/**
	 * The list is stored, not copied, so the owner can change it and call notifyDataSetChanged to
	 * redraw the rows.
	 */
	TextHistoryAdapter(Context context, ActivityTextSearch activity, List<OrmTextHistory> histories) {
		this.context = context;
		this.histories = histories;
	}

	@Override
	public int getCount() {
		return histories.size();
	}

	@Override
	public Object getItem(int position) {
		return histories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an entry's id shifts when entries before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when no recycled view is passed in. The holder stored as the tag
		// lets later calls skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.text_search_view, null);
			SearchHistoryViewHolder holder = new SearchHistoryViewHolder();
			holder.keywordView = (TextView) convertView.findViewById(R.id.tv_text_music_search_new);
			convertView.setTag(holder);
		}
		SearchHistoryViewHolder holder = (SearchHistoryViewHolder) convertView.getTag();
		holder.keywordView.setText(histories.get(position).getContent());
		return convertView;
	}
}
