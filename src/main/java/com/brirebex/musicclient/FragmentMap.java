/*
 * Shows a top banner pager and a bottom pager whose pages are ranked track lists, all loaded over
 * HTTP. onCreateView builds the view once and then calls bindTopData and bindBottomData. Each of
 * these fetches its data when none is held, then calls itself again to build adapters from it. On
 * the bottom side, the fetched ranking entries become one page each, getData loads a page's
 * tracks, refushView attaches adapter, headers and listeners, and getMoreData appends further
 * pages of tracks. The header layout linear is scrolled in step with the lists through the scroll
 * callbacks, and it is animated on page change by a worker thread that posts to handler.
 */
package com.brirebex.musicclient;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.adapter.AdapterRankBottomItemPager;
import com.brirebex.musicclient.adapter.AdapterRankBottomPager;
import com.brirebex.musicclient.adapter.AdapterRankTopPager;
import com.brirebex.musicclient.api.RankBottomUrl;
import com.brirebex.musicclient.api.RankTop;
import com.brirebex.musicclient.record.BelletoJSON;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.Logger;
import com.brirebex.musicclient.util.MRadarRestClient;
import com.brirebex.musicclient.util.MRadarUtil;
import com.brirebex.musicclient.util.NetUtil;
import com.brirebex.musicclient.widget.CirclePageIndicator;
import com.brirebex.musicclient.widget.PullUpRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;

/**
 * The fragment is itself the external scroll listener of every bottom list, so any list's
 * scrolling drives the shared header offset.
 */
public class FragmentMap extends Fragment implements AbsListView.OnScrollListener {
	private CirclePageIndicator mPageIndicator;
	private ViewPager viewpager_top;
	private ViewPager viewpager_bottom;
	/**
	 * Page views of the bottom pager; adapter_bottom is given this same list, so pages added later
	 * need notifyDataSetChanged to appear.
	 */
	private List<ViewGroup> list = new ArrayList<ViewGroup>();
	private AdapterRankTopPager adapter_top;
	private AdapterRankBottomPager adapter_bottom;
	/**
	 * Index i matches rankbottomurls[i] and the pages in list; the inner list is the one handed to
	 * adapters[i], so appending to it and notifying updates that page.
	 */
	private List<List<BelletoMusicTrack>> list_tracks;
	private List<RankTop> list_ranktop;
	/**
	 * Counts completions for dialogDismiss: the shared dialog closes only on every second call.
	 */
	private boolean isFinish;
	private ProgressDialog progress;
	private AdapterRankBottomItemPager[] adapters;
	private RankBottomUrl[] rankbottomurls;
	private View layoutview;
	private TextView tv_current;
	private TextView tv_name;
	private LinearLayout linear;
	/**
	 * Full scroll distance of the header in pixels; scrollY equal to it means the header is fully
	 * collapsed.
	 */
	private int linear_height;
	/**
	 * Remaining header distance captured on page change; the animation steps by height / 15.
	 */
	private int height;
	/**
	 * First visible row of the newly selected list; the handler moves that list along with the
	 * header only when it is 0.
	 */
	private int itemCurrent;
	private View emptyview;

	/*************** oncreate ****************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here rather than in onCreateView so that banner data survives view recreation
		// and is not fetched again.
		list_ranktop = new ArrayList<RankTop>();

	}

	/*************** createView ****************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls; on reuse it is detached from its
		// old parent, since Android rejects adding a view that still has a parent.
		if (layoutview == null) {
			layoutview = inflater.inflate(R.layout.fragment_map, null);
			initview(layoutview);
			progress = new ProgressDialog(getActivity());
			progress.setMessage(MRadarUtil.getString(getActivity(),
					R.string.loading));
			progress.setCancelable(true);
		} else {
			ViewGroup parent = (ViewGroup) layoutview.getParent();
			if (parent != null) {
				parent.removeView(layoutview);
			}
		}
		// Both binds run on every view creation; each either builds from held data or starts a
		// request.
		bindTopData();
		bindBottomData();
		return layoutview;
	}

	@Override
	public void onResume() {

		super.onResume();

	}

	/**
	 * The banner and ranking requests both report here. Example: the banner request fails and sets
	 * isFinish to true; the ranking request then succeeds, the dialog is dismissed and the flag
	 * resets to false.
	 */
	private void dialogDismiss() {
		if (isFinish) {
			if (progress != null) {
				progress.dismiss();
			}
			isFinish = false;
		} else {
			isFinish = true;
		}
	}
	
