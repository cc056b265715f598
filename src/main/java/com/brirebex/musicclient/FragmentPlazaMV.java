package com.brirebex.musicclient;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.d.a.recognition.ConfigInfo;
import com.d.a.recognition.TrackParser;
import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.adapter.PlazaMvGridAdapter;
import com.brirebex.musicclient.adapter.PlazaSelectAdapter;
import com.brirebex.musicclient.api.PlazaBottomMVItem;
import com.brirebex.musicclient.api.RankMVItem;
import com.brirebex.musicclient.banner.BannerViewFactory;
import com.brirebex.musicclient.banner.CycleViewPager;
import com.brirebex.musicclient.event.listener.OnPlaybackStateListener;
import com.brirebex.musicclient.orm.history.HistoryHelper;
import com.brirebex.musicclient.orm.history.OrmHistory;
import com.brirebex.musicclient.orm.history.OrmUnidentify;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.thread.RecognizeThread;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.GridViewInParentView;
import com.brirebex.musicclient.widget.RefreshListener;
import com.brirebex.musicclient.widget.RefreshableViewNew;

import java.util.ArrayList;
import java.util.List;

/**
 * The PLAZA tab, the first one ActivityMain shows: the MV plaza. A banner with the top MV of each
 * of the four charts, one header per chart, a grid of the category MV lists and, under it, the
 * boutique list with pull-to-refresh and load-more. Above them a record panel records and
 * recognises as the MAIN tab does and shows the result; its auto switch listens again after each
 * song found. The last created instance is reached through getInstance, which the MV screens it
 * opens read their data from.
 */
