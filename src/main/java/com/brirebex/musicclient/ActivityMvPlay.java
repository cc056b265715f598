/*
 * Plays a video page in a WebView: the URL comes from the mvUrl extra, JavaScript and DOM storage
 * are turned on for the page, and the cache mode makes each load come from the network.
 */
package com.brirebex.musicclient;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class ActivityMvPlay extends ActivityBase {

	private String url;
	private WebView webView;

	private void initWebView() {
		url = getIntent().getStringExtra("mvUrl");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDomStorageEnabled(true);

		webView.loadUrl(url);
		webView.setWebViewClient(new MvPlayWebViewClient(this));

	}

	private void handleIntent(Intent intent) {
		findViews(intent);
		initWebView();

	}

	private void findViews(Intent intent) {

		// The view must be found before initWebView configures it.
		webView = (WebView) findViewById(R.id.wv_mv_play_sou);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mv_play);

	
		handleIntent(getIntent());
	}

}
