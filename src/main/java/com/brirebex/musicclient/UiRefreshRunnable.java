/*
 * Runnable that tells ActivityAppList's adapter its data changed, so the list redraws when it
 * runs.
 */
package com.brirebex.musicclient;

class UiRefreshRunnable implements Runnable
{
  final ActivityAppList activity;

  UiRefreshRunnable(ActivityAppList activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.adapter.notifyDataSetChanged();
  }
}