public class FragmentPlazaMV extends FragmentBase implements View.OnClickListener, PageCallback,
		RefreshListener {

	private static final String LIST_URL = "http://api.example/apptest/v2.php/tudouindex/getlist";
	private static final String VIDEO_INFO_URL = "http://api.tudou.com/v6/video/info?app_key=YOUR_TUDOU_APP_KEY&format=json&itemCodes=";

	private static FragmentPlazaMV instance = null;

	// record panel
	View recordButton;
	CheckBox autoCheckBox;
	TextView autoText;
	TextView resultView;
	Animation fadeOutAnim;
	/**
	 * 0 while a result is shown, 1 once its fade-out has started.
	 */
	int animState;
	/**
	 * A pending SearchTimeoutRunnable while a search runs, or null.
	 */
	Runnable searchTimeout;
	/**
	 * The recording being recognised, or null.
	 */
	private RecognizeThread recognizeThread;
	/**
	 * When the auto switch went on.
	 */
	private long autoStart;
	/**
	 * The center of the anchor view that a PlazaMvLayoutListener measures.
	 */
	boolean centerMeasured;
	float centerX, centerY;
	/**
	 * The tracks of the result shown in resultView.
	 */
	private BelletoMusicTrack[] resultTracks;
	private final Handler handler = new PlazaMvHandler(this);

	/**
	 * Auto mode's tick, once a second as BGRecordService's: the handler shows the time since the
	 * switch went on, and with a network the next listening starts once the last one is through.
	 */
	private final Runnable autoTick = new Runnable() {
		@Override
		public void run() {
			if (autoCheckBox.isChecked()) {
				handler.sendEmptyMessage((int) (SystemClock.elapsedRealtime() - autoStart));
				if (searchTimeout == null && NetworkUtils.isConnected(activity)) {
					new PlazaMvReloadRunnable(FragmentPlazaMV.this).run();
				}
				handler.postDelayed(this, 1000);
			}
		}
	};

	// charts
	String pendingKey;
	List<RankMVItem> allRanks;
	List<RankMVItem> fashionRanks, huayuRanks, hanyuRanks, oumeiRanks;
	/**
	 * The top item of each chart, in the order the charts arrive; the banner shows them.
	 */
	List<RankMVItem> selectedRanks;
	ImageView fashionBg, huayuBg, hanyuBg, oumeiBg;
	TextView fashionTitle, huayuTitle, hanyuTitle, oumeiTitle;
	TextView fashionTitleTime, huayuTitleTime, hanyuTitleTime, oumeiTitleTime;
	private CycleViewPager banner;

	// category lists, shown together in the select grid
	List<PlazaBottomMVItem> chineseMvList, animeMvList, westernMvList, koreanMvList;
	private List<PlazaBottomMVItem> selectItems;
	private PlazaSelectAdapter selectAdapter;

	// boutique list
	List<PlazaBottomMVItem> bottomBoutique;
	PlazaMvGridAdapter rankAdapter;
	/**
	 * False until a refresh of the boutique list has ended, so load-more never runs alongside it.
	 */
	boolean canLoadMore;
	private RefreshableViewNew refreshView;

	public static FragmentPlazaMV getInstance() {
		return instance;
	}

	private void initViews(View view) {
		recordButton = view.findViewById(R.id.plaza_record);
		recordButton.setOnClickListener(this);
		autoCheckBox = (CheckBox) view.findViewById(R.id.plaza_auto);
		autoCheckBox.setOnCheckedChangeListener(new NetworkSwitchListener(this));
		autoText = (TextView) view.findViewById(R.id.plaza_auto_text);
		resultView = (TextView) view.findViewById(R.id.plaza_result);
		fadeOutAnim = AnimationUtils.loadAnimation(activity, R.anim.alpha_hide);
		fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				resultView.setVisibility(View.GONE);
			}
		});

		fashionBg = (ImageView) view.findViewById(R.id.plaza_fashion_bg);
		fashionTitle = (TextView) view.findViewById(R.id.plaza_fashion_title);
		fashionTitleTime = (TextView) view.findViewById(R.id.plaza_fashion_time);
		huayuBg = (ImageView) view.findViewById(R.id.plaza_huayu_bg);
		huayuTitle = (TextView) view.findViewById(R.id.plaza_huayu_title);
		huayuTitleTime = (TextView) view.findViewById(R.id.plaza_huayu_time);
		hanyuBg = (ImageView) view.findViewById(R.id.plaza_hanyu_bg);
		hanyuTitle = (TextView) view.findViewById(R.id.plaza_hanyu_title);
		hanyuTitleTime = (TextView) view.findViewById(R.id.plaza_hanyu_time);
		oumeiBg = (ImageView) view.findViewById(R.id.plaza_oumei_bg);
		oumeiTitle = (TextView) view.findViewById(R.id.plaza_oumei_title);
		oumeiTitleTime = (TextView) view.findViewById(R.id.plaza_oumei_time);
		fashionBg.setOnClickListener(this);
		huayuBg.setOnClickListener(this);
		hanyuBg.setOnClickListener(this);
		oumeiBg.setOnClickListener(this);

		// The banner is a framework fragment, so it goes through the activity's framework
		// fragment manager into the container of this layout.
		banner = new CycleViewPager();
		activity.getFragmentManager().beginTransaction().replace(R.id.plaza_banner, banner).commit();

		GridViewInParentView selectGrid = (GridViewInParentView) view.findViewById(R.id.plaza_select_grid);
		selectAdapter = new PlazaSelectAdapter(activity, selectItems);
		selectGrid.setAdapter(selectAdapter);
		selectGrid.setOnItemClickListener(new MvItemClickListener(this));

		refreshView = (RefreshableViewNew) view.findViewById(R.id.plaza_refresh);
		refreshView.setOnRefreshListener(this);
		rankAdapter = new PlazaMvGridAdapter(activity, bottomBoutique);
		refreshView.getListView().setAdapter(rankAdapter);
	}

	private void loadRank(String category) {
		RequestParams params = new RequestParams();
		params.put("item", "mixmv");
		params.put("tab", category);
		HttpHelper.request(LIST_URL, params, new RankMvCategoryHandler(this, category));
	}

	/**
	 * The code of the MV on its video page, as ActivityPlazaFaxation cuts it from the link.
	 */
	private String itemCode(RankMVItem item) {
		return item.getHref().substring(35, 46);
	}

	/**
	 * Makes a chart's top item one of the selected ranks and asks for its big picture; once the
	 * four charts' pictures are in, the banner shows them.
	 */
	final void applyRankList(List<RankMVItem> ranks) {
		RankMVItem top = ranks.get(0);
		selectedRanks.add(top);
		HttpHelper.get(VIDEO_INFO_URL + itemCode(top), null, new RankMvPicHandler(this, top));
	}

	/**
	 * Shows a chart's top item in the chart's header; the background is the item's big picture.
	 */
	final void bindRankItem(ImageView bg, TextView title, TextView time, RankMVItem item) {
		title.setText(item.getTitle());
		time.setText(item.getCreatedTime());
		HttpHelper.get(VIDEO_INFO_URL + itemCode(item), null, new BigPicImageHandler(this, bg));
	}

	/**
	 * Builds the banner from the selected ranks' big pictures. The last and the first picture are
	 * repeated at the ends so the pager can loop.
	 */
	final void applySelectedRanks(List<RankMVItem> ranks) {
		List<View> views = new ArrayList<View>();
		views.add(createBannerView(ranks.get(ranks.size() - 1)));
		for (int i = 0; i < ranks.size(); i++) {
			views.add(createBannerView(ranks.get(i)));
		}
		views.add(createBannerView(ranks.get(0)));
		banner.setInfinite(true);
		banner.setItems(views, null, new PlazaBannerCallback(this));
	}

	private View createBannerView(RankMVItem item) {
		return BannerViewFactory.createBannerView(activity, item.getBigPicUrl(), item.getTitle());
	}

	/**
	 * Opens a chart's top item with the chart's other items; the chart name is the list's tab.
	 */
	private void openRank(List<RankMVItem> ranks, String category) {
		if (ranks.size() > 0) {
			RankMVItem item = ranks.get(0);
			ActivityPlazaFaxation.start(activity, item, category, 0, item.getTitle());
		}
	}

	/**
	 * The fashion chart, which the no-result page lists.
	 */
	public List<RankMVItem> getFashionRanks() {
		return fashionRanks;
	}

	/**
	 * A copy of the selected ranks, the other ranked MVs that ActivityPlazaFaxation lists.
	 */
	public List<RankMVItem> getRankCopy() {
		return new ArrayList<RankMVItem>(selectedRanks);
	}

	/**
	 * Loads one category list; its handler loads the next category and, after the last one,
	 * refreshes the select grid.
	 */
	final void loadPersonalList(String category) {
		RequestParams params = new RequestParams();
		params.put("item", "wanzhuanyuedan");
		params.put("tab", category);
		HttpHelper.request(LIST_URL, params, new PlazaMvResponseHandler(this, category));
	}

	/**
	 * Shows the four category lists, in their loading order, in the select grid.
	 */
	final void refreshBottomItems() {
		selectItems.clear();
		selectItems.addAll(chineseMvList);
		selectItems.addAll(animeMvList);
		selectItems.addAll(westernMvList);
		selectItems.addAll(koreanMvList);
		selectAdapter.notifyDataSetChanged();
	}

	/**
	 * Opens the tapped item of the select grid ("SELECT") or of the boutique list ("BOUTIQUE");
	 * the detail screen gets it back through getBottomItem by its id.
	 */
	public void openPlazaList(int position, String type) {
		PlazaBottomMVItem item;
		if ("SELECT".equals(type)) {
			item = selectItems.get(position);
		} else {
			item = bottomBoutique.get(position);
		}
		ActivityPlazaNoFaxation.start(activity, item.getTitle(), item.getItemId());
	}

	/**
	 * The item of the select grid or the boutique list with the given id, or null.
	 */
	public PlazaBottomMVItem getBottomItem(String itemId) {
		for (PlazaBottomMVItem item : selectItems) {
			if (item.getItemId().equals(itemId)) {
				return item;
			}
		}
		for (PlazaBottomMVItem item : bottomBoutique) {
			if (item.getItemId().equals(itemId)) {
				return item;
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.plaza_record:
			onSearchClick();
			break;
		case R.id.plaza_fashion_bg:
			openRank(fashionRanks, "fashion");
			break;
		case R.id.plaza_huayu_bg:
			openRank(huayuRanks, "huayu");
			break;
		case R.id.plaza_hanyu_bg:
			openRank(hanyuRanks, "hanyu");
			break;
		case R.id.plaza_oumei_bg:
			openRank(oumeiRanks, "oumei");
			break;
		default:
			break;
		}
	}

	/**
	 * The record button, and each listening of auto mode: records through AppMRadar as the MAIN
	 * tab does, then the recording goes to a RecognizeThread; searchTimeout ends a search that
	 * takes too long. While a search runs a tap does nothing.
	 */
	final void onSearchClick() {
		if (!NetworkUtils.isConnected(activity)) {
			ToastUtil.show(activity, R.string.connect_error);
			return;
		}
		final Runnable search = new SearchTimeoutRunnable(this);
		if (searchTimeout != null || !AppMRadar.getInstance().requestRecord(new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						recognise(search);
					}
				});
			}
		})) {
			return;
		}
		searchTimeout = search;
		handler.postDelayed(search, ConfigInfo.recordLength + ConfigInfo.stopTimeout);
	}

	/**
	 * The recording of a search is complete: it goes to the recogniser, whose report (the tracks
	 * found, or none for no song, a failure or its time-out) is handed to found.
	 */
	private void recognise(final Runnable search) {
		if (searchTimeout != search) {
			return;
		}
		OrmUnidentify recording = new OrmUnidentify();
		recording.setData(AppMRadar.getInstance().getRecordStream().toByteArray());
		recognizeThread = new RecognizeThread(activity, new OnPlaybackStateListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResult(String json) {
				BelletoMusicTrack[] tracks = TrackParser.parseTracks(json);
				found(search, tracks == null ? new BelletoMusicTrack[0] : tracks, json);
			}

			@Override
			public void onError(String info) {
				found(search, new BelletoMusicTrack[0], null);
			}
		}, recording, handler);
		recognizeThread.start();
	}

	/**
	 * On the main thread, unless the search has ended: the tracks go to PlazaMvPlayRunnable (one is
	 * shown, none opens the no-result page); then the panel goes back to state 0, unless auto mode
	 * found a song: its tick listens again.
	 */
	private void found(final Runnable search, final BelletoMusicTrack[] tracks, final String response) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (searchTimeout != search) {
					return;
				}
				handler.removeCallbacks(search);
				searchTimeout = null;
				recognizeThread = null;
				new PlazaMvPlayRunnable(FragmentPlazaMV.this, tracks, response).run();
				if (tracks.length == 0 || !autoCheckBox.isChecked()) {
					new PlazaMvRefreshRunnable(FragmentPlazaMV.this).run();
				}
			}
		});
	}

	/**
	 * The record panel's state. 4 is auto: the record button comes back after its animation, and
	 * the panel listens, then again on autoTick. 0 is idle: a running search ends.
	 * ActivityMain sets the panel back to 0 through setMode when another tab is chosen.
	 */
	final void dispatchState(int state) {
		if (state == 4) {
			Animation start = AnimationUtils.loadAnimation(activity, R.anim.alpha_show);
			start.setAnimationListener(new ClickableAnimationListener(this));
			recordButton.startAnimation(start);
			autoStart = SystemClock.elapsedRealtime();
			handler.postDelayed(autoTick, 1000);
			onSearchClick();
		} else {
			if (searchTimeout != null) {
				handler.removeCallbacks(searchTimeout);
				searchTimeout = null;
			}
			if (recognizeThread != null) {
				recognizeThread.cancelRecognition();
				recognizeThread = null;
			}
			handler.removeCallbacks(autoTick);
			autoText.setText("");
			autoCheckBox.setChecked(false);
			recordButton.setClickable(true);
		}
	}

	/**
	 * ActivityMain sets the record panel back to mode 0 when another tab is chosen.
	 */
	public void setMode(int mode) {
		if (getView() != null) {
			dispatchState(mode);
		}
	}

	/**
	 * A result with one track: saved to the history, then shown in the result view.
	 */
	final void saveSingleResult(BelletoMusicTrack track, String response) {
		OrmHistory history = HistoryHelper.getHelper(activity).saveResult(System.currentTimeMillis(),
				response, track.getTitle(), track.getMd5(), 1);
		resultTracks = new BelletoMusicTrack[] { track };
		activity.runOnUiThread(new LoadHistoryRunnable(this, history));
	}

	/**
	 * A result with several tracks is saved as a fuzzy history entry (one title a line, no md5)
	 * and shown in the result view; no track opens the no-result page.
	 */
	final void onTracksFound(BelletoMusicTrack[] tracks, String response) {
		if (tracks.length == 0) {
			// the same request code as a search timeout
			openNoResultPage(200);
			return;
		}
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < tracks.length; i++) {
			titles.append(tracks[i].getTitle()).append("\n");
		}
		OrmHistory history = HistoryHelper.getHelper(activity).saveResult(System.currentTimeMillis(),
				response, titles.toString(), null, 0);
		resultTracks = tracks;
		activity.runOnUiThread(new LoadHistoryRunnable(this, history));
	}

	/**
	 * Shows a saved result; a tap plays its first track. It fades out after as long as a recording
	 * lasts, so that in auto mode it shows until the next listening can bring another.
	 */
	final void applyHistory(OrmHistory history) {
		resultView.clearAnimation();
		animState = 0;
		resultView.setText(history.getDesc());
		resultView.setOnClickListener(new PlayFirstTrackClickListener(this, resultTracks));
		resultView.setVisibility(View.VISIBLE);
		handler.postDelayed(new StartButtonAnimRunnable(this), ConfigInfo.recordLength);
	}

	final void openNoResultPage(int requestCode) {
		startActivityForResult(new Intent(activity, ActivityNoResurtFashion.class), requestCode);
	}

	public void onRefresh(RefreshableViewNew view) {
		canLoadMore = false;
		RequestParams params = new RequestParams();
		params.put("item", "wanzhuanyuedan");
		params.put("tab", "精品乐单");
		HttpHelper.request(LIST_URL, params, new PlazaMvRefreshHandler(this, view));
	}

	/**
	 * The next page starts after the last item listed.
	 */
	public void onLoadMore(RefreshableViewNew view) {
		if (!canLoadMore || bottomBoutique.size() == 0) {
			view.stopLoadMore();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("item", "wanzhuanyuedan");
		params.put("tab", "精品乐单");
		params.put("startid", bottomBoutique.get(bottomBoutique.size() - 1).getItemId());
		HttpHelper.request(LIST_URL, params, new PlazaMvLoadMoreHandler(this, view));
	}

	public void saveLastRefreshTime(RefreshableViewNew view, long refreshTimeMillis) {
		ToastUtil.putLong(activity, refreshTimeMillis, "plaza_mv_lasttime");
	}

	public long getLastRefreshTime(RefreshableViewNew view) {
		return ToastUtil.getLong(activity, "plaza_mv_lasttime");
	}

	@Override
	protected void onShow() {
		ActivityMain.getInstance().setListener(this);
		if (activity != null) {
			((ActivityMain) activity).checkNewMessages();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	/**
	 * A search or auto mode ends with the view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		dispatchState(0);
	}

	/**
	 * Each view creation starts with empty lists and loads the charts, the category lists (one
	 * after another, from the first) and the boutique list.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		allRanks = new ArrayList<RankMVItem>();
		fashionRanks = new ArrayList<RankMVItem>();
		huayuRanks = new ArrayList<RankMVItem>();
		hanyuRanks = new ArrayList<RankMVItem>();
		oumeiRanks = new ArrayList<RankMVItem>();
		selectedRanks = new ArrayList<RankMVItem>();
		chineseMvList = new ArrayList<PlazaBottomMVItem>();
		animeMvList = new ArrayList<PlazaBottomMVItem>();
		westernMvList = new ArrayList<PlazaBottomMVItem>();
		koreanMvList = new ArrayList<PlazaBottomMVItem>();
		selectItems = new ArrayList<PlazaBottomMVItem>();
		bottomBoutique = new ArrayList<PlazaBottomMVItem>();
		View view = inflater.inflate(R.layout.fragment_plaza_mv, null);
		initViews(view);
		loadRank("fashion");
		loadRank("huayu");
		loadRank("hanyu");
		loadRank("oumei");
		loadPersonalList("\u534E\u8BED");
		refreshView.refresh();
		return view;
	}
}
