/*
 * Fragment that shows a ranking list under a header with claim and hum counts, a looping banner
 * pager above it and an ad view pinned to the bottom of a container. onCreate makes the two
 * backing lists, onCreateView wires the views through initViews, and onShow starts loading
 * banners, counts and, while the list is still empty, the ranking. Each network request hands its
 * result to a callback object built with this fragment, so those callbacks reach the shared fields
 * bannerItems, rankItems, adapter and the count views.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.adapter.RankBottomAdapter;
import com.brirebex.musicclient.api.RankBottom;
import com.brirebex.musicclient.api.RankItem;
import com.brirebex.musicclient.banner.BannerViewFactory;
import com.brirebex.musicclient.banner.CyclePageListener;
import com.brirebex.musicclient.banner.CycleViewPager;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.LocaleUtil;
import com.brirebex.musicclient.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentRankNew extends FragmentBase implements View.OnClickListener,
        RankFragmentCallback {
    public final String tag = "FragmentRankList";
    private ListView listView;
    private CycleViewPager topPager;
    private List<View> bannerViews = new ArrayList<View>();
    /**
     * Built at field initialisation with this fragment and passed to the pager on every setData
     * call, so one listener instance serves every banner rebuild.
     */
    private CyclePageListener bannerListener = new BannerPageListener(this);
    List<RankBottom> rankItems;
    List<RankItem> bannerItems;
    RankBottomAdapter adapter;
    TextView claimCountView, humCountView;
    int claimTotal, humTotal;
    private ViewGroup bannerContainer;
    private SharedPreferences prefs;

    /**
     * Fetches the totals with a fixed kw value of all; it runs on every onShow, not only the
     * first.
     */
    private void loadCount() {
        RequestParams params = new RequestParams();
        params.put("kw", "all");
        HttpHelper.request("https://app.rankservice.example/v4/count", params,
                new CountLoadCallback(this));
    }

    /**
     * The header must be added before setAdapter, since older ListView versions reject
     * addHeaderView after an adapter is set. rankItems must already exist, which onCreate ensures.
     * bannerContainer is looked up before initAd runs, because initAd adds the ad view to it.
     */
    private void initViews(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.listview);
        View headView = LayoutInflater.from(getActivity())
                .inflate(R.layout.rank_headview_new, null);
        listView.addHeaderView(headView);
        rootView.findViewById(R.id.linear_claim).setOnClickListener(this);
        rootView.findViewById(R.id.linear_hum).setOnClickListener(this);
        claimCountView = (TextView) headView.findViewById(R.id.tv_claim_num);
        humCountView = (TextView) headView.findViewById(R.id.tv_hum_num);
        adapter = new RankBottomAdapter(getActivity(), rankItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new RankItemClickListener(this));
        // The pager fragment is found through the activity's fragment manager, not a child manager
        // of this fragment.
        topPager = (CycleViewPager) activity.getFragmentManager()
                .findFragmentById(R.id.pager_top_new);
        bannerContainer = (ViewGroup) rootView
                .findViewById(R.id.bannerContainer);
        prefs = activity.getSharedPreferences("fragment_rank_list",
                Context.MODE_PRIVATE);
        prefs.getBoolean("bannerFragmentRankList_new", false);
        prefs.edit();
        initAd();
    }

    /**
     * With more than two cached banner items the pager is rebuilt locally without a request.
     * Otherwise, offline falls back to showDefaultBanners, and online asks the server for banners
     * using the device language.
     */
    final void loadBanners() {
        if (bannerItems.size() > 2) {
            // Cleared first because showLoopBanners only appends; without it each onShow would
            // stack another copy of every banner.
            bannerViews.clear();
            showLoopBanners();
        } else {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                showDefaultBanners();
                return;
            }
            RequestParams params = new RequestParams();
            params.add("lang", LocaleUtil.getLanguage(activity));
            params.add("location", "1");
            params.add("type", "android");
            HttpHelper.request("http://music.rankservice.example/apptest/v2.php/banner/get",
                    params, new BannerLoadCallback(this));
        }
    }

    /**
     * Needs at least one item, as it reads both the first and the last. For items A, B, C it
     * builds five views in the order C, A, B, C, A.
     */
    private void showLoopBanners() {
        // the last and first items are duplicated at the ends so the pager can loop
        bannerViews.add(BannerViewFactory.create(activity,
                bannerItems.get(bannerItems.size() - 1).getImageUrl()));
        for (int i = 0; i < bannerItems.size(); i++)
            bannerViews.add(BannerViewFactory.create(activity, bannerItems
                    .get(i).getImageUrl()));
        bannerViews.add(BannerViewFactory.create(activity, bannerItems.get(0)
                .getImageUrl()));
        topPager.setInfiniteLoop(true);
        topPager.setData(bannerViews, bannerItems, bannerListener);
        topPager.setAutoScroll(true);
        topPager.setInterval(2000);
        topPager.start();
    }

    /**
     * Passes an emptied view list with whatever bannerItems holds, using the same loop,
     * auto-scroll and interval of 2000 as the looping path.
     */
    final void showDefaultBanners() {
        bannerViews.clear();
        topPager.setInfiniteLoop(true);
        topPager.setData(bannerViews, bannerItems, bannerListener);
        topPager.setAutoScroll(true);
        topPager.setInterval(2000);
        topPager.start();
    }

    private AdView adView;

    /**
     * The ad view spans the full width, takes only its own height and is aligned to the
     * container's bottom edge.
     */
    private void initAd() {
        AdSettings.setKey(new String[] { "baidu", "中 国 " });
        adView = new AdView(activity, "YOUR_AD_PLACE_ID");
        adView.setListener(new AdListener(this));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerContainer.addView(adView, params);
    }

    /**
     * Asks for the ranking list for the current language with an android client type; onShow calls
     * it only while rankItems is empty.
     */
    private void loadRanking() {
        RequestParams params = new RequestParams();
        params.add("lang", LocaleUtil.getLanguage(activity));
        params.add("client_type", "android");
        HttpHelper.request("http://music.rankservice.example/apptest/v3.php/new_ranking_3/get",
                params, new RankingLoadCallback(this));
    }

    @Override
    public void onMessage(String message) {
    }

    /**
     * Always false, so this fragment never handles a back press itself.
     */
    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onPageLeave() {
    }

    @Override
    protected void onShow() {
        // The fragment registers itself with the main activity on every show before the tabs are
        // refreshed.
        ActivityMain.getInstance().addFragment(this);
        if (activity != null)
            ((ActivityMain) activity).refreshTabs();
        loadBanners();
        // A ranking already loaded is kept across shows, while banners and counts are reloaded
        // each time.
        if (rankItems.size() == 0)
            loadRanking();
        loadCount();
    }

    @Override
    public void updateTitle() {
        super.updateTitle();
        setTitle(R.string.rank_title);
    }

    @Override
    public void onClick(View view) {
        // Claim and hum header rows open their own rank screens; any other view id does nothing.
        switch (view.getId()) {
        case R.id.linear_claim:
            ActivityClaimRank.start(getActivity());
            break;
        case R.id.linear_hum:
            ActivityHumRank.start(getActivity());
            break;

        default:
            break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, because initViews hands rankItems to the adapter and
        // loadBanners reads bannerItems.size().
        bannerItems = new ArrayList<RankItem>();
        rankItems = new ArrayList<RankBottom>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_rank, null);
        initViews(rootView);
        return rootView;
    }
}
