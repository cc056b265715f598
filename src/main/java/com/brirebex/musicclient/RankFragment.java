/*
 * Shows two ranking lists on a ViewPager, each page a pull-up list whose next batch is fetched on
 * a worker thread and handed to a per-page Handler on the main thread. The handler appends the
 * batch to that page's adapter and to shownItems, and item clicks read shownItems to pick the
 * tracks to play. Radio buttons and page swipes both switch pages. They slide the shared rankFrame
 * in for page 0 and out otherwise, and load the new page's banner from rankItems. onCreate must
 * run before onCreateView, because onCreateView reads the adapter array, animations and
 * pendingItems that onCreate builds.
 */
package com.brirebex.musicclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.brirebex.musicclient.data.RankItem;
import com.brirebex.musicclient.adapter.MyPagerAdapter;
import com.brirebex.musicclient.adapter.RankListAdapter;
import com.brirebex.musicclient.util.MusicUtils;
import com.brirebex.musicclient.widget.ListLoadListener;
import com.brirebex.musicclient.widget.PullUpRefreshListview;

import java.util.ArrayList;
import java.util.List;

public class RankFragment extends BaseFragment {
	/**
	 * Latest batch fetched by firstListListener's worker thread, read by handler1 on the main
	 * thread once its message arrives; each load replaces it rather than adding to it.
	 */
	List firstItems = null;
	List secondItems = null;
	RankListAdapter[] listAdapters;
	/**
	 * Initial item list per page; onCreateView turns entries 0 and 1 into adapters and ignores
	 * null entries and any beyond the second.
	 */
	List pendingItems;
	// Every row shown by each page's adapter, in list order, indexed by page.
	List[] shownItems = new List[] { new ArrayList(), new ArrayList() };
	ViewPager viewPager;
	boolean loading;
	Animation slideInAnim;
	Animation slideOutAnim;
	private RadioGroup topRadioGroup;
	private RadioGroup bottomRadioGroup;
	RadioButton searchRadio1;
	RadioButton searchRadio2;
	RadioButton unidentifyRadio1;
	RadioButton unidentifyRadio2;

	/**
	 * Page index last handled by onPageSelected; item clicks and onResume branch on it.
	 */
	int currentIndex;
	private MyPagerAdapter pagerAdapter;
	private List pageViews;
	List pageListViews;
	private View[] headViews;
	boolean loaded;
	/**
	 * Banner data indexed like the pager pages; null until the fetch in onResume returns a
	 * non-empty array.
	 */
	RankItem[] rankItems;
	FrameLayout rankFrame;
	FrameLayout rankFrameRg1;
	FrameLayout rankFrameRg2;
	ImageView bannerImage;
	ImageView allowsImage;
	Context context;
	private View rootView;
	private ImageView[] headImages;

