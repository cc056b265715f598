/*
 * Keeps link navigation inside ActivityMainMvPlay's WebView and, once a page finishes loading,
 * runs the activity's fadeOut animation on its routeLayout.
 */
package com.brirebex.musicclient;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class MainMvPlayWebViewClient extends WebViewClient
{
  final ActivityMainMvPlay activity;

  MainMvPlayWebViewClient(ActivityMainMvPlay activity)
  {
    this.activity = activity;
  }

  @Override
  public void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
    this.activity.routeLayout.startAnimation(this.activity.fadeOut);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view,
      String url)
  {
    // Returning true stops the link from leaving this WebView.
    view.loadUrl(url);
    return true;
  }
}
