package com.brirebex.musicclient;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the clicked MV's link in an app the user picks.
 */
class MvItemClickListener2 implements AdapterView.OnItemClickListener
{
  final ActivityMV activity;

  MvItemClickListener2(ActivityMV paramActivityMV)
  {
    this.activity = paramActivityMV;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
      int paramInt, long paramLong)
  {
    // Any exception from the list lookup or the launch is printed, and the click then does
    // nothing.
    try
    {
      Intent localIntent1 = new Intent(Intent.ACTION_VIEW, Uri
          .parse(this.activity.mvList.get(paramInt).getFourth()));
      this.activity.startActivity(Intent.createChooser(localIntent1, null));
      return;
    } catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
