/*
 * Caches the views of one news-list row. NewsAdapter uses the same holder for both news and notice
 * rows and toggles which parts show.
 */
package com.brirebex.musicclient.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class NewsViewHolder {
    View contentLayout;
    View checkboxLayout;
    CheckBox checkBox;
    ImageView avatar;
    View newTag;
    TextView blueTag;
    TextView title;
    TextView content;
    TextView time;
    final NewsAdapter adapter;

    NewsViewHolder(NewsAdapter adapter) {
        this.adapter = adapter;
    }
}
