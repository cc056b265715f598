/*
 * Shows the launch screen and picks where the app goes next. With a network and the stored flag
 * set, it shows the ad area, loads a SplashAd into it and starts a countdown timer and a static
 * timeout handler; otherwise it shows a localized logo and moves on after 2 seconds. goNext
 * performs the navigation: with the flag set it opens ActivityMain, otherwise it stores the flag
 * and opens ActivitySplash, finishing this screen in both cases. The timer, handler callback, ad
 * callback and navigation runnable are each handed this activity.
 */
package com.brirebex.musicclient;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.SplashAd;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.ToastUtil;

/**
 * 开屏广告
 */
public class SplashActivity extends ActivityBase implements android.view.View.OnClickListener {

    /**
     * Opened in initViews from the "splash" file and written back in goNext, so initViews must run
     * before goNext.
     */
    private SharedPreferences prefs;

    /**
     * 是否展示过开屏广告
     */
    public static boolean splashDone;

    /**
     * 加载开屏的包裹布局
     */
    private FrameLayout adFrame;
    private FrameLayout logoFrame;
    private RelativeLayout adCloseLayout;
    private RelativeLayout logoContainer;
    private ImageView closeAdButton;
    /**
     * Set in onCreate and not cleared in this class, so getInstance returns the last created
     * splash screen even after it finishes.
     */
    public static SplashActivity instance;

    public static SplashActivity getInstance() {
        return instance;
    }

    /**
     * 初始化页面内容
     */
    private void initViews() {
        // Views are bound before the branches below because showAd and showLogoThenNext use
        // adFrame and logoFrame.
        prefs = getSharedPreferences("splash", MODE_PRIVATE);

        logoFrame = (FrameLayout) findViewById(R.id.logo_frame);
        closeSplashView = (TextView) findViewById(R.id.close_splash);
        logoContainer = (RelativeLayout) findViewById(R.id.logo_contant);

        adCloseLayout = (RelativeLayout) findViewById(R.id.rel_close_ad);
        adFrame = (FrameLayout) findViewById(R.id.ad_frame);
        closeAdButton = (ImageView) findViewById(R.id.close_ad);
        closeAdButton.setOnClickListener(this);
        // Defaults to false, so with no stored value the logo path is taken even when a network is
        // available.
        firstLaunch = prefs.getBoolean("mradar2.8.4_new", false);
        // Reset on every creation because the field is static and would otherwise keep an earlier
        // instance's value.
        splashDone = false;
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (firstLaunch) {
                // 展示广告拉去页面
                adCloseLayout.setVisibility(View.VISIBLE);
                logoContainer.setVisibility(View.GONE);
                showAd();
            } else {
                // 不拉取广告, 显示apk的logo页面并进入下一页面
                adCloseLayout.setVisibility(View.GONE);
                logoContainer.setVisibility(View.VISIBLE);
                showLogoThenNext();
            }
        } else {
            adCloseLayout.setVisibility(View.GONE);
            logoContainer.setVisibility(View.VISIBLE);
            // 无网络, 无法请求开屏广告, 显示app的logo, 并进行页面跳转
            showLogoThenNext();
        }
    }

    /**
     * 显示应用的logo页面, 2秒后跳转
     */
    final void showLogoThenNext() {
        if (ToastUtil.isChinese(this)) {
            logoFrame.setBackgroundResource(R.drawable.splash_bg_ch);
        } else {
            logoFrame.setBackgroundResource(R.drawable.splash_bg_en);
        }
        try {
            // Navigation is deferred 2000 ms on the logo view's queue; if posting throws, goNext
            // runs at once instead.
            logoFrame.postDelayed(new SplashNavigateRunnable(this), 2000);
        } catch (Exception e) {
            e.printStackTrace();
            goNext();
        }
    }

    /**
     * 启动倒计时
     */
    private void startTimer() {
        // 总的持续时间6秒, 每秒回调一次
        new SplashCountDownTimer(this, 6000, 1000).start();
        // The static handler is replaced on every ad run and can be reached without a reference to
        // this instance.
        timeoutHandler = new Handler(new SplashHandlerCallback(this));
    }

    /**
     * 显示开屏广告页面, 并启动倒计时
     */
    private void showAd() {
        SplashAdCallback listener = new SplashAdCallback(this);
        // startTimer runs right after this constructor returns, without waiting for any ad
        // callback.
        new SplashAd(this, adFrame, listener, "2385121", true);
        // 启动倒计时
        startTimer();
    }

    /**
     * 进入下一个页面
     * 已打开过应用则进入主界面, 否则保存标记并进入ActivitySplash
     */
    final void goNext() {
        // Only the false branch stores the flag as true, so ActivitySplash opens once and later
        // launches with the flag set go to ActivityMain.
        if (firstLaunch) {
            startActivity(new Intent(this, ActivityMain.class));
            finish();
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("mradar2.8.4_new", true);
            // commit writes synchronously, so the flag is saved before the next screen starts.
            editor.commit();
            startActivity(new Intent(this, ActivitySplash.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 当splashDone为false时, 表示没展示过开屏
     */
    public boolean isSplashDone() {
        // Reads the static flag, so every instance reports the value last written to it.
        return splashDone;
    }

    int splashIndex;
    /**
     * 是否手动点击了关闭按钮, or the ad failed and the logo page moves on instead
     */
    boolean adClosed;
    /**
     * 是否已打开过应用
     */
    private boolean firstLaunch;
    public boolean closed = false;
    TextView closeSplashView;
    static Handler timeoutHandler;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 关闭广告
            case R.id.close_ad:
                // Set before goNext, so the flag is already true when the next screen starts.
                adClosed = true;
                goNext();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both keys are consumed so the splash screen cannot be left by key press; Home is
        // normally not delivered to apps, so in practice this blocks Back.
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Assigned before initViews, so code reached from it can already use getInstance.
        instance = this;
        initViews();
    }

}
