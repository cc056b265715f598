/*
 * Listens to the main screen's banner ad. Each event is logged as a warning under an empty tag,
 * except clicks, which are ignored. The activity passed in is kept but never used.
 */
package com.brirebex.musicclient;

import android.util.Log;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

class BannerAdListener
  implements AdViewListener
{
  final ActivityMain activity;

  BannerAdListener(ActivityMain mainActivity)
  {
    this.activity = mainActivity;
  }

  @Override
  public void onAdClick(JSONObject info)
  {
  }

  @Override
  public void onAdClose(JSONObject info)
  {
    Log.w("", "onAdClose");
  }

  @Override
  public void onAdFailed(String reason) {
    // The reason is joined into the message by string concatenation, so a null reason is logged as
    // "null".
    Log.w("", "onAdFailed " + reason);
  }

  @Override
  public void onAdReady(AdView adView)
  {
    Log.w("", "onAdReady " + adView);
  }

  @Override
  public void onAdShow(JSONObject info)
  {
    // toString() is called on info directly, so it must be non-null here.
    Log.w("", "onAdShow " + info.toString());
  }

  @Override
  public void onAdSwitch()
  {
    Log.w("", "onAdSwitch");
  }
}
