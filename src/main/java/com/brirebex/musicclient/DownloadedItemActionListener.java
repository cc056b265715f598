/*
 * Per-row click handler for the completed downloads list; it opens the more screen for the row's
 * track, or toggles the row's check.
 */
package com.brirebex.musicclient;

import android.view.View;

import com.brirebex.musicclient.util.ToastUtil;

class DownloadedItemActionListener implements View.OnClickListener {

  final DownloadedListAdapter adapter;

  /**
   * This is an index into the adapter's items, already converted from the reversed display order
   * by getView.
   */
  private final int position;

  DownloadedItemActionListener(DownloadedListAdapter adapter, int position) {
    super();
    this.adapter = adapter;
    this.position = position;
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {

      case R.id.iv_more: {
        ActivityMore.start(adapter.activity.context2,
            ToastUtil.toTrack(adapter.items.get(position)));
      }
      break;
      case R.id.iv_check: {
        adapter.toggleCheck(position);
      }
      break;
    }
  }
}
