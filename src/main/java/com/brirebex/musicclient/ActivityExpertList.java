/*
 * Shows two ranking lists, search data and humming data, as fragments swapped into one container
 * when their tabs are tapped. The tapped tab is highlighted and selectedTab records which list is
 * shown, 1 for search and 0 for humming, so the help button opens help for that list.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirebex.musicclient.api.RankBottom;

public class ActivityExpertList extends ActivityBase implements View.OnClickListener {

	private RelativeLayout searchListTab;
	private RelativeLayout hummingListTab;

	private FragmentSearchData searchFragment;
	private FragmentHummingData hummingFragment;

	private int selectedTab = 1; // 缺省打开的是搜索数据排行

	private void initViews() {
		showBackButton();
		searchListTab = (RelativeLayout) findViewById(R.id.rl_rank_search_list);
		hummingListTab = (RelativeLayout) findViewById(R.id.rl_rank_humming_list);

		searchListTab.setOnClickListener(this);
		hummingListTab.setOnClickListener(this);

		// The back button uses the clickListener inherited from the base activity, not this class.
		findViewById(R.id.btn_back).setOnClickListener(this.clickListener);
		findViewById(R.id.expert_btn_help).setOnClickListener(this);
	}

	public static void start(Context ctx, RankBottom bottom) {
		Intent intent = new Intent(ctx, ActivityExpertList.class);
		intent.putExtra("rank", bottom);
		ctx.startActivity(intent);
	}

	/**
	 * replace removes whatever fragment sits in fl_content before adding this one under the tag
	 * "content".
	 */
	private void showFragment(FragmentBase fragment) {
		FragmentManager fmgr = getSupportFragmentManager();
		FragmentTransaction fx = fmgr.beginTransaction();
		fx.replace(R.id.fl_content, fragment, "content");
		fx.commit();
	}

	/**
	 * Both fragments are created once and reused on each tab switch; search is shown first,
	 * matching the default selectedTab of 1.
	 */
	private void setupFragments() {
		searchFragment = new FragmentSearchData();
		hummingFragment = new FragmentHummingData();
		showFragment(searchFragment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_rank_search_list:
			searchListTab.setBackgroundResource(R.color.main_tv_color_pre);
			hummingListTab.setBackgroundResource(R.color.main_mv_back_bg);
			showFragment(searchFragment);
			selectedTab = 1;
			break;

		case R.id.rl_rank_humming_list:
			searchListTab.setBackgroundResource(R.color.main_mv_back_bg);
			hummingListTab.setBackgroundResource(R.color.main_tv_color_pre);
			showFragment(hummingFragment);
			selectedTab = 0;
			break;

		case R.id.expert_btn_help:
			ActivityHumHelp.start(this, selectedTab);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mv_rank_expert_list);
		initViews();
		setupFragments();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}
}
