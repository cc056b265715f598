/*
 * Opens ActivityMainMvPlay for a tapped row of ActivityNoResurtFashion, passing the id that
 * extractShortId derives from the matching rank item.
 */
package com.brirebex.musicclient;

import android.view.View;
import android.widget.AdapterView;

class FashionItemClickListener implements AdapterView.OnItemClickListener
{
  final ActivityNoResurtFashion activity;

  FashionItemClickListener(ActivityNoResurtFashion fashionActivity)
  {
    this.activity = fashionActivity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Taps beyond rankItems' size, or with no list, are ignored.
    if ((this.activity.rankItems != null) && (this.activity.rankItems.size() > position))
    {
      ActivityMainMvPlay.launch(this.activity.context, this.activity.extractShortId(this.activity.rankItems.get(position)), true);
    }
  }
}
