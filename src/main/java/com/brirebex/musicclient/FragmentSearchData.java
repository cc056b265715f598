/*
 * Shows three pull-to-refresh ranking lists in a ViewPager, in page order day, week and total,
 * each with its own item list and HallClaimAdapter. All three lists share this fragment as refresh
 * listener, so onRefresh, onLoadMore and the last-update-time methods tell them apart by identity
 * and map each to an rkdr value and a stored time key. A refresh always starts at offset 0, while
 * load-more uses the current item count; both callbacks receive this fragment and the list that
 * asked. A page refreshes when shown if its stored time is due or its list is empty.
 */
package com.brirebex.musicclient;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.adapter.HallClaimAdapter;
import com.brirebex.musicclient.api.HallClaimItem;
import com.brirebex.musicclient.api.ListResponseParser;
import com.brirebex.musicclient.orm.social.SocialHelperAware;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.RefreshListener2;
import com.brirebex.musicclient.widget.RefreshableView;
import com.brirebex.musicclient.widget.UITabSwitcherPager;
import com.brirebex.musicclient.adapter.AdapterPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Search ranking lists by day, week and total.
 */
public class FragmentSearchData extends FragmentBase implements OnPageChangeListener, View.OnClickListener, RefreshableView.PullToRefreshListener, RefreshListener2 {
    private ViewPager viewPager;
    private UITabSwitcherPager tabSwitcher;
    RefreshableView dayList;
    RefreshableView allList;
    private RefreshableView weekList;
    HallClaimAdapter dayAdapter;
    HallClaimAdapter allAdapter;
    HallClaimAdapter weekAdapter;
    private SocialHelperAware socialHelper;

    /**
     * While one is null, onLoadMore sends no start offset for its list.
     */
    ListResponseParser dayPager;
    ListResponseParser weekPager;
    ListResponseParser allPager;

    /**
     * Each list goes to its adapter in setupViews, and its size drives both the load-more offset
     * and the refresh-on-empty checks.
     */
    List<HallClaimItem> allItems = new ArrayList<>();
    List<HallClaimItem> dayItems = new ArrayList<>();
    List<HallClaimItem> weekItems = new ArrayList<>();

    private List<HallClaimItem> pendingItems = new ArrayList<>();

    /**
     * Pages are added as day, week, total, which positions 0, 1 and 2 in onPageSelected rely on.
     * On first setup only the day page is checked, refreshing when its stored time is due or it
     * has no items.
     */
    private void setupViews(View view) {
        socialHelper = new SocialHelperAware(getActivity(), UserSession.uid);
        tabSwitcher = (UITabSwitcherPager) view.findViewById(R.id.claim_uitabswitcher);
        tabSwitcher.setTextSiza(16);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        dayList = (RefreshableView) LayoutInflater.from(getActivity()).inflate(R.layout.refreshableview, null);
        allList = (RefreshableView) LayoutInflater.from(getActivity()).inflate(R.layout.refreshableview, null);
        weekList = (RefreshableView) LayoutInflater.from(getActivity()).inflate(R.layout.refreshableview, null);

        dayList.setOnRefreshListener(this);
        allList.setOnRefreshListener(this);
        weekList.setOnRefreshListener(this);
        dayAdapter = new HallClaimAdapter(getActivity(), dayItems, 0);
        allAdapter = new HallClaimAdapter(getActivity(), allItems, 0);
        weekAdapter = new HallClaimAdapter(getActivity(), weekItems, 0);
        List<View> list = new ArrayList<View>();
        list.add(dayList);
        list.add(weekList);
        list.add(allList);
        AdapterPager pager = new AdapterPager(list);
        dayList.getListView().setAdapter(dayAdapter);
        allList.getListView().setAdapter(allAdapter);
        weekList.getListView().setAdapter(weekAdapter);
        tabSwitcher.setListener(this);
        tabSwitcher.setViewPager(viewPager);
        viewPager.setAdapter(pager);
        viewPager.setOnPageChangeListener(this);

        if (ToastUtil.needsRefresh(getActivity(), "plaza_claim_day_lasttime") || dayItems.size() == 0) {
            dayList.startRefresh();
        }
    }

