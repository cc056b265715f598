/*
 * Makes links clicked in ActivityMvPlay's WebView load in that same view; returning true tells the
 * WebView the handler took care of the url.
 */
package com.brirebex.musicclient;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class MvPlayWebViewClient extends WebViewClient
{
  final ActivityMvPlay activity;

  MvPlayWebViewClient(ActivityMvPlay activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    view.loadUrl(url);
    return true;
  }
}
