/*
 * Plays a music video full-screen by loading a web page into a WebView, with no native MediaPlayer
 * involved. launch packs the address and a flag into the Intent, onCreate builds the layout, and
 * initViews reads those extras back to work out the final URL. The close button and the Back key
 * both pause the WebView through reflection before finishing. The lifecycle callbacks pass each
 * activity state to adContext when it is set.
 */
package com.brirebex.musicclient;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobads.interfaces.IXAdConstants4PDK.ActivityState;
import com.baidu.mobads.interfaces.IXAdContext;
import com.baidu.mobads.interfaces.IXAdManager;
import com.brirebex.musicclient.util.ApiConfig;

import java.lang.reflect.InvocationTargetException;

@SuppressLint("NewApi")
public class ActivityMainMvPlay extends ActivityBase implements
        OnErrorListener, OnClickListener {
    private WebView webView;
    private String mvUrl;
    /**
     * The address actually loaded: mvUrl on its own, or mvUrl appended to ApiConfig.mvPlayUrl when
     * noCode is true.
     */
    private String url;
    private ImageView closeButton;

    RelativeLayout routeLayout;
    AlphaAnimation fadeOut;

    private boolean noCode = false;

    /** 广告管理类. */
    private IXAdManager adManager = null;
    /**
     * Each lifecycle callback below forwards its state only while this is non-null.
     */
    private IXAdContext adContext = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_record_net_close:
            pauseWebView();
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * layout.
     */
    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.iv_record_net_close);
        closeButton.setOnClickListener(this);
        mvUrl = getIntent().getStringExtra("mvUrl");
        noCode = getIntent().getBooleanExtra("mNoCode", false);
        routeLayout = (RelativeLayout) findViewById(R.id.rl_iv_route);
        webView = (WebView) findViewById(R.id.frist_wv_mv_play_sou);
        // For example, noCode true with mvUrl "abc" gives ApiConfig.mvPlayUrl + "abc", while
        // noCode false loads "abc" unchanged.
        if (noCode)
            url = ApiConfig.mvPlayUrl + mvUrl;
        else
            url = mvUrl;
        loadWebPage(webView, url);
        // A 500 ms fade from opaque to fully transparent, and fill-after holds the transparent end
        // state.
        fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(500);
        fadeOut.setFillAfter(true);
    }

    /**
     * The extra keys "mvUrl" and "mNoCode" must match the ones initViews reads.
     */
    public static void launch(Context context, String mvUrl, boolean noCode) {
        Intent intent = new Intent(context, ActivityMainMvPlay.class);
        intent.putExtra("mvUrl", mvUrl);
        intent.putExtra("mNoCode", noCode);
        context.startActivity(intent);
    }

    /**
     * Returning false reports the error as not handled.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    private void loadWebPage(WebView wv, String url) {
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv.getSettings().setAppCacheEnabled(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setDefaultTextEncodingName("utf-8");
        wv.getSettings().setAllowFileAccess(true);
        wv.setWebChromeClient(new WebChromeClient());
        // Serves cached copies even when they are stale, and goes to the network only when nothing
        // is cached.
        wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wv.loadUrl(url);
        // Loads every followed link in this same WebView and returns true, so navigation stays
        // inside the activity instead of opening another app.
        wv.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Calls WebView.onPause by name through reflection. Any of the four reflective failures is
     * printed and swallowed, so callers still go on to finish.
     */
    private void pauseWebView() {
        try {
            webView.getClass().getMethod("onPause")
                    .invoke(webView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_mv_play);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses the page here as well, in case the activity ended without going through the close
        // button or the Back key.
        pauseWebView();

    }

    /**
     * Back pauses and finishes, but the method still returns false for every key, so the event is
     * never reported as consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            pauseWebView();
            finish();
            break;
        default:
            break;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adContext != null) {
            adContext.setActivityState(ActivityState.PAUSE);
        }
        // Reloads the page each time the activity is paused.
        webView.reload();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (adContext != null) {
            adContext.setActivityState(ActivityState.RESTART);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adContext != null) {
            adContext.setActivityState(ActivityState.RESUME);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (adContext != null) {
            adContext.setActivityState(ActivityState.START);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (adContext != null) {
            adContext.setActivityState(ActivityState.STOP);
        }
    }

}
