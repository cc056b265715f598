/*
 * Per-row click handler for the in-progress list; it toggles the row's selection when its check
 * image is tapped and ignores every other view.
 */
package com.brirebex.musicclient;

import android.view.View;

class DownloadingItemClickListener implements View.OnClickListener {

  final DownloadingListAdapter adapter;

  private final int position;

  DownloadingItemClickListener(DownloadingListAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_check:
        adapter.toggleCheck(position);
        break;
    }
  }
}
