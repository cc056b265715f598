package com.brirebex.musicclient;

import com.brirebex.musicclient.widget.OnRefreshListener;
import com.brirebex.musicclient.widget.RefreshableView;

/**
 * Connects the pull-to-refresh view to ActivityOtherHelp.loadHelp.
 */
class OtherHelpRefreshListener implements OnRefreshListener
{
  final ActivityOtherHelp activity;

  OtherHelpRefreshListener(ActivityOtherHelp paramActivityOtherHelp)
  {
    this.activity = paramActivityOtherHelp;
  }

  @Override
  public long getInterval(RefreshableView paramRefreshableView)
  {
    return 0L;
  }

  @Override
  public void onPullStart(RefreshableView paramRefreshableView)
  {
    // onPullStart calls loadHelp(true) and onRefresh calls loadHelp(false). The flag is the only
    // difference.
    this.activity.loadHelp(true);
  }

  @Override
  public void onRefresh(RefreshableView paramRefreshableView)
  {
    this.activity.loadHelp(false);
  }

  @Override
  public void onScroll(RefreshableView paramRefreshableView, long paramLong)
  {
  }
}
