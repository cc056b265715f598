/*
 * Holds one in-progress row's views and the items index it is bound to; -1 means not yet bound.
 */
package com.brirebex.musicclient;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class DownloadingViewHolder {

  final DownloadingListAdapter adapter;
  TextView progressText, title, waitText;
  ImageView checkBox;
  ProgressBar progressBar;
  int position;

  DownloadingViewHolder(DownloadingListAdapter adapter) {
    this.adapter = adapter;
  }
}
