/*
 * Records a news row's checkbox state in NewsAdapter.checkedNews under the row's position.
 * Checking puts the news item there; unchecking removes the entry if one exists.
 */
package com.brirebex.musicclient.adapter;

import android.widget.CompoundButton;

import com.brirebex.musicclient.orm.history.OrmNews;

class NewsCheckListener implements CompoundButton.OnCheckedChangeListener {
    final NewsAdapter adapter;
    private final int position;
    private final OrmNews news;

    NewsCheckListener(NewsAdapter adapter, int position, OrmNews news) {
        this.adapter = adapter;
        this.position = position;
        this.news = news;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the same position again overwrites the stored item.
        if (isChecked) {
            adapter.checkedNews.put(position, news);
        } else {
            if (adapter.checkedNews.get(position, null) != null) {
                adapter.checkedNews.remove(position);
            }
        }
    }
}
