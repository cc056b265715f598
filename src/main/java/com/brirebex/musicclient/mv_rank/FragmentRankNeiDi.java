/*
 * Page showing a rank list in a pull-to-refresh list, which is the only page of a ViewPager. The
 * list id, urlData, is set from outside through setUrlId. onSaveInstanceState saves the rows and
 * the id, and onCreateView restores them before the adapter is built, so a restored page shows its
 * data without refetching. Showing the page refreshes only while the list is empty. A refresh
 * requests the rank list for urlData and hands the reply to RankNeiDiListHandler. The most
 * recently created instance is kept in a static field.
 */
package com.brirebex.musicclient.mv_rank;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirebex.musicclient.ActivityFristRunMv;
import com.brirebex.musicclient.FragmentBase;
import com.brirebex.musicclient.PageCallback;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.adapter.AdapterPager;
import com.brirebex.musicclient.adapter.RankMvAdapter;
import com.brirebex.musicclient.api.RankMvNew;
import com.brirebex.musicclient.util.ApiConfig;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.RefreshListener;
import com.brirebex.musicclient.widget.RefreshableViewNew;

import java.util.ArrayList;
import java.util.List;

public class FragmentRankNeiDi extends FragmentBase implements OnPageChangeListener,
		PageCallback, RefreshListener {
	private RefreshableViewNew refreshView;
	List<RankMvNew> rankList;
	private ViewPager viewPager;
	private ActivityFristRunMv activity;
	RankMvAdapter adapter;
	String urlData;
	/**
	 * Assigned in onCreate, so it holds the fragment created last.
	 */
	private static FragmentRankNeiDi instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		instance = this;
		rankList = new ArrayList<RankMvNew>();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_rank_mv_neidi, null);
		// Restored before initViews, so the adapter is built over the saved rows. Using clear then
		// addAll keeps the list instance made in onCreate.
		if (savedInstanceState != null) {
			urlData = savedInstanceState.getString("urlData");
			rankList.clear();
			rankList.addAll(savedInstanceState.<RankMvNew> getParcelableArrayList("list_rank"));
		}
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		this.viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(this);
		refreshView = (RefreshableViewNew) LayoutInflater.from(getActivity()).inflate(
				R.layout.refreshable_new, null);
		refreshView.setOnRefreshListener(this);
		adapter = new RankMvAdapter(getActivity(),
				rankList);
		List<View> viewList = new ArrayList<View>();
		viewList.add(refreshView);
		viewPager.setAdapter(new AdapterPager(viewList));

		refreshView.getListView().setAdapter(adapter);
		refreshView.getListView().setOnItemClickListener(
				new RankNeiDiItemClickListener(this));
	}

	@Override
	protected void onShow() {
		this.activity = ActivityFristRunMv.getInstance();

		if (rankList.size() == 0) {
			refreshView.refresh();
		}
	}

	@Override
	public void onRefresh(final RefreshableViewNew refreshable) {
		if (!NetworkUtils.isConnected(getActivity())) {
			// When offline, the spinner is stopped and a toast shown, but the request below still
			// goes out when urlData is set.
			ToastUtil.showToast(getActivity(), R.string.connect_error);
			refreshable.setRefreshing(false);
		}
		// urlData stays null until setUrlId is called or state is restored; until then a refresh
		// only stops the spinner.
		if (urlData == null) {
			refreshable.setRefreshing(false);
		} else {
			HttpHelper.request(ApiConfig.rankListUrl + urlData, null, new RankNeiDiListHandler(
					this, refreshable));
		}
	}

	@Override
	public void onLoadMore(final RefreshableViewNew refreshable) {
		// Resets both indicators and leaves loading-more set; no further page is requested.
		refreshable.setLoadingMore(false);
		refreshable.setRefreshing(false);
		refreshable.setLoadingMore(true);
		if (urlData == null) {
		} else {
		}
	}

	@Override
	public void saveLastRefreshTime(RefreshableViewNew view, long lastRefreshedTime) {
		// Uses its own rank_ch_lasttime key, separate from the key shared by the two other pages.
		ToastUtil.saveLong(getActivity(), lastRefreshedTime,
				"rank_ch_lasttime");
	}

	@Override
	public long getLastRefreshTime(RefreshableViewNew view) {
		return ToastUtil.getLong(
				getActivity(), "rank_ch_lasttime");
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onSearchStarted(String searchKey) {

	}

	@Override
	public void onPageShow() {
		// Unlike FragmentNoFaxationList, becoming the visible page refreshes only when nothing is
		// loaded yet.
		if (rankList.size() == 0) {
			refreshView.refresh();
		}
	}

	@Override
	public void onPageHide() {

	}

	@Override
	public boolean onBackKey() {
		return false;
	}

	public void setUrlId(String urlId) {
		this.urlData = urlId;
	}

	@Override
	public void setData(List<RankMvNew> list) {
		super.setData(list);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("urlData", urlData);
		// The cast relies on rankList being the ArrayList created in onCreate.
		outState.putParcelableArrayList("list_rank", (ArrayList<RankMvNew>) rankList);

	}
}
