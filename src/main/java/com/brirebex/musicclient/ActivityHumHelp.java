/*
 * Shows a help page in a WebView, choosing a bundled asset from the "type" extra and whether the
 * locale is Chinese, and sets the matching title. A text frame slides in on every onStart.
 * Pressing back or tapping the frame starts the slide-out animation, which has a
 * HumHelpAnimationListener attached.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirebex.musicclient.util.ToastUtil;

public class ActivityHumHelp extends ActivityBase implements View.OnClickListener {
    private Animation fadeInAnim, fadeOutAnim;
    FrameLayout frameText;
    private WebView webView;
    private int helpType;

    private void setupViews() {
        // A missing extra gives 0, which selects the default humming page.
        helpType = getIntent().getIntExtra("type", 0);
        webView = (WebView) findViewById(R.id.webview);
        frameText = (FrameLayout) findViewById(R.id.frame_text);
        frameText.setOnClickListener(this);

        fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.move_down_in);
        // setFillAfter keeps the frame where each animation ends instead of snapping back.
        fadeInAnim.setFillAfter(true);
        fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.move_down_out);
        fadeOutAnim.setFillAfter(true);
        fadeOutAnim.setAnimationListener(new HumHelpAnimationListener(this));
        webView.getSettings().setJavaScriptEnabled(true);

        // Type 1 loads the claim help, and every other value loads the humming help.
        switch (helpType) {
        case 1:
            if (ToastUtil.isChineseLocale(this)) {
                webView.loadUrl("file:///android_asset/discover_rank_cn.html");
            } else {
                webView.loadUrl("file:///android_asset/discover_rank_en.html");
            }
            ((TextView) findViewById(R.id.tv_title)).setText(R.string.help_claim_title);
            break;
        default:
            if (ToastUtil.isChineseLocale(this)) {
                webView.loadUrl("file:///android_asset/humming_rank_cn.html");
            } else {
                webView.loadUrl("file:///android_asset/humming_rank_en.html");
            }
            ((TextView) findViewById(R.id.tv_title)).setText(R.string.help_hum_title);
            break;
        }
    }

    public static void start(Context context, int helpType) {
        Intent intent = new Intent(context, ActivityHumHelp.class);
        intent.putExtra("type", helpType);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Only starts the slide-out animation, and only while the frame is clickable.
        // super.onBackPressed is not called here, so this method does not close the activity by
        // itself.
        if (frameText.isClickable()) {
            frameText.startAnimation(fadeOutAnim);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.frame_text:
            // A tap on the frame behaves exactly like the back key.
            onBackPressed();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hum_help);
        setupViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The slide-in plays on every start, including a return from the background.
        frameText.startAnimation(fadeInAnim);
    }
}
