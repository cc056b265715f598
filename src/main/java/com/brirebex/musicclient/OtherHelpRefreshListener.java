/*
 * Connects ActivityOtherHelp's pull-to-refresh view to its help loading. onPullStart calls
 * loadHelp(true), onRefresh calls loadHelp(false), scroll offsets are ignored, and the interval is
 * always 0.
 */
package com.brirebex.musicclient;

import com.brirebex.musicclient.widget.OnRefreshListener;
import com.brirebex.musicclient.widget.RefreshableView;

class OtherHelpRefreshListener implements OnRefreshListener
{
  final ActivityOtherHelp activity;

  OtherHelpRefreshListener(ActivityOtherHelp activity)
  {
    this.activity = activity;
  }

  @Override
  public long getInterval(RefreshableView view)
  {
    return 0L;
  }

  @Override
  public void onPullStart(RefreshableView view)
  {
    this.activity.loadHelp(true);
  }

  @Override
  public void onRefresh(RefreshableView view)
  {
    this.activity.loadHelp(false);
  }

  @Override
  public void onScroll(RefreshableView view, long offset)
  {
  }
}
