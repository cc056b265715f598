/*
 * Builds the ranking screen: a list whose header holds an auto-scrolling pager of top items, two
 * count labels and an ad banner, with ranking entries below. The two data lists are created once
 * per fragment and filled in place by asynchronous GET requests, so the adapters bound to them see
 * new data. Each time the fragment is shown it registers with the main activity, loads or binds
 * the top items, fetches the bottom entries only while none are held, and refreshes the counts.
 * Taps on entries and on the two header sections open other screens.
 */
package com.brirebex.musicclient;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerView;
import com.brirebex.musicclient.adapter.AdapterRankBottom;
import com.brirebex.musicclient.adapter.AdapterRankTopPager;
import com.brirebex.musicclient.api.RankBottom;
import com.brirebex.musicclient.api.RankTop;
import com.brirebex.musicclient.record.BelletoJSON;
import com.brirebex.musicclient.util.MRadarRestClient;
import com.brirebex.musicclient.util.MRadarUtil;
import com.brirebex.musicclient.util.NetUtil;
import com.brirebex.musicclient.widget.AutoScrollViewPager;
import com.brirebex.musicclient.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentRank extends FragmentBase implements ActivityMain.OnMainListener, View.OnClickListener {
	public final String TAG = "FragmentRankList";

	private TextView				tv_claim_num, tv_humming_num;
	private ListView				mListView;

	/**
	 * Created in onCreate rather than with the view, so fetched items outlive view rebuilds;
	 * onShow checks their sizes to decide whether to fetch again.
	 */
	private List<RankTop>			list_rankTop;
	private List<RankBottom>		list_rankBottom;

	private AutoScrollViewPager		viewpager_top;
	private AdapterRankTopPager		adapter_top;
	private CirclePageIndicator		mPageIndicator;

	private AdapterRankBottom		adapter_bottom;

	/**
	 * Latest counts from the count request; zero when a field is absent from the response.
	 */
	private int hum_num, claim_num;

	private View mPagerTop;
	
	 //广点通广告布局
    private BannerView bv;
    private ViewGroup bannerContainer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These instances are never replaced afterwards; responses clear and refill them, so
		// adapters holding these references stay current.
		list_rankTop = new ArrayList<RankTop>();
		list_rankBottom = new ArrayList<RankBottom>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layoutView = inflater.inflate(R.layout.fragment_rank, null);
		initView(layoutView);
		return layoutView;
	}

	@Override
	protected void onShow() {
		ActivityMain.getInstance().setListener(this);
		if (mActivity != null) {
			((ActivityMain) mActivity).fragmentResume();
		}
		bindTopData();
		// Once the bottom entries load they stay cached, so later shows skip this request; the
		// counts below are requested on every show.
		if (list_rankBottom.size() == 0) {
			refresh_bottom();
		}
		getCountData();
	}

	private void getCountData() {
		RequestParams params = new RequestParams();

		params.put("kw", "all");
		MRadarRestClient.get("https://app.musicradar.example/v4/count", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				// Without a data object the labels keep their earlier text and visibility; each %
				// in the string resource is replaced by the number, so a count of 42 shows the
				// text with 42 in place of %.
				JSONObject data = response.optJSONObject("data");
				if ( data != null ) {
					hum_num = data.optInt("humming", 0);
					claim_num = data.optInt("discover", 0);
					tv_humming_num.setText(getResources().getString(R.string.rank_claim_num).replace("%", hum_num + ""));
					tv_humming_num.setVisibility(View.VISIBLE);
					tv_claim_num.setText(getResources().getString(R.string.rank_claim_num).replace("%", claim_num + ""));
					tv_claim_num.setVisibility(View.VISIBLE);
				}
			};
		});
	}

	/**
	 * Works in two passes when nothing is cached: the first call requests the items, and the
	 * success handler fills the list and calls back in, so the second pass only binds the adapter.
	 */
	private void bindTopData() {
		if (list_rankTop.size() > 0) {
			// The adapter and indicator are attached only once; later calls with items present
			// change nothing.
			if (adapter_top == null) {
				adapter_top = new AdapterRankTopPager(mActivity, list_rankTop, this);
				viewpager_top.setAdapter(adapter_top);
				mPageIndicator.setViewPager(viewpager_top);
			}
		} else {
			// With no network nothing is requested and no message is shown; the next show tries
			// again.
			if (NetUtil.isNetworkEnable(mActivity)) {
				RequestParams params = new RequestParams();
				params.add("lang", MRadarUtil.getCountry(mActivity));
				params.add("location", "1");
				params.add("type", "android");

				MRadarRestClient.get("http://music.musicradar.example/apptest/v2.php/banner/get", params, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = new String(responseBody);

						list_rankTop.clear();
						list_rankTop.addAll(BelletoJSON.getRankTop(result));
						// An empty result leaves the pager area as it was and skips the recursive
						// call, which would otherwise request again.
						if (list_rankTop.size() > 0) {
							mPagerTop.setVisibility(View.VISIBLE);
							bindTopData();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						MRadarUtil.show(mActivity, R.string.loadfail);
					}
				});

			}
		}
	}

	private void initView(View view) {
		mListView = (ListView) view.findViewById(R.id.listview);
		// The header is added before setAdapter, which older ListView versions require.
		View mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.rank_headview, null);
		mListView.addHeaderView(mHeadView);
		view.findViewById(R.id.linear_claim).setOnClickListener(this);
		view.findViewById(R.id.linear_hum).setOnClickListener(this);

		tv_claim_num = (TextView) mHeadView.findViewById(R.id.tv_claim_num);
		tv_humming_num = (TextView) mHeadView.findViewById(R.id.tv_hum_num);
		adapter_bottom = new AdapterRankBottom(getActivity(), list_rankBottom);
		mListView.setAdapter(adapter_bottom);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// position 0 is the header view
						if (position < 1) {
							return;
						}
						ActivityRankList.toActivity(getActivity(), list_rankBottom.get(position - 1));
					}
				});
		
		viewpager_top = (AutoScrollViewPager) mHeadView.findViewById(R.id.viewpager_top);
		viewpager_top.startAutoScroll();
		viewpager_top.setScrollDurationFactor(3);
		viewpager_top.setBorderAnimation(false);
		viewpager_top.setOffscreenPageLimit(2);
		mPagerTop = mHeadView.findViewById(R.id.pager_top);
		// The indicator is tied to the pager later, in bindTopData, once an adapter exists.
		mPageIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		mPageIndicator.setSnap(true);
		// Colours are ARGB: pages and stroke are half-transparent white, the current page opaque
		// white.
		mPageIndicator.setPageColor(0x80ffffff);
		mPageIndicator.setFillColor(0xffffffff);
		mPageIndicator.setStrokeColor(0x80ffffff);
		
		bannerContainer = (ViewGroup)view.findViewById(R.id.bannerContainer);
		initBanner();
	}
	
	private  void initBanner() {
        final Activity act = getActivity();
        // 创建广告条
        bv = new BannerView(act, ADSize.BANNER, "YOUR_GDT_APP_ID", "YOUR_GDT_BANNER_POS_ID");
        bv.loadAD();
        // 设置广告轮播时间
        bv.setRefresh(30);
        bannerContainer.addView(bv);
	}

	@Override
	public void onDestroyView() {
		// The banner is released with the view; initBanner creates a new one when the view is
		// rebuilt.
		if (bv != null) {
			bv.destroy();
			bv = null;
		}
		super.onDestroyView();
	}

	@Override
	public boolean onBackListener() {
		return false;
	}

	@Override
	public boolean isRecord() {
		return false;
	}

	@Override
	public void refreshAgain() {
	}

	@Override
	public void widgetRecord() {
	}

	@Override
	public void guide(String type) {
	}

	private void refresh_bottom() {
		RequestParams params = new RequestParams();

		params.add("lang", MRadarUtil.getCountry(mActivity));
		params.add("client_type", "android");

		MRadarRestClient.get("http://music.musicradar.example/apptest/v3.php/new_ranking_3/get", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);

				list_rankBottom.clear();
				list_rankBottom.addAll(RankBottom.parseJsonRankBottom(response));
				// The adapter is notified only when at least one entry was parsed.
				if (list_rankBottom.size() > 0) {
					adapter_bottom.notifyDataSetChanged();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				MRadarUtil.show(getActivity(), R.string.loadfail);
			}
		});
	}

	@Override
	public void initFragment() {
		super.initFragment();

		setTitle(R.string.rank_title);
	}

	@Override
	public void onClick(View v) {
		// Ids other than the two header sections are ignored.
		switch (v.getId()) {
		case R.id.linear_claim:
			ActivityClaimRank.toActivity(getActivity());
			break;
		case R.id.linear_hum:
			ActivityHumRank.toActivity(getActivity());
			break;
		}
	}
}
