/*
 * Page that shows one rank list of videos in a pull-to-refresh list, which is the only page of a
 * ViewPager. Each time the page is shown, it takes the rank id from the ActivityFristRunMv
 * singleton and starts a refresh if rankList is still empty. onRefresh requests the rank list for
 * that id and passes the reply, with the refreshable view, to CorrelationListHandler. Load-more
 * only toggles the view's loading flags and requests nothing. The last refresh time is stored
 * under rank_gh_lasttime.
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
import com.brirebex.musicclient.adapter.RankMvNewAdapter;
import com.brirebex.musicclient.api.RankMvNew;
import com.brirebex.musicclient.util.ApiConfig;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.RefreshListener;
import com.brirebex.musicclient.widget.RefreshableViewNew;

import java.util.ArrayList;
import java.util.List;

public class FragmentCorrelationList extends FragmentBase implements OnPageChangeListener,
		PageCallback, RefreshListener {
	private RefreshableViewNew refreshView;
	/**
	 * Created in onCreate before any view exists, so initViews can hand this same instance to the
	 * adapter. Its size decides whether showing the page refreshes.
	 */
	List<RankMvNew> rankList;
	private ViewPager viewPager;
	private String dataId;
	ActivityFristRunMv activity;
	String nextPageKey;
	RankMvNewAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		rankList = new ArrayList<RankMvNew>();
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
		// The refreshable list is inflated on its own and wrapped as the single page of the
		// ViewPager through AdapterPager.
		refreshView = (RefreshableViewNew) LayoutInflater.from(getActivity()).inflate(
				R.layout.refreshable_new, null);
		refreshView.setOnRefreshListener(this);
		adapter = new RankMvNewAdapter(getActivity(), rankList);
		List<View> viewList = new ArrayList<View>();
		viewList.add(refreshView);
		viewPager.setAdapter(new AdapterPager(viewList));

		refreshView.getListView().setAdapter(adapter);
		refreshView.getListView().setOnItemClickListener(
				new CorrelationItemClickListener(this));
	}

	@Override
	public void onSearchStarted(String searchKey) {

	}

	@Override
	public void onPageShow() {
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
		// dataId comes from the activity's singleton each time the page is shown.
		activity = ActivityFristRunMv.getInstance();
		dataId=activity.getRankId();
		if (rankList.size() == 0) {
			refreshView.refresh();
		}
		if (rankList.size() == 0) {
			refreshView.refresh();
		}
	}



	/**
	 * Requests details for the given item codes from a video API and hands the reply, together
	 * with the rank entry, to BigPicHandler. Without a network connection, only a toast is shown.
	 */
	void loadVideoInfo(String itemCodes, final RankMvNew rank) {
		if (!NetworkUtils.isConnected(getActivity())) {
			ToastUtil.showToast(getActivity(), R.string.connect_error);
		} else {
			HttpHelper.request(
					"http://api.tudou.com/v6/video/info?app_key="
							+ "YOUR_TUDOU_APP_KEY" + "&format=json&itemCodes="
							+ itemCodes, null, new BigPicHandler(this, rank));
		}
	}

	@Override
	public void onRefresh(final RefreshableViewNew refreshable) {
		// A missing network only shows a toast. The request below still goes out whenever dataId
		// is set, and with a null dataId nothing is sent.
		if (!NetworkUtils.isConnected(getActivity())) {
			ToastUtil.showToast(getActivity(), R.string.connect_error);
		}
		if (dataId != null) {
			HttpHelper.request(ApiConfig.rankListUrl + dataId, null,
					new CorrelationListHandler(this, refreshable));
		}
	}

	@Override
	public void onLoadMore(final RefreshableViewNew refreshable) {
		// Clears both indicators, then sets and clears the loading-more flag; no further page is
		// requested.
		refreshable.setLoadingMore(false);
		refreshable.setRefreshing(false);
		refreshable.setLoadingMore(true);
		refreshable.setLoadingMore(false);
		if (dataId == null) {

		} else {

		}
	}

	@Override
	public void saveLastRefreshTime(RefreshableViewNew view, long lastRefreshedTime) {
		// Uses the same rank_gh_lasttime key as FragmentNoFaxationList, so the two pages read one
		// stored time.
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
