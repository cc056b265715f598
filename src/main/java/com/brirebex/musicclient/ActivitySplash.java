/*
 * Shows a swipeable intro of four full-screen images, choosing the Chinese or English image set
 * and start-button background through ToastUtil.isChinese. A circle indicator tracks the pager,
 * and this activity is its page-change listener. Only on the last page does the start button
 * replace the indicator, and its click goes to SplashStartListener.
 */
package com.brirebex.musicclient;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirebex.musicclient.adapter.AdapterPager;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ActivitySplash extends ActivityBase implements
		ViewPager.OnPageChangeListener {

	/**
	 * Parallel to splashImagesEn by index; initViews loops over splashImages.length, so both
	 * arrays must be the same length.
	 */
	private int[] splashImages = new int[] { com.brirebex.musicclient.R.drawable.splash1,
			com.brirebex.musicclient.R.drawable.splash2,
			com.brirebex.musicclient.R.drawable.splash3,
			com.brirebex.musicclient.R.drawable.splash4 };
	private int[] splashImagesEn = new int[] { com.brirebex.musicclient.R.drawable.splash1_en,
			com.brirebex.musicclient.R.drawable.splash2_en,
			com.brirebex.musicclient.R.drawable.splash3_en,
			com.brirebex.musicclient.R.drawable.splash4_en };

	private TextView startButton;
	private CirclePageIndicator indicator;

	private void initViews() {
		ViewPager viewPager = (ViewPager) findViewById(com.brirebex.musicclient.R.id.viewpager);
		indicator = (CirclePageIndicator) findViewById(com.brirebex.musicclient.R.id.indicator);
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < splashImages.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Chosen per page, so each page uses the same language set.
			if (ToastUtil.isChinese(this)) {
				imageView.setImageResource(splashImages[i]);
			} else {
				imageView.setImageResource(splashImagesEn[i]);
			}
			views.add(imageView);
		}
		viewPager.setAdapter(new AdapterPager(views));
		indicator.setViewPager(viewPager);
		indicator.setOnPageChangeListener(this);
		// Unselected dots and the stroke are translucent white (alpha 0x4C), and the current dot
		// is opaque white.
		indicator.setPageColor(0x4CFFFFFF);
		indicator.setFillColor(0xFFFFFFFF);
		indicator.setStrokeColor(0x4CFFFFFF);
		startButton = (TextView) findViewById(com.brirebex.musicclient.R.id.btn_start);
		if (ToastUtil.isChinese(this)) {
			startButton.setBackgroundResource(R.drawable.sel_splash_start);
		} else {
			startButton.setBackgroundResource(R.drawable.sel_splash_start_en);
		}
		startButton.setOnClickListener(new SplashStartListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.brirebex.musicclient.R.layout.activitysplashch);
		initViews();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The last index is length minus 1, e.g. page 3 of 4, and moving back off it restores the
		// indicator.
		if (position == splashImages.length - 1) {
			startButton.setVisibility(View.VISIBLE);
			indicator.setVisibility(View.GONE);
		} else {
			startButton.setVisibility(View.GONE);
			indicator.setVisibility(View.VISIBLE);
		}

	}
}
