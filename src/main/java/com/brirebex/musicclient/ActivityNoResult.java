/*
 * Reports a failed voice recording and offers three ways out, each of which switches a tab on the
 * main activity and closes this screen. A toast warns when no network is available at creation.
 * The close and history buttons also replay a slide-in animation on the main tab area, delayed 200
 * ms and lasting one second, while recording again switches tabs without it.
 */
package com.brirebex.musicclient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.ToastUtil;

/**
 * 录语音出错信息通报页面
 */
public class ActivityNoResult extends ActivityBase implements View.OnClickListener {

	private ImageView closeButton;
	private Button recordAgainButton;
	private Button historyButton;
	private Animation slideInAnimation;

	private void checkNetwork() {
		bindViews(getIntent());
		if (!NetworkUtils.isNetworkAvailable(this)) {
			ToastUtil.showToast(this, R.string.noresult_msg_nonet);
		}
	}

	private void bindViews(Intent intent) {
		closeButton = (ImageView) findViewById(R.id.iv_record_net_close);
		recordAgainButton = (Button) findViewById(R.id.bt_record_again);
		historyButton = (Button) findViewById(R.id.bt_history);

		closeButton.setOnClickListener(this);
		recordAgainButton.setOnClickListener(this);
		historyButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		ActivityMain main = ActivityMain.getInstance();
		switch (v.getId()) {
		case R.id.iv_record_net_close:
			// Tab 0 on close, 2 for a new recording, 3 for history.
			main.selectTab(0);

			ActivityMain.getInstance().startTabAnimation(slideInAnimation,
					false);
			finish();
			break;

		case R.id.bt_record_again:
			main.selectTab(2);
			finish();
			break;
		case R.id.bt_history:
			main.selectTab(3);
			ActivityMain.getInstance().startTabAnimation(slideInAnimation,
					false);
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noresult_new);

		// Loaded before checkNetwork registers the buttons, so no click can reach a null
		// animation.
		slideInAnimation = AnimationUtils.loadAnimation(context,
				R.anim.move_up_in);
		slideInAnimation.setDuration(1000);
		slideInAnimation.setStartOffset(200);

		checkNetwork();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent only re-registers the buttons; the network check runs only from onCreate.
		bindViews(intent);
	}

}
