/*
 * Handles the JSON reply for ActivityOthers: the data object is stored through LoginManager, the
 * stored icon url is shown in both the avatar and banner views, and setupBannerBlur then runs on a
 * new thread. Failures are ignored.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.LoginManager;

import org.apache.http.Header;
import org.json.JSONObject;

class RadarResponseHandler extends JsonHttpResponseHandler
{
  final ActivityOthers activity;

  RadarResponseHandler(ActivityOthers activity)
  {
    this.activity = activity;
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
  {
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, JSONObject response)
  {
    // optJSONObject returns null when data is absent, and that null is passed on to saveLoginInfo.
    JSONObject data = response.optJSONObject("data");
    // This is saved before the two getIconUrl() reads below.
    LoginManager.saveLoginInfo(this.activity.context, data);
    AppMRadar.getInstance().getImageLoader().displayImage(this.activity.avatarView, LoginManager.getIconUrl(), false);
    AppMRadar.getInstance().getImageLoader().displayImage(this.activity.bannerView, LoginManager.getIconUrl(), false);
    new Thread(new RadarRefreshRunnable(this)).start();
  }
}
