/*
 * Wraps ActivityHistory.reloadAndReset in a Runnable so it can be queued and run later.
 */
package com.brirebex.musicclient;

class HistoryRefreshRunnable implements Runnable {

  final ActivityHistory history;

  HistoryRefreshRunnable(ActivityHistory history) {
    this.history = history;
  }

  @Override
  public void run() {
    history.reloadAndReset();
  }
}
