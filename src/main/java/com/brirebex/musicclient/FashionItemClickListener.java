package com.brirebex.musicclient;

import android.view.View;
import android.widget.AdapterView;

class FashionItemClickListener implements AdapterView.OnItemClickListener
{
  final ActivityNoResurtFashion activity;

  FashionItemClickListener(ActivityNoResurtFashion paramActivityNoResurtFashion)
  {
    this.activity = paramActivityNoResurtFashion;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Checks the position against rankItems, so a click with no matching entry does nothing.
    // Otherwise it launches playback with the item's short id.
    if ((this.activity.rankItems != null) && (this.activity.rankItems.size() > paramInt))
    {
      ActivityMainMvPlay.launch(this.activity.context, this.activity.extractShortId(this.activity.rankItems.get(paramInt)), true);
    }
  }
}
