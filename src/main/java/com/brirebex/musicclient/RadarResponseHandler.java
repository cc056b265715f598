package com.brirebex.musicclient;

import com.brirebex.musicclient.util.LoginManager;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Saves the fetched user info and shows the avatar in both views, then starts the banner blur.
 */
class RadarResponseHandler extends com.c.a.a.q
{
  final ActivityOthers activity;

  RadarResponseHandler(ActivityOthers paramActivityOthers)
  {
    this.activity = paramActivityOthers;
  }

  @Override
  public void a(int paramInt, Header[] paramArrayOfHeader, String paramString, Throwable paramThrowable)
  {
    super.a(paramInt, paramArrayOfHeader, paramString, paramThrowable);
  }

  @Override
  public void a(int paramInt, Header[] paramArrayOfHeader, JSONObject paramJSONObject)
  {
    super.a(paramInt, paramArrayOfHeader, paramJSONObject);
    JSONObject localJSONObject = paramJSONObject.optJSONObject("data");
    // This is saved before the two getIconUrl() reads below.
    LoginManager.saveLoginInfo(this.activity.context, localJSONObject);
    AppMRadar.getInstance().getImageLoader().displayImage(this.activity.avatarView, LoginManager.getIconUrl(), false);
    AppMRadar.getInstance().getImageLoader().displayImage(this.activity.bannerView, LoginManager.getIconUrl(), false);
    // setupBannerBlur runs on a new background thread, not on the caller's.
    new Thread(new RadarRefreshRunnable(this)).start();
  }
}
