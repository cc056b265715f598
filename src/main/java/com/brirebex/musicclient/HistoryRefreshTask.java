/*
 * Wraps the history fragment's refreshData in a Runnable so the call can be posted or scheduled.
 */
package com.brirebex.musicclient;

class HistoryRefreshTask implements Runnable {
  final FragmentToHistory history;

  HistoryRefreshTask(FragmentToHistory fragmentToHistory) {
    history = fragmentToHistory;
  }

  @Override
  public void run() {
    history.refreshData();
  }
}
