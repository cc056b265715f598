package com.brirebex.musicclient;

import android.util.Log;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

/**
 * Ad listener for ActivityMain that only logs events. Clicks are ignored.
 */
class BannerAdListener
  implements AdViewListener
{
  final ActivityMain activity;

  BannerAdListener(ActivityMain paramActivityMain)
  {
    this.activity = paramActivityMain;
  }

  @Override
  public void onAdClick(JSONObject paramJSONObject)
  {
  }

  @Override
  public void onAdClose(JSONObject paramJSONObject)
  {
    Log.w("", "onAdClose");
  }

  @Override
  public void onAdFailed(String paramString) {
    Log.w("", "onAdFailed " + paramString);
  }

  @Override
  public void onAdReady(AdView paramAdView)
  {
    Log.w("", "onAdReady " + paramAdView);
  }

  @Override
  public void onAdShow(JSONObject paramJSONObject)
  {
    // toString() is called on paramJSONObject directly, so it must be non-null here.
    Log.w("", "onAdShow " + paramJSONObject.toString());
  }

  @Override
  public void onAdSwitch()
  {
    Log.w("", "onAdSwitch");
  }
}
