/*
 * Handles a plaza search timeout. It logs the search_timeout event, calls openNoResult with 200,
 * drops the fragment's pending timeout reference and switches back to state 0.
 */
package com.brirebex.musicclient;

import com.umeng.analytics.MobclickAgent;

class SearchTimeoutTask implements Runnable {
  final FragmentPlazaNew fragment;

  SearchTimeoutTask(FragmentPlazaNew plaza) {
    fragment = plaza;
  }

  @Override
  public void run() {
    MobclickAgent.onEvent(fragment.activity, "search_timeout");
    fragment.openNoResult(200);
    if (fragment.searchTimeoutTask != null) {
      fragment.searchTimeoutTask = null;
    }
    fragment.switchState(0);
  }
}
