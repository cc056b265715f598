/*
 * In selection mode a tap toggles that row. Otherwise it opens the single-track screen for the
 * track at the same index of activity.tracks, so that list must line up with the adapter's rows.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.AdapterView;

class LocalListItemClickListener implements AdapterView.OnItemClickListener {

  final ActivityLocalList activity;

  LocalListItemClickListener(ActivityLocalList activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (activity.adapter.isSelectionMode()) {
      activity.adapter.toggleSelection(position);
    } else {
      ActivitySingle.start(activity, activity.tracks.get(position), false, 11, 0L);
    }
  }
}
