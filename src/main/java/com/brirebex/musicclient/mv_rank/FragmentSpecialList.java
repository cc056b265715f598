/*
 * Shows one pull-to-refresh list as the only page of a ViewPager and fills it from a tab-specific
 * request. SpecialListHandler parses the JSON array response into mvList. onCreate must run before
 * onCreateView, because the adapter is built around the mvList created there, and the handler
 * later clears and refills that same list object. onShow reads the activity and tab id and starts
 * a refresh only while the list is empty; onRefresh then sends the request. Loading more is turned
 * off, and the last refresh time is kept under a fixed preference key.
 */
package com.brirebex.musicclient.mv_rank;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirebex.musicclient.ActivityPlazaFaxation;
import com.brirebex.musicclient.FragmentBase;
import com.brirebex.musicclient.PageCallback;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.adapter.AdapterPager;
import com.brirebex.musicclient.adapter.RankMvListAdapter;
import com.brirebex.musicclient.api.RankMVItem;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.RefreshListener;
import com.brirebex.musicclient.widget.RefreshableViewNew;

import java.util.ArrayList;
import java.util.List;

public class FragmentSpecialList extends FragmentBase implements ViewPager.OnPageChangeListener, PageCallback, RefreshListener {
    private RefreshableViewNew refreshView;
    RankMvListAdapter adapter;
    private ViewPager viewPager;
    List<RankMVItem> mvList;
    private String tabId;
    ActivityPlazaFaxation activity;

    private void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.setOnPageChangeListener(this);
        // The refresh view is inflated without a parent because the pager adapter, not the layout,
        // holds it as its single page.
        this.refreshView = (RefreshableViewNew) LayoutInflater.from(getActivity()).inflate(R.layout.refreshable_new, null);

        this.refreshView.setOnRefreshListener(this);
        adapter = new RankMvListAdapter(getActivity(), mvList);
        List<View> list = new ArrayList();
        list.add(this.refreshView);
        viewPager.setAdapter(new AdapterPager(list));
        refreshView.getListView().setAdapter(adapter);
        refreshView.getListView().setOnItemClickListener(new SpecialItemClickListener(this));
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

    @Override
    protected void onShow() {
        // tabId is read again on every show, and it is the value that onRefresh puts into the
        // request.
        activity = ActivityPlazaFaxation.getInstance();
        tabId = activity.getUrlId();
        // Only an empty list starts a refresh, so returning to a filled tab keeps its rows until
        // the user pulls again.
        if (this.mvList.size() == 0) {
            this.refreshView.refresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mvList is created before super.onCreate so it already exists when onCreateView hands it
        // to the adapter.
        this.mvList = new ArrayList();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank_mv_neidi, null);
        initViews(view);
        return view;

    }

    @Override
    public void onRefresh(RefreshableViewNew view) {
        // Without a connection, the refresh ends at once with a toast and no request is sent.
        if (!NetworkUtils.isConnected(getActivity())) {
            ToastUtil.show(getActivity(), R.string.connect_error);
            view.onRefreshComplete(false);
        } else {
            String url = "http://api.example/apptest/v2.php/tudouindex/getlist?item=mixmv&tab=" + tabId;
            HttpHelper.request(url, null, new SpecialListHandler(this, view));
        }
    }

    @Override
    public void onLoadMore(RefreshableViewNew view) {
        // A load-more request is ended immediately, which matches canLoadMore returning false.
        view.finishLoadMore(false);
        view.onRefreshComplete(false);
        view.setLoadingMore(true);
    }

    @Override
    public void saveLastRefreshTime(RefreshableViewNew view, long refreshTimeMillis) {
        ToastUtil.putLong(getActivity(), refreshTimeMillis, "rank_es_lasttime");
    }

    @Override
    public long getLastRefreshTime(RefreshableViewNew view) {
        return ToastUtil.getLong(getActivity(), "rank_es_lasttime");
    }

    public boolean canLoadMore() {
        return false;
    }

    public void onTabChanged(String currentTabTag) {

    }

    public void onReset() {

    }

    /**
     * Starts a refresh on the refresh view, as onShow does when the list is empty.
     */
    public void finishRefresh() {
        this.refreshView.refresh();
    }
}
