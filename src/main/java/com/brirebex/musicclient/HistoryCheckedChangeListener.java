/*
 * Applies the select-all checkbox state to the history page the pager currently shows. Page 0 uses
 * historyAdapter, page 1 uses allAdapter, and any other page is ignored.
 */
package com.brirebex.musicclient;

import android.widget.CompoundButton;

class HistoryCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
  final FragmentToHistory history;

  HistoryCheckedChangeListener(FragmentToHistory fragmentToHistory) {
    history = fragmentToHistory;
  }

  @Override
  public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
    switch (history.viewPager.getCurrentItem()) {
      case 0:
        // An adapter that is still null is skipped rather than dereferenced, so toggling before a
        // page has an adapter does nothing.
        if (history.historyAdapter != null) {
          history.historyAdapter.setAllChecked(isChecked);
        }
        break;
      case 1:
        if (history.allAdapter != null) {
          history.allAdapter.setAllChecked(isChecked);
        }
        break;
      default:
        break;
    }
  }
}