    /**
     * Any list other than day or week asks for total. When offline it shows a toast and ends the
     * refresh with false without sending a request.
     */
    @Override
    public void onRefresh(final RefreshableView view) {
        if (!NetworkUtils.isConnected(activity)) {
            ToastUtil.showToast(activity, R.string.connect_error);
            view.finishRefresh(false);
            return;
        }
        String url = "https://app.tunefinder.example/v4/activesearch";
        RequestParams args = new RequestParams();
        if (view == dayList) {
            args.put("rkdr", "day");
        } else if (view == weekList) {
            args.put("rkdr", "week");
        } else {
            args.put("rkdr", "total");
        }
        args.put("start", "0");
        HttpHelper.request(url, args, new SearchRefreshCallback(this, view));
    }

    /**
     * Continues from the number of items already held: a day list with 20 items sends start 20.
     * Offline handling matches onRefresh.
     */
    @Override
    public void onLoadMore(RefreshableView view) {
        if (!NetworkUtils.isConnected(activity)) {
            ToastUtil.showToast(activity, R.string.connect_error);
            view.finishRefresh(false);
            return;
        }
        String url = "https://app.tunefinder.example/v4/activesearch";
        RequestParams args = new RequestParams();
        if (view == dayList) {
            args.put("rkdr", "day");
            if (dayPager != null) {
                args.put("start", String.valueOf(dayItems.size()));
            }
        } else if (view == weekList) {
            args.put("rkdr", "week");
            if (weekPager != null) {
                args.put("start", String.valueOf(weekItems.size()));
            }
        } else {
            args.put("rkdr", "total");
            if (allPager != null) {
                args.put("start", String.valueOf(allItems.size()));
            }
        }
        HttpHelper.request(url, args, new SearchLoadMoreCallback(this, view));
    }

    @Override
    public void onTabClick(int index) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so layout params on the layout's root element are not applied
        // from a container.
        View v = inflater.inflate(R.layout.fragment_search, null);
        setupViews(v);
        return v;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the tab strip in step with swipes, then refreshes the newly shown page when its stored
     * time is due or its list is empty, using the same key getLastUpdateTime reads.
     */
    @Override
    public void onPageSelected(int position) {
        tabSwitcher.setCurrentTab(position);
        switch (position) {
            case 0:
                if (ToastUtil.needsRefresh(getActivity(), "plaza_claim_day_lasttime") || dayItems.size() == 0) {
                    dayList.startRefresh();
                }
                break;
            case 1:
                if (ToastUtil.needsRefresh(getActivity(), "plaza_claim_week_lasttime") || weekItems.size() == 0) {
                    weekList.startRefresh();
                }
                break;
            case 2:
                if (ToastUtil.needsRefresh(getActivity(), "plaza_claim_all_lasttime") || allItems.size() == 0) {
                    allList.startRefresh();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unlike onRefresh, the fallback branch here is the week list; each list still maps to its own
     * key.
     */
    @Override
    public long getLastUpdateTime(RefreshableView view) {
        long time;
        if (view == allList) {
            time = ToastUtil.getTime(getActivity(), "plaza_claim_all_lasttime");
        } else if (view == dayList) {
            time = ToastUtil.getTime(getActivity(), "plaza_claim_day_lasttime");
        } else {
            time = ToastUtil.getTime(getActivity(), "plaza_claim_week_lasttime");
        }
        return time;
    }

    /**
     * Writes the same keys that getLastUpdateTime and needsRefresh read.
     */
    @Override
    public void setLastUpdateTime(RefreshableView view, long time) {
        if (view == allList) {
            ToastUtil.saveTime(getActivity(), time, "plaza_claim_all_lasttime");
        } else if (view == dayList) {
            ToastUtil.saveTime(getActivity(), time, "plaza_claim_day_lasttime");
        } else {
            ToastUtil.saveTime(getActivity(), time, "plaza_claim_week_lasttime");
        }
    }

}
