package com.brirebex.musicclient;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps navigation inside the MV play WebView.
 */
class MvPlayWebViewClient extends WebViewClient
{
  final ActivityMvPlay activity;

  MvPlayWebViewClient(ActivityMvPlay paramActivityMvPlay)
  {
    this.activity = paramActivityMvPlay;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    // Every link loads here. True means the default handling is skipped.
    paramWebView.loadUrl(paramString);
    return true;
  }
}
