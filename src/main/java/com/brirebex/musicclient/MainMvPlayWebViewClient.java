package com.brirebex.musicclient;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class MainMvPlayWebViewClient extends WebViewClient
{
  final ActivityMainMvPlay activity;

  MainMvPlayWebViewClient(ActivityMainMvPlay paramActivityMainMvPlay)
  {
    this.activity = paramActivityMainMvPlay;
  }

  @Override
  public void onPageFinished(WebView paramWebView, String paramString)
  {
    super.onPageFinished(paramWebView, paramString);
    // Fades out routeLayout after every page finish, including links followed below.
    this.activity.routeLayout.startAnimation(this.activity.fadeOut);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView paramWebView,
      String paramString)
  {
    // Links load in this same WebView. Returning true skips the default handling.
    paramWebView.loadUrl(paramString);
    return true;
  }
}
