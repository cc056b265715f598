/*
 * Opens the tapped ActivityMV entry by parsing its getFourth value as a URI and sending a VIEW
 * intent through a chooser.
 */
package com.brirebex.musicclient;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

class MvItemClickListener2 implements AdapterView.OnItemClickListener
{
  final ActivityMV activity;

  MvItemClickListener2(ActivityMV activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view,
      int position, long id)
  {
    try
    {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri
          .parse(this.activity.mvList.get(position).getFourth()));
      this.activity.startActivity(Intent.createChooser(intent, null));
      return;
    } catch (Exception e)
    {
      // An out-of-range position or any other thrown exception is only printed, and the tap does
      // nothing.
      e.printStackTrace();
    }
  }
}