	/**
	 * With banner data, the adapter and indicator are set up only once; without it, a request is
	 * made, and when offline nothing is requested and dialogDismiss is not called.
	 */
	private void bindTopData() {
		if (list_ranktop.size() > 0) {
			if (adapter_top == null) {
				adapter_top = new AdapterRankTopPager(getActivity(), list_ranktop);
				viewpager_top.setAdapter(adapter_top);
				mPageIndicator.setViewPager(viewpager_top);
				mPageIndicator.setOnPageChangeListener(tListener);
			}
		} else {
			if (NetUtil.isNetworkEnable(getActivity())) {
				RequestParams params = new RequestParams();
				params.add("lang", MRadarUtil.getCountry(getActivity()));
				params.add("location", "1");
				params.add("type", "android");
				MRadarRestClient.get(
						"http://music.example/apptest/banner/get", params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onStart() {
								super.onStart();
								progress.show();
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								dialogDismiss();
								MRadarUtil.show(getActivity(),
										R.string.loadfail);
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								String result = new String(responseBody);
								list_ranktop.clear();
								list_ranktop.addAll(BelletoJSON
										.getRankTop(result));
								// The list is non-empty here, so the recursive call takes the
								// adapter-building branch.
								if (list_ranktop.size() > 0) {
									bindTopData();
								}
								dialogDismiss();
							}
						});
			}
		}
	}

	/**
	 * A non-empty rankbottomurls array means pages can be built; otherwise the ranking list is
	 * fetched first and this method runs again on success.
	 */
	private void bindBottomData() {
		if (!(rankbottomurls == null || rankbottomurls.length <= 0)) {
			// adapters being set marks the pages as already built, so a reused view builds nothing
			// twice.
			if (adapters == null) {
				list_tracks = new ArrayList<List<BelletoMusicTrack>>();
				adapters = new AdapterRankBottomItemPager[rankbottomurls.length];
				list_listviews = new ArrayList<PullUpRefreshListView>();
				// Each ranking entry gets an inflated page, an empty track list and a reference to
				// its PullUpRefreshListView, all at the same index.
				for (int i = 0; i < rankbottomurls.length; i++) {
					ViewGroup view = (ViewGroup) LayoutInflater
							.from(getActivity()).inflate(
									R.layout.item_pager_rank_bottom, null);
					list.add(view);
					list_tracks.add(new ArrayList<BelletoMusicTrack>());
					PullUpRefreshListView lv = (PullUpRefreshListView) list.get(
							i).findViewById(R.id.listview);
					list_listviews.add(lv);
				}
				// Tells the pager that pages were added to the shared list.
				adapter_bottom.notifyDataSetChanged();
				tv_current.setText((viewpager_bottom.getCurrentItem() + 1)
						+ "/" + adapter_bottom.getCount());
				tv_name.setText(rankbottomurls[0].getTitle());
				// Only the first page is loaded now; other pages load when bListener selects them.
				getData(0);
			}
		} else {
			if (NetUtil.isNetworkEnable(getActivity())) {
				RequestParams params = new RequestParams();
				params.add("lang", MRadarUtil.getCountry(getActivity()));
				MRadarRestClient.get(
						"http://music.example/apptest/new_ranking/get",
						params, new AsyncHttpResponseHandler() {

							@Override
							public void onStart() {
								super.onStart();
								progress.show();
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								dialogDismiss();
								emptyview.setVisibility(View.VISIBLE);
								MRadarUtil.show(getActivity(),
										R.string.loadfail);
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								Logger.e("result",
										new String(responseBody));
								String result = new String(responseBody);
								// rankbottomurls is set before the recursive call, which then
								// builds pages from it.
								rankbottomurls = BelletoJSON
										.getRankBottom(result);
								if (rankbottomurls.length > 0) {
									emptyview.setVisibility(View.GONE);
									bindBottomData();
								}else{
									emptyview.setVisibility(View.VISIBLE);
									MRadarUtil.show(getActivity(),
											R.string.noinfo);
								}
								dialogDismiss();
							}
						});
			} else {
				// Being offline still counts as a finished request, so a pending banner request
				// can close the dialog.
				MRadarUtil.show(getActivity(), R.string.connect_error);
				emptyview.setVisibility(View.VISIBLE);
				dialogDismiss();
			}
		}
	}

	@SuppressLint("NewApi")
	private void initview(View view) {
		viewpager_bottom = (ViewPager) view.findViewById(R.id.viewpager_bottom);
		viewpager_top = (ViewPager) view.findViewById(R.id.viewpager_top);
		emptyview=view.findViewById(R.id.emptyview);
		// Keeps two banner pages on each side of the current one alive.
		viewpager_top.setOffscreenPageLimit(2);
		mPageIndicator = (CirclePageIndicator) view
				.findViewById(R.id.indicator);
		mPageIndicator.setSnap(true);
		mPageIndicator.setPageColor(0x80ffffff);
		mPageIndicator.setFillColor(0xffffffff);
		mPageIndicator.setStrokeColor(0x80ffffff);

		tv_current = (TextView) view.findViewById(R.id.tv_current);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		linear = (LinearLayout) view.findViewById(R.id.linear);
		linear_height = getResources().getDimensionPixelSize(
				R.dimen.map_linear_height);
		adapter_bottom = new AdapterRankBottomPager(getActivity(), list);
		viewpager_bottom.setAdapter(adapter_bottom);
		viewpager_bottom.setOnPageChangeListener(bListener);
	}

	private List<PullUpRefreshListView> list_listviews;
	ViewPager.OnPageChangeListener tListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
		}

		// This method will be invoked when the current page is scrolled
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		// Called when the scroll state changes:
		// SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING
		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	ViewPager.OnPageChangeListener bListener = new ViewPager.OnPageChangeListener() {
		@SuppressLint("NewApi")
		@Override
		public void onPageSelected(int position) {
			// Recorded before the animation starts, since the handler reads it on each step.
			itemCurrent = adapter_bottom.getListView(position).getFirstVisiblePosition();
			tv_current.setText((position + 1) + "/" + adapter_bottom.getCount());
			tv_name.setText(rankbottomurls[position].getTitle());
			// Example: linear_height 300 and scrollY 120 give height 180, so each step moves the
			// header by 12 pixels.
			height = linear_height - linear.getScrollY();
			// Animate the header scroll in steps of height / 15 every 20 ms
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The worker thread only posts messages; all view changes run on the main
					// thread in handler. It steps by height / 15 every 20 ms and then sends the
					// final snap; if height is below 15 the step is 0 and the snap is sent at once,
					// otherwise the loop ends once scrollY reaches linear_height.
					while (true) {
						Logger.e("linear scrolly",
								linear.getScrollY() + "height:" + height);
						if (height / 15 > 0
								&& (linear.getScrollY() + height / 15) < linear_height) {
							handler.sendEmptyMessage(1);
							try {
								Thread.sleep(20);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							handler.sendEmptyMessage(2);
							break;
						}
					}

				}
			}).start();

			// Loads the selected page's tracks or rebinds them if already loaded.
			getData(position);
		}

		// This method will be invoked when the current page is scrolled
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		// Called when the scroll state changes:
		// SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING
		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Runs on the main thread. Message 1 advances the header by one step and, for a list at its
	 * top, offsets row 0 by the header's scroll so both move together. Message 2 snaps the header
	 * fully collapsed and selects row 1.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Logger.e("sss", (linear.getScrollY() + height / 15) + "//");
				linear.scrollTo(0, linear.getScrollY() + height / 15);
				if (itemCurrent == 0){
					adapter_bottom.getListView(viewpager_bottom.getCurrentItem())
					.setSelectionFromTop(0, -linear.getScrollY());
				}
				break;
			case 2:
				Logger.e("handler 2", "handler");
				if (itemCurrent == 0)
					adapter_bottom.getListView(viewpager_bottom.getCurrentItem())
							.setSelection(1);
				linear.scrollTo(0, linear_height);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Requests the next batch for a page and appends it to that page's track list, always ending
	 * the list's load-more state.
	 */
	private void getMoreData(final int position,
			final PullUpRefreshListView view) {
		RequestParams params = new RequestParams();
		// Paging uses the id of the last loaded track as start; an empty list requests without a
		// start.
		if (list_tracks.get(position).size() > 0)
			params.add("start", list_tracks.get(position)
					.get(list_tracks.get(position).size() - 1).getId());
		MRadarRestClient.get(rankbottomurls[position].getUrl(), params,
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						super.onSuccess(statusCode, headers, response);
						// An empty batch is not appended and finishLoadMore is given true.
						if (response.length() > 0) {
							list_tracks.get(position).addAll(
									BelletoJSON.getTrackList(response
											.toString()));
							refushView(position);
							view.finishLoadMore();
						} else {
							view.finishLoadMore(true);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						MRadarUtil.show(getActivity(), R.string.loadfail);
						view.finishLoadMore();
					}

				});

	}

	/**
	 * The first call for a position creates its adapter over the shared track list, adds the two
	 * header views when tracks exist, and registers load-more, click and scroll listeners. Later
	 * calls add headers if still missing and notify the adapter.
	 */
	private void refushView(final int position) {
		if (adapters[position] == null) {
			adapters[position] = new AdapterRankBottomItemPager(getActivity(),
					list_tracks.get(position));

			// Headers are added before setAdapter; the getHeaderViewsCount check prevents adding
			// them twice.
			if (list_tracks.get(position).size() > 0
					&& list_listviews.get(position).getHeaderViewsCount() == 0) {
				View headView1 = LayoutInflater.from(getActivity()).inflate(
						R.layout.map_view_top_headview1, null);
				View headView2 = LayoutInflater.from(getActivity()).inflate(
						R.layout.map_view_top_headview2, null);
				list_listviews.get(position).addHeaderView(headView1);
				list_listviews.get(position).addHeaderView(headView2);
			}

			list_listviews.get(position).setAdapter(adapters[position]);
			list_listviews.get(position)
					.setOnLoadMoreListener(
							new PullUpRefreshListView.PullToLoadMoreListener() {

								@Override
								public void onLoadMore(PullUpRefreshListView view) {
									getMoreData(position, view);
								}
							});

			list_listviews.get(position).setOnItemClickListener(
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int index, long arg3) {
							// the first two rows are the header views
							if (index > 1) {
								// Row index minus 2 maps to the track because two header rows come
								// first; index 2 is the first track.
								MRadarUtil.Action
										.saveAction(
												getActivity(),
												7,
												list_tracks.get(position)
														.get(index - 2)
														.getMd5());
								ActivitySingle_CH.toActivitySingle(
										getActivity(), list_tracks
												.get(position).get(index - 2));
							}
						}
					});

			list_listviews.get(position).setExternalOnScrollListener(this);
			// Pages after the first open scrolled past the first header row.
			if (position > 0)
				list_listviews.get(position).setSelection(1);
		} else {
			if (list_tracks.get(position).size() > 0
					&& list_listviews.get(position).getHeaderViewsCount() == 0) {
				View headView1 = LayoutInflater.from(getActivity()).inflate(
						R.layout.map_view_top_headview1, null);
				View headView2 = LayoutInflater.from(getActivity()).inflate(
						R.layout.map_view_top_headview2, null);
				list_listviews.get(position).addHeaderView(headView1);
				list_listviews.get(position).addHeaderView(headView2);
			}
			adapters[position].notifyDataSetChanged();
		}
	}

	/**
	 * Tracks already held for the page are only rebound; otherwise the page's URL is fetched
	 * without parameters, and the dialog is dismissed directly rather than through dialogDismiss.
	 */
	private void getData(final int position) {
		Logger.e("getData position", "///" + position);
		// The size check guards positions for which no track list exists.
		if (list_tracks.size() > position
				&& list_tracks.get(position).size() > 0) {
			refushView(position);
		} else {
			MRadarRestClient.get(rankbottomurls[position].getUrl(), null,
					new JsonHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							if (progress != null && !progress.isShowing()) {
								progress.show();
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONArray response) {
							super.onSuccess(statusCode, headers, response);
							Logger.e("result", position + "result:"
									+ response.toString());
							list_tracks.get(position).addAll(
									BelletoJSON.getTrackList(response
											.toString()));
							refushView(position);
							progress.dismiss();
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString,
									throwable);
							progress.dismiss();
							MRadarUtil.show(getActivity(), R.string.loadfail);
						}

					});
		}
	}

	/**
	 * Last state from onScrollStateChanged, where 0 is SCROLL_STATE_IDLE.
	 */
	public int scrollstate;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// While row 0 is visible, the header scrolls by how far that row has moved up, so it
		// follows the list; for example a top of -40 gives scrollY 40. Once row 1 or later is
		// first, the header stays fully collapsed.
		if (firstVisibleItem == 0) {
			View v = view.getChildAt(0);
			if (v != null) {
				int top = v.getTop();
				Logger.e("top", top + "//" + firstVisibleItem);
				if (!(top == 0)) {
					linear.scrollTo(0, -top);
				}else{
					// A flush row 0 resets the header only while the list is moving, not when
					// idle.
					if(scrollstate!=0){
						linear.scrollTo(0, 0);
					}
				}
			}
		} else if (firstVisibleItem >= 1) {
			linear.scrollTo(0, getResources().getDimensionPixelSize(
					R.dimen.map_linear_height));
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		scrollstate = scrollState;
		// A list resting exactly at its top shows the full header.
		if (view.getFirstVisiblePosition() == 0) {
			if (view.getChildAt(0).getTop() == 0)
				linear.scrollTo(0, 0);
		}
		// When scrolling stops near the top, every page's list is aligned with the current header
		// offset so switching pages shows matching positions. A null entry ends the loop, and
		// other exceptions are printed before it moves on to the next page.
		if (scrollState == 0) {
			if (view.getFirstVisiblePosition() > 1)
				return;
			for (int i = 0; i < adapter_bottom.getCount(); i++) {
				try {
					if (list_listviews.get(i) == null) {
						return;
					}
					list_listviews.get(i).setSelectionFromTop(0,
							-linear.getScrollY());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

}
