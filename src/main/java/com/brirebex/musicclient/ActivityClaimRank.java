/*
 * Shows claim rankings on three ViewPager pages: two filled from the day table and one from the
 * all-time table, each with its own RefreshableView, list and ClaimAdapter. Lists are first loaded
 * from the local database through SocialHelperAware. A page refreshes from the server when it is
 * selected, if ToastUtil.isRecent reports true for its time key or its list is empty. Requests
 * send range "all" for the all-time view and "today" for the others, and pass this activity and
 * the requesting view to the response handlers. Both day views share one last-update key.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.adapter.AdapterPager;
import com.brirebex.musicclient.adapter.ClaimAdapter;
import com.brirebex.musicclient.orm.social.OrmClaim;
import com.brirebex.musicclient.orm.social.SocialHelperAware;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.RefreshListener2;
import com.brirebex.musicclient.widget.RefreshableView;
import com.brirebex.musicclient.widget.SocialDataParser;
import com.brirebex.musicclient.widget.UITabSwitcherPager;

import java.util.ArrayList;
import java.util.List;

public class ActivityClaimRank extends ActivityBase implements
		OnPageChangeListener, View.OnClickListener, RefreshableView.PullToRefreshListener,
		RefreshListener2 {
	private UITabSwitcherPager tabSwitcher;
	private ViewPager viewPager;
	RefreshableView todayView, allView;
	private RefreshableView secondTodayView;
	ClaimAdapter todayAdapter, allAdapter,secondTodayAdapter;
	/**
	 * Each list is shared with its adapter, so response handlers that change a list change what
	 * its page shows.
	 */
	List<OrmClaim> allClaims = new ArrayList<OrmClaim>(),
			todayClaims = new ArrayList<OrmClaim>(),
			secondTodayClaims = new ArrayList<OrmClaim>();
	SocialHelperAware socialHelper;

	private void initViews() {
		findViewById(R.id.btn_help).setOnClickListener(this);
		socialHelper = new SocialHelperAware(this, UserSession.uid);
		// A database failure is only logged, so the screen still builds with empty lists, and an
		// empty first list forces a refresh below.
		try {
			allClaims.addAll(socialHelper.getHelper(UserSession.uid)
					.getDaoClaimAll().queryForAll());
			todayClaims.addAll(socialHelper.getHelper(UserSession.uid)
					.getDaoClaimDay().queryForAll());
			secondTodayClaims.addAll(socialHelper.getHelper(UserSession.uid)
					.getDaoClaimDay().queryForAll());
		} catch (Exception e) {
			e.printStackTrace();
		}
		tabSwitcher = (UITabSwitcherPager) findViewById(R.id.claim_uitabswitcher);
		// The method name is used as it stands on UITabSwitcherPager.
		tabSwitcher.setTextSiza(12);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		todayView = (RefreshableView) LayoutInflater.from(this).inflate(
				R.layout.refreshableview, null);
		allView = (RefreshableView) LayoutInflater.from(this).inflate(
				R.layout.refreshableview, null);
		secondTodayView = (RefreshableView) LayoutInflater.from(this).inflate(
				R.layout.refreshableview, null);
		todayView.setOnRefreshListener(this);
		allView.setOnRefreshListener(this);
		secondTodayView.setOnRefreshListener(this);
		todayAdapter = new ClaimAdapter(this, todayClaims,
				0);
		allAdapter = new ClaimAdapter(this, allClaims,
				0);
		secondTodayAdapter = new ClaimAdapter(this, secondTodayClaims,
				0);
		// The add order fixes page indexes: 0 is todayView, 1 is secondTodayView, 2 is allView,
		// and onPageSelected depends on this.
		List<View> views = new ArrayList<View>();
		views.add(todayView);
		views.add(secondTodayView);
		views.add(allView);
		AdapterPager viewAdapter = new AdapterPager(views);
		todayView.getListView().setAdapter(todayAdapter);
		allView.getListView().setAdapter(allAdapter);
		secondTodayView.getListView().setAdapter(secondTodayAdapter);
		tabSwitcher.setListener(this);
		tabSwitcher.setViewPager(viewPager);
		viewPager.setAdapter(viewAdapter);
		viewPager.setOnPageChangeListener(this);
		// ViewPager does not call onPageSelected for the first page, so page 0 is checked here.
		if (ToastUtil.isRecent(this, "plaza_claim_day_lasttime")
				|| todayClaims.size() == 0) {
			todayView.startRefresh();
		}
	}
	public static void start(Context context) {
		context.startActivity(new Intent(context, ActivityClaimRank.class));
	}
	@Override
	public void onRefresh(RefreshableView view) {
		RequestParams params = new RequestParams();
		// Both day views send "today"; only the identity of allView picks "all".
		params.put("range", view == allView ? "all" : "today");
		if (view == todayView) {
			LogUtil.error(
					tag,
					"//////"
							+ SocialDataParser.formatMessageTime(this,
									System.currentTimeMillis()));
			// The timestamp is in whole seconds, so 90,500 ms becomes 90; only todayView sends it,
			// and secondTodayView does not.
			params.put("ts",
					String.valueOf(System.currentTimeMillis() / 1000l));
		}
		HttpHelper.get("https://app.service.example/v4/rank/discover", params,
				new ClaimRankRefreshResponseHandler(this, view));
	}
	@Override
	public void setLastUpdateTime(RefreshableView view, long time) {
		if (view == allView) {
			ToastUtil.putTime(this, time,
					"plaza_claim_all_lasttime");
		} else if (view == todayView) {
			ToastUtil.putTime(this, time,
					"plaza_claim_day_lasttime");
		}else{
			ToastUtil.putTime(this, time,
					"plaza_claim_day_lasttime");
		}
	}
	@Override
	public void onLoadMore(RefreshableView view) {
		RequestParams params = new RequestParams();
		params.put("range", view == allView ? "all" : "today");
		params.put("limit", "10");
		// The offset is the number of rows already held, so with 20 loaded and limit 10 the next
		// request asks for rows 20 to 29. Each view uses the size of its own list.
		params.put("start",
				String.valueOf(view == allView ? allClaims.size()
						: view == secondTodayView ? secondTodayClaims.size()
						: todayClaims.size()));
		// As in onRefresh, the timestamp goes only with todayView's requests.
		if (view == todayView) {
			params.put("ts",
					String.valueOf(System.currentTimeMillis() / 1000l));
		}
		HttpHelper.get("https://app.service.example/v4/rank/discover", params,
				new ClaimRankLoadMoreResponseHandler(this, view));
	}
	@Override
	public long getLastUpdateTime(RefreshableView view) {
		return view == allView ? ToastUtil.getTime(this,
				"plaza_claim_all_lasttime") : view == todayView ? ToastUtil
				.getTime(this, "plaza_claim_day_lasttime")
				: ToastUtil.getTime(this, "plaza_claim_day_lasttime");
	}
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
	@Override
	public void onPageSelected(int position) {
		// Keeps the tab bar in step when the user swipes rather than taps.
		tabSwitcher.selectTab(position);
		switch (position) {
		case 0:
			if (ToastUtil.isRecent(this,
					"plaza_claim_day_lasttime")
					|| todayClaims.size() == 0) {
				todayView.startRefresh();
			}
			break;
		// Case 2 is allView, matching the order in which views were added to the pager.
		case 2:
			if (ToastUtil.isRecent(this,
					"plaza_claim_all_lasttime")
					|| allClaims.size() == 0) {
				allView.startRefresh();
			}
			break;
		case 1:
			if (ToastUtil.isRecent(this,
					"plaza_claim_day_lasttime")
					|| secondTodayClaims.size() == 0) {
				secondTodayView.startRefresh();
			}
			break;
		}
	}

	@Override
	public void onTabClick(int index) {
		// No index triggers any action here.
		switch (index) {
		case 0:

			break;
		case 1:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_help:
			// Opens the help screen with 1 as its argument.
			ActivityHumHelp.start(this, 1);
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first because initViews looks up its views by id.
		setContentView(R.layout.activity_claim_rank);
		initViews();
	}
}
