/*
 * Hosts a tabbed pager of rank lists. start packs the tab titles, a heading, whether to show the
 * tab strip and a rank number into the intent, and setupPager reads them back to build an
 * AdapterRankMvList over the fragment manager. The TabSlidingIndicator is bound to the pager and
 * reports page changes to this activity, whose listener methods do nothing. initViews must look up
 * the views before setupPager uses them.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;

import com.brirebex.musicclient.adapter.AdapterRankMvList;
import com.brirebex.musicclient.api.RankBottom;
import com.brirebex.musicclient.util.ViewUtils;

import org.calnorix.indicator.lib.TabSlidingIndicator;

/**
 * 展示不同排行版的列表页
 */
public class ActivityMvRankList extends ActivityBase implements
		ViewPager.OnPageChangeListener {

	private TabSlidingIndicator indicator;
	private ViewPager pager;

	private String[] titles;
	private String rankTitle;
	private int rankNum;

	private int indicatorPadding;
	private boolean showIndicator;

	private void initViews() {

		showBackButton();
		indicator = (TabSlidingIndicator) findViewById(R.id.main_indicator);
		pager = (ViewPager) findViewById(R.id.main_pager);

		// Stretches the tabs to share the strip's width.
		indicator.setShouldExpand(true);
		findViewById(R.id.btn_back).setOnClickListener(clickListener);
	}

	public static void start(Context context, RankBottom rankBottom,
			String[] mTitles, String titleText, boolean mShowIndicator, int num) {

		Intent intent = new Intent(context, ActivityMvRankList.class);

		intent.putExtra("mTitles", mTitles);
		intent.putExtra("rank_title", titleText);
		intent.putExtra("showIndicator", mShowIndicator);
		intent.putExtra("num", num);

		context.startActivity(intent);
	}

	private void setupPager() {
		// A missing num extra gives 0.
		rankNum = getIntent().getIntExtra("num", 0);

		titles = getIntent().getStringArrayExtra("mTitles");

		rankTitle = getIntent().getStringExtra("rank_title");

		// Without titles the pager gets no adapter and the indicator stays as laid out.
		if (titles != null) {

			showIndicator = getIntent()
					.getBooleanExtra("showIndicator", true);

			// start never sets numIndicator, so this falls back to 24 dp converted to pixels.
			indicatorPadding = ViewUtils
					.dpToPx(getIntent().getIntExtra("numIndicator", 24));

			indicator.setVisibility(showIndicator ? View.VISIBLE : View.GONE);

			setTitleText(rankTitle);

			pager.setAdapter(new AdapterRankMvList(getSupportFragmentManager(),

			titles, rankNum, rankTitle));


			// Keeps up to four pages on each side of the current one alive while swiping.
			pager.setOffscreenPageLimit(4);

			indicator.setTabTextColors(
					ViewUtils.getColor2(R.color.main_tv_color_nor),
					ViewUtils.getColor2(R.color.main_tv_color_pre));

			indicator.setViewPager(pager);

			indicator.setOnPageChangeListener(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mv_rank_list);

		initViews();

		setupPager();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
	}

}
