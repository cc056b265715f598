/*
 * Holds one completed-list row's views and its display position, which the adapter's getView sets
 * on every bind.
 */
package com.brirebex.musicclient;

import android.widget.ImageView;
import android.widget.TextView;

class DownloadedViewHolder {

  final DownloadedListAdapter adapter;
  TextView title;
  TextView artist;

  ImageView checkBox;
  ImageView moreButton;

  int position;

  DownloadedViewHolder(DownloadedListAdapter adapter) {
    this.adapter = adapter;
  }
}