	ListLoadListener firstListListener = new ListLoadListener() {

		@Override
		public void onLoad() {
			// Sleeps one second, then fetches a batch off the main thread and reports by message
			// code: 0 for a full batch, 1 for a short batch (last page), -1 when the fetch returns
			// null. For example, with a request size of 20 and 15 items returned, code 1 puts the
			// list into its no-more-data state.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					firstItems = MusicResolver.instance
							.getArtistRank(AppConfig.NUM_PER_REQUEST_RANK1);
					if (firstItems != null) {
						if (firstItems.size() < AppConfig.NUM_PER_REQUEST_RANK1) {
							handler1.sendEmptyMessage(1);
						} else {
							handler1.sendEmptyMessage(0);
						}
					} else {
						handler1.sendEmptyMessage(-1);
					}
				}
			}).start();
		}
	};
	/**
	 * Same flow as firstListListener but for page 1, using the contribution rank and handler2.
	 */
	ListLoadListener secondListListener = new ListLoadListener() {

		@Override
		public void onLoad() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					secondItems = MusicResolver.instance
							.getContributionRank(AppConfig.NUM_PER_REQUEST_RANK2);
					if (secondItems != null) {
						if (secondItems.size() < AppConfig.NUM_PER_REQUEST_RANK2) {
							handler2.sendEmptyMessage(1);
						} else {
							handler2.sendEmptyMessage(0);
						}
					} else {
						handler2.sendEmptyMessage(-1);
					}
				}
			}).start();
		}
	};

	@SuppressLint("HandlerLeak")
	Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			PullUpRefreshListview listView = (PullUpRefreshListview) pageListViews
					.get(0);
			if (msg.what == 0) {
				listAdapters[0].append(firstItems);
				shownItems[0].addAll(firstItems);
				listView.loadCompelete();
			} else if (msg.what == 1) {// 最后一页
				listAdapters[0].append(firstItems);
				shownItems[0].addAll(firstItems);
				listView.loadCompeleteNoMoreDate();
			} else {
				Toast.makeText(context,
						context.getResources().getString(R.string.connect_error),
						Toast.LENGTH_SHORT).show();
				listView.loadError();
			}
		};
	};
	@SuppressLint("HandlerLeak")
	Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			PullUpRefreshListview listView = (PullUpRefreshListview) pageListViews
					.get(1);
			if (msg.what == 0) {
				listAdapters[1].append(secondItems);
				shownItems[1].addAll(secondItems);
				listView.loadCompelete();
			} else if (msg.what == 1) {// 最后一页
				listAdapters[1].append(secondItems);
				shownItems[1].addAll(secondItems);
				listView.loadCompeleteNoMoreDate();
			} else {
				Toast.makeText(context,
						context.getResources().getString(R.string.connect_error),
						Toast.LENGTH_SHORT).show();
				listView.loadError();
			}
		};
	};

	public RankFragment() {
		super();

	}

	@SuppressLint("UseSparseArrays")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// One slot per page, filled in onCreateView from pendingItems.
		listAdapters = new RankListAdapter[2];
		slideInAnim = AnimationUtils
				.loadAnimation(context, R.anim.translate_right);
		slideInAnim.setInterpolator(new DecelerateInterpolator());
		// Keeps rankFrame at the animation's end position after it finishes instead of snapping
		// back.
		slideInAnim.setFillAfter(true);
		slideOutAnim = AnimationUtils
				.loadAnimation(context, R.anim.translate_left);
		slideOutAnim.setInterpolator(new AccelerateInterpolator());
		slideOutAnim.setFillAfter(true);
		// The loading flag is true while either slide animation runs. onPageSelected starts no
		// animation during that time.
		slideInAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				loading = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				loading = false;
			}

		});
		slideOutAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				loading = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				loading = false;
			}

		});

		// Starts empty, so onCreateView creates no adapters unless entries are added before the
		// view is built.
		pendingItems = new ArrayList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.rank, container, false);
		viewPager = (ViewPager) rootView.findViewById(R.id.rank_viewpager);
		rankFrame = (FrameLayout) rootView.findViewById(R.id.rank_frame);
		rankFrameRg1 = (FrameLayout) rootView.findViewById(R.id.rank_frame_rg1);
		rankFrameRg2 = (FrameLayout) rootView.findViewById(R.id.rank_frame_rg2);
		bannerImage = (ImageView) rootView.findViewById(R.id.rank_img_banner);
		bannerImage.setBackgroundDrawable(MusicUtils.readDrawable(R.drawable.rankbg,
				context));
		allowsImage = (ImageView) rootView.findViewById(R.id.rank_img_allows1);
		topRadioGroup = (RadioGroup) rootView
				.findViewById(R.id.rank_radiogroup1);
		bottomRadioGroup = (RadioGroup) rootView
				.findViewById(R.id.rank_radiogroup2);
		searchRadio1 = (RadioButton) rootView
				.findViewById(R.id.rank_rbtn_search1);
		searchRadio2 = (RadioButton) rootView
				.findViewById(R.id.rank_rbtn_search2);
		unidentifyRadio1 = (RadioButton) rootView
				.findViewById(R.id.rank_rbtn_unidentfy1);
		unidentifyRadio2 = (RadioButton) rootView
				.findViewById(R.id.rank_rbtn_unidentfy2);
		headViews = new View[2];
		headImages = new ImageView[2];
		// Each list gets its own header view, since one view instance can be attached to only one
		// parent.
		for (int i = 0; i < headViews.length; i++) {
			headViews[i] = ((Activity) context).getLayoutInflater().inflate(
					R.layout.headview_rank, null);
			headImages[i] = (ImageView) headViews[i]
					.findViewById(R.id.headview_rank_img);
		}
		pageViews = new ArrayList();
		pageListViews = new ArrayList();
		for (int i = 0; i < 2; i++) {
			final View pageView = ((Activity) context).getLayoutInflater()
					.inflate(R.layout.listview, null);
			pageViews.add(pageView);
			PullUpRefreshListview pageListView = (PullUpRefreshListview) pageView
					.findViewById(R.id.listview);
			// Both lists share the same three frames.
			pageListView.setStickyViews(rankFrame, rankFrameRg1, rankFrameRg2);
			if (i == 0) {
				pageListView.setLoadListener(firstListListener);
			} else {
				pageListView.setLoadListener(secondListListener);
			}
			pageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View view,
						int position, long id) {
					if (currentIndex == 0) {
						// An id of 0 is the header and is skipped. An id of 1 maps to shownItems[0]
						// index 0.
						if (id >= 1 && id <= shownItems[0].size()) {
							RankItem item = (RankItem) shownItems[0]
									.get((int) (id - 1));
							MusicUtils.playTracks(item.getTracks(), context);
						}
					} else if (currentIndex == 1) {
						// The upper bound also ignores ids beyond the rows delivered so far.
						if (id >= 1 && id <= shownItems[1].size()) {
							RankItem item = (RankItem) shownItems[1]
									.get((int) (id - 1));
							MusicUtils.playTracks(item.getTracks(), context);
						}
					}
				}
			});
			pageListView.addHeaderView(headViews[i]);
			pageListViews.add(pageListView);
		}
		// Without a network the pager gets no adapter and shows no pages.
		if (MusicUtils.isNetworkAvailable(context)) {
			pagerAdapter = new MyPagerAdapter(pageViews);
			viewPager.setAdapter(pagerAdapter);
		}

		// Both radio groups share one listener, so buttons in either group switch the same pager.
		topRadioGroup.setOnCheckedChangeListener(checkedListener);
		bottomRadioGroup.setOnCheckedChangeListener(checkedListener);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Page changes that arrive while a slide animation runs start no new
				// animation, but currentIndex is still updated for them.
				if (currentIndex == position) {
					return;
				} else if (!loading && position == 0) {
					rankFrame.startAnimation(slideInAnim);
				} else if (!loading) {
					rankFrame.startAnimation(slideOutAnim);
				}
				currentIndex = position;
				// The banner is skipped until rankItems arrives or when the page has no entry in
				// it; currentIndex is already updated by then.
				if (rankItems == null || currentIndex >= rankItems.length)
					return;
				BelletoApp.getInstance()
						.getImageCache()
						.loadImage(bannerImage, rankItems[currentIndex].getImageUrl(),
								rankItems[currentIndex].getImageName());
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Only the first two entries map to a page. shownItems is replaced with a copy so later
		// appends do not change the pending list.
		for (int i = 0; i < pendingItems.size(); i++) {
			Log.e("size", pendingItems.size() + "aaa" + i);
			if (i < 2) {
				if (pendingItems.get(i) != null && listAdapters != null) {
					listAdapters[i] = new RankListAdapter(context,
							(List) pendingItems.get(i));
					shownItems[i] = new ArrayList((List) pendingItems.get(i));
					((PullUpRefreshListview) pageListViews.get(i))
							.setAdapter(listAdapters[i]);
				}
			}
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only page 0 loads its banner on resume; other pages get theirs through onPageSelected.
		if (currentIndex == 0) {
			if (rankItems != null) {
				BelletoApp.getInstance()
						.getImageCache()
						.loadImage(bannerImage, rankItems[currentIndex].getImageUrl(),
								rankItems[currentIndex].getImageName());
			} else {
				new AsyncTask<Void, Void, RankItem[]>() {
					protected void onPreExecute() {
						// The dialog is created once and reused on later resumes.
						if (progressDialog == null) {
							progressDialog = ProgressDialog.show(context, "",
									getResources().getString(
											R.string.connectting_service));
							progressDialog.setCancelable(true);
						} else {
							progressDialog.show();
						}
					};

					@Override
					protected RankItem[] doInBackground(Void... params) {
						return MusicResolver.instance.getRankBanners();
					}

					protected void onPostExecute(RankItem[] data) {
						// On null or empty data rankItems stays null, so the next resume on page 0
						// fetches again; the dialog is dismissed in both branches.
						if (data != null && data.length > 0) {
							rankItems = data;
							if (currentIndex < rankItems.length)
							BelletoApp
									.getInstance()
									.getImageCache()
									.loadImage(bannerImage,
											rankItems[currentIndex].getImageUrl(),
											rankItems[currentIndex].getImageName());
							progressDialog.dismiss();
						} else {
							progressDialog.dismiss();
						}
					};
				}.execute();
			}
		}
	}

	RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Either search button maps to page 0 and either unidentify button to page 1; an
			// unknown id keeps position 0. The slide-out animation starts on every change, even a
			// move to page 0, before the pager is moved.
			int position = 0;
			switch (checkedId) {
			case R.id.rank_rbtn_search1:
			case R.id.rank_rbtn_search2:
				position = 0;
				break;
			case R.id.rank_rbtn_unidentfy1:
			case R.id.rank_rbtn_unidentfy2:
				position = 1;
				break;
			default:
				break;
			}

			rankFrame.startAnimation(slideOutAnim);
			viewPager.setCurrentItem(position);

		}
	};
	/**
	 * Progress dialog shown while onResume fetches the banners.
	 */
	ProgressDialog progressDialog;
}
