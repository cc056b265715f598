package com.brirebex.musicclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web page inside the app, such as a play source of a song: the page at "url", under "title".
 */
public class ActivityWebPlay extends ActivityBase {

	public static void start(Context context, String url, String title) {
		Intent intent = new Intent(context, ActivityWebPlay.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_play);
		setTitleText(getIntent().getStringExtra("title"));
		showBackButton();
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
