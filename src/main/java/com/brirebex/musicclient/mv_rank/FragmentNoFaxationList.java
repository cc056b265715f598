/*
 * Page listing server items in a pull-to-refresh list, which is the only page of a ViewPager. Each
 * time the page is shown, it reads the header item and a start id from the ActivityPlazaNoFaxation
 * singleton and refreshes if nothing is loaded yet. Becoming the visible page refreshes in every
 * case. A refresh requests the list with the start id appended and passes the reply to
 * NoFaxationListHandler. Load-more requests nothing.
 */
package com.brirebex.musicclient.mv_rank;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirebex.musicclient.ActivityPlazaNoFaxation;
import com.brirebex.musicclient.FragmentBase;
import com.brirebex.musicclient.PageCallback;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.adapter.AdapterPager;
import com.brirebex.musicclient.adapter.StarMvAdapter;
import com.brirebex.musicclient.api.PlazaBottomMVItem;
import com.brirebex.musicclient.api.PlazaNoFaxationItem;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.RefreshListener;
import com.brirebex.musicclient.widget.RefreshableViewNew;

import java.util.ArrayList;
import java.util.List;

public class FragmentNoFaxationList extends FragmentBase implements OnPageChangeListener,
		PageCallback, RefreshListener {
	private RefreshableViewNew refreshView;
	/**
	 * The list handed to StarMvAdapter; its size decides whether onShow refreshes.
	 */
	List<PlazaNoFaxationItem> apiItems;
	List<PlazaBottomMVItem> rankItems;
	private ViewPager viewPager;
	private String startId;
	ActivityPlazaNoFaxation activity;
	StarMvAdapter adapter;
	PlazaBottomMVItem headerItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		apiItems = new ArrayList<PlazaNoFaxationItem>();
		rankItems= new ArrayList<PlazaBottomMVItem>();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_rank_mv_neidi, null);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		this.viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(this);
		refreshView = (RefreshableViewNew) LayoutInflater.from(getActivity()).inflate(
				R.layout.refreshable_new, null);
		refreshView.setOnRefreshListener(this);
		adapter = new StarMvAdapter(getActivity(), apiItems);
		List<View> viewList = new ArrayList<View>();
		viewList.add(refreshView);
		viewPager.setAdapter(new AdapterPager(viewList));

		refreshView.getListView().setAdapter(adapter);
		refreshView.getListView().setOnItemClickListener(
				new NoFaxationItemClickListener(this));
	}

	@Override
	public void onSearchStarted(String searchKey) {

	}

	@Override
	public void onPageShow() {
		// Unlike onShow, this refreshes even when items are already loaded.
		refreshView.refresh();
	}

	@Override
	public void onPageHide() {

	}

	@Override
	public boolean onBackKey() {
		return false;
	}

	@Override
	protected void onShow() {
		activity = ActivityPlazaNoFaxation.getInstance();
		// The header item and startId are read from the activity's singleton each time the page is
		// shown.
		headerItem = activity.getBottomItem();
		startId= activity.getUrlId();
		if (apiItems.size() == 0) {
			refreshView.refresh();
		}
	}

	@Override
	public void onRefresh(final RefreshableViewNew refreshable) {
		// A missing network only shows a toast; the request below still goes out when startId is
		// set.
		if (!NetworkUtils.isConnected(getActivity())) {
			ToastUtil.showToast(getActivity(), R.string.connect_error);
		}
		// With no startId, nothing is requested and the view's refreshing state is left as it is.
		if (startId == null) {
		} else {
			// The item and tab values are fixed. Only startid varies, and it is taken from the
			// activity in onShow.
			HttpHelper.request("http://server.example/apptest/v2.php/tudouindex/getlist?item=wanzhuanyuedan&tab=精品乐单&startid="+startId, null,
					new NoFaxationListHandler(this, refreshable));
		}
	}
	@Override
	public void onLoadMore(final RefreshableViewNew refreshable) {
		// Resets both indicators and ends with loading-more set to true; no further page is
		// requested.
		refreshable.setLoadingMore(false);
		refreshable.setRefreshing(false);
		refreshable.setLoadingMore(true);
	}

	@Override
	public void saveLastRefreshTime(RefreshableViewNew view, long lastRefreshedTime) {
		// Uses the same key as FragmentCorrelationList, so the two pages share one stored refresh
		// time.
		ToastUtil.saveLong(getActivity(), lastRefreshedTime,
				"rank_gh_lasttime");
	}

	@Override
	public long getLastRefreshTime(RefreshableViewNew view) {
		return ToastUtil.getLong(
				getActivity(),"rank_gh_lasttime");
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
}
