/*
 * Inverts the history fragment's select-all checkbox on each click, so any checked-change listener
 * on that box receives the new state.
 */
package com.brirebex.musicclient;

import android.view.View;

class HistoryEditToggleClickListener implements View.OnClickListener {
  final FragmentToHistory history;

  HistoryEditToggleClickListener(FragmentToHistory fragmentToHistory) {
    history = fragmentToHistory;
  }

  @Override
  public void onClick(View v) {
    history.selectAllBox.setChecked(!history.selectAllBox.isChecked());
  }
}
