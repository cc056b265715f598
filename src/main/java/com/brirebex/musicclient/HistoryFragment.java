/*
 * Shows two swipeable lists, search history and unidentified searches, under a collapsible banner,
 * and handles recognition results. onCreateView builds both pages from FavoritesDatabase cursors,
 * CursorAdapters and a ViewPager. A page whose cursor has no rows shows its empty-state view
 * instead of its list. radioFrame1 holds the tab bar inside the banner and radioFrame2 a second
 * copy, and onScroll moves the banner and swaps which copy shows. Recognizer callbacks pass their
 * work to tasks run on the UI thread, and the static helpers record the outcome and open a result
 * screen or show a toast.
 */
package com.brirebex.musicclient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brirebex.belleto.BelletoMusicTrack;
import com.brirebex.belleto.RecognitionListener;
import com.brirebex.belleto.Recognizer;
import com.brirebex.musicclient.adapter.HistoryCursorAdapter;
import com.brirebex.musicclient.adapter.MyPagerAdapter;
import com.brirebex.musicclient.adapter.UnidentifiedCursorAdapter;
import com.brirebex.musicclient.db.FavoritesDatabase;
import com.brirebex.musicclient.net.MusicResult;
import com.brirebex.musicclient.util.MusicUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 历史记录和未识别列表的Fragment
 */
public class HistoryFragment extends BaseFragment implements
		AbsListView.OnScrollListener, RecognitionListener {
	/**
	 * Static, so the last first-visible position outlives this fragment's views and is shared by
	 * every instance. onResume uses it to show radioFrame2 again when a list was left scrolled
	 * past its header.
	 */
	private static int scrollPosition = 0;

	FavoritesDatabase historyDao;

	ImageView topImage;

	ImageView allowsImage;

	FrameLayout listFrame;
	boolean initialized = true;
	/**
	 * 显示历史，未识录的Listview
	 */
	List listViews;

	HistoryCursorAdapter historyAdapter;

	private UnidentifiedCursorAdapter unidentifiedAdapter;

	private View rootView;

	private List pageViews;

	Recognizer recognizer = null;

	FrameLayout radioFrame1;

	private RadioGroup radioGroup1;

	private RadioGroup radioGroup2;

	RadioButton searchRadio1;

	RadioButton unidentifiedRadio1;

	RadioButton searchRadio2;

	RadioButton unidentifiedRadio2;

	ViewPager viewPager;

	private MyPagerAdapter pagerAdapter;

	Cursor historyCursor;

	private Cursor unidentifiedCursor;

	private LinearLayout noResultLayouts[];
	private TextView noResultTexts[];

	Context context;

	Animation slideInAnimation;

	Animation slideOutAnimation;

	FrameLayout radioFrame2;

	/**
	 * Key of the current search. Its bytes, in the platform default charset, are stored with each
	 * history entry.
	 */
	String searchKey = "";

	boolean searching = false;

	private View headView;

	TimerTask scrollTask;

	ProgressDialog progressDialog;

	String imageUrl = "";
	String bannerUrl = "";
	/**
	 * Identifies the unidentified record of the current search. All three result helpers delete
	 * the record with this value.
	 */
	long searchTime;

	/*
	 * 识别到单个结果：保存记录并打开结果页
	 */
	static void showSingleResult(HistoryFragment fragment, MusicResult result) {
		// The search is saved to history before its unidentified record is removed.
		// SingleResultActivity then opens with the result and the values 1 and 1.
		BelletoApp.getInstance().saveHistory(1, fragment.searchKey.getBytes(),
				result.getName(), result.getArtist(), MusicUtils.getCurrentTime());
		fragment.historyDao.deleteUnidentified(fragment.searchTime);
		SingleResultActivity.launch(fragment.getActivity(), result, 1, 1);
	}

	/*
	 * 识别到多个结果：保存记录并打开多结果页
	 */
	static void showMultiResult(HistoryFragment fragment, BelletoMusicTrack[] tracks) {
		// Each name is followed by a newline, so tracks "A" and "B" give "A\nB\n". An empty array
		// stores an empty string.
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < tracks.length; i++) {
			Log.e("NAME" + i, tracks[i].getName());
			buffer.append(tracks[i].getName()).append("\n");
		}
		BelletoApp.getInstance().saveMultiHistory(fragment.searchKey.getBytes(),
				buffer.toString(), MusicUtils.getCurrentTime());
		fragment.historyDao.deleteUnidentified(fragment.searchTime);
		Intent intent = new Intent(fragment.context, MultiResultActivity.class);
		// The whole track array travels in the Intent under the key "multi_", so the track type
		// must be one an Intent extra can hold.
		intent.putExtra("multi_", tracks);
		fragment.startActivity(intent);
	}

	/**
	 * Re-queries the unidentified rows and swaps them into the adapter. CursorAdapter.changeCursor
	 * closes the previous cursor, so the field holds the open cursor that onDestroyView later
	 * closes. The list is left visible whatever the new count, and the empty-state view is not
	 * changed.
	 */
	final void refreshUnidentifiedList() {
		unidentifiedCursor = historyDao.getUnidentifiedCursor();
		unidentifiedAdapter.changeCursor(unidentifiedCursor);

		((ListView) listViews.get(1)).setVisibility(View.GONE);
		unidentifiedAdapter.notifyDataSetChanged();
		((ListView) listViews.get(1)).setVisibility(View.VISIBLE);
	}

	/*
	 * 未识别到结果：刷新未识别列表并提示
	 */
	static void onNoResult(HistoryFragment fragment) {
		// Runs when a search ends with no match. The record is deleted and the list re-read, the
		// searching flag is cleared, and the dialog is dismissed only if it is showing.
		// progressDialog must already exist when this is called.
		fragment.historyDao.deleteUnidentified(fragment.searchTime);
		fragment.refreshUnidentifiedList();
		fragment.searching = false;
		if (fragment.progressDialog.isShowing()) {
			fragment.progressDialog.dismiss();
		}
		MusicUtils.showToast(fragment.context, fragment.getResources()
				.getString(R.string.noresult_big_text_left));
	}

	static void setSearching(HistoryFragment fragment) {
		fragment.searching = true;
	}

	Timer scrollTimer;

	/**
	 * One listener serves both tab groups, so a change in radioGroup1 or radioGroup2 goes through
	 * the same TabCheckedListener.
	 */
	RadioGroup.OnCheckedChangeListener checkedListener = new TabCheckedListener(
			this);

	Handler handler = new SearchHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		historyDao = new FavoritesDatabase(context);
		// Both slide animations are loaded once per fragment and reused, each with a listener that
		// holds this fragment.
		slideInAnimation = AnimationUtils.loadAnimation(context,
				R.anim.translate_right);
		slideOutAnimation = AnimationUtils.loadAnimation(context,
				R.anim.translate_left);
		slideInAnimation.setAnimationListener(new SlideInListener(this));
		slideOutAnimation.setAnimationListener(new SlideOutListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.history, container, false);
		// Reset on each view creation, so a rebuilt view never starts in the searching state.
		searching = false;
		// The loop below replaces this header, so the field ends up holding the second list's
		// header.
		headView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.headview_img, null);
		pageViews = new ArrayList();
		listViews = new ArrayList();
		listFrame = (FrameLayout) rootView.findViewById(R.id.history_frame);
		radioFrame1 = (FrameLayout) rootView
				.findViewById(R.id.history_frame_rg1);
		radioFrame2 = (FrameLayout) rootView
				.findViewById(R.id.history_frame_rg2);
		radioGroup1 = (RadioGroup) rootView
				.findViewById(R.id.radiogroup1);
		radioGroup2 = (RadioGroup) rootView
				.findViewById(R.id.radiogroup2);
		allowsImage = (ImageView) rootView.findViewById(R.id.img_allows1);
		topImage = (ImageView) rootView.findViewById(R.id.history_top);
		topImage.setBackgroundDrawable(MusicUtils.loadDrawable(
				R.drawable.historybg, context));
		searchRadio1 = (RadioButton) rootView
				.findViewById(R.id.history_rbtn_search1);

		searchRadio2 = (RadioButton) rootView
				.findViewById(R.id.history_rbtn_search2);

		unidentifiedRadio1 = (RadioButton) rootView
				.findViewById(R.id.history_rbtn_unidentfy1);
		unidentifiedRadio2 = (RadioButton) rootView
				.findViewById(R.id.history_rbtn_unidentfy2);

		noResultLayouts = new LinearLayout[2];
		noResultTexts = new TextView[2];

		// Two pages: index 0 is history and index 1 is unidentified. Each list gets its own
		// headView, the spacer below the banner, and both scroll into this fragment.
		for (int i = 0; i < 2; i++) {
			View view = ((Activity) context).getLayoutInflater().inflate(
					R.layout.historylistview, null);
			pageViews.add(view);
			noResultLayouts[i] = (LinearLayout) view
					.findViewById(R.id.nohistory_linear);
			noResultTexts[i] = (TextView) view
					.findViewById(R.id.nohisttory_text);
			ListView list = (ListView) view.findViewById(R.id.listview);
			list.setOnScrollListener(this);
			headView = ((Activity) context).getLayoutInflater().inflate(
					R.layout.headview_img, null);
			list.addHeaderView(headView);
			listViews.add(list);
		}
		// Both cursors are opened before the adapters exist, and their counts set the first
		// visibility. A page with zero rows hides its list and shows its no-result text.
		historyCursor = historyDao.getHistoryCursor();
		unidentifiedCursor = historyDao.getUnidentifiedCursor();
		if (historyCursor.getCount() <= 0) {
			((ListView) listViews.get(0)).setVisibility(View.GONE);
			noResultLayouts[0].setVisibility(View.VISIBLE);
			noResultTexts[0].setText(context.getResources().getString(
					R.string.nohistorysearch));
		} else {
			((ListView) listViews.get(0)).setVisibility(View.VISIBLE);
			noResultLayouts[0].setVisibility(View.GONE);
		}
		if (unidentifiedCursor.getCount() <= 0) {
			((ListView) listViews.get(1)).setVisibility(View.GONE);
			noResultLayouts[1].setVisibility(View.VISIBLE);
			noResultTexts[1].setText(context.getResources().getString(
					R.string.nohistoryunidentfy));
		} else {
			((ListView) listViews.get(1)).setVisibility(View.VISIBLE);
			noResultLayouts[1].setVisibility(View.GONE);
		}
		// Pages are added in the order 0 then 1, so a ViewPager position matches the listViews
		// index used throughout this class.
		pagerAdapter = new MyPagerAdapter(pageViews);
		viewPager = (ViewPager) rootView.findViewById(R.id.history_viewpager);
		viewPager.setAdapter(pagerAdapter);

		historyAdapter = new HistoryCursorAdapter(context, historyCursor);

		unidentifiedAdapter = new UnidentifiedCursorAdapter(context,
				unidentifiedCursor);
		((ListView) listViews.get(0)).setAdapter(historyAdapter);

		((ListView) listViews.get(1)).setAdapter(unidentifiedAdapter);

		radioGroup1.setOnCheckedChangeListener(checkedListener);

		radioGroup2.setOnCheckedChangeListener(checkedListener);

		((ListView) listViews.get(0))
				.setOnItemClickListener(new HistoryItemClickListener(this));
		((ListView) listViews.get(0))
				.setOnItemLongClickListener(new HistoryItemLongClickListener(
						this));

		((ListView) listViews.get(1))
				.setOnItemClickListener(new UnidentifiedItemClickListener(this)); 
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		// While imageUrl is empty, LoadHistoryTask runs. Otherwise the banner loads through the
		// image cache with bannerUrl and imageUrl.
		if (TextUtils.isEmpty(imageUrl)) {
			LoadHistoryTask loadHistoryTask = new LoadHistoryTask(this);
			loadHistoryTask.execute();
		} else {
			BelletoApp.getInstance().getImageCache()
					.loadImage(topImage, bannerUrl, imageUrl);
		}
		MusicUtils.showFirstHelp(getActivity(), "history_first_help",
				R.drawable.history_helpimg, R.drawable.history_helptext);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores the second tab bar when the static position shows a list was left past its
		// first item. radioFrame1 and the banner are not touched here.
		if (scrollPosition > 0) {
			radioFrame2.setVisibility(View.VISIBLE);

		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes the current cursors, matching the opens in onCreateView and
		// refreshUnidentifiedList. A rebuilt view opens fresh ones.
		historyCursor.close();
		unidentifiedCursor.close();
	}

	@Override
	public final void onError(int errorCode, String msg) {
		Log.e("onError", errorCode + "--------" + msg);
		// ErrorTask runs on the UI thread, so its view changes happen there rather than on the
		// thread that delivered the callback.
		getActivity().runOnUiThread(new ErrorTask(this));
	}

	@Override
	public final void onResult(BelletoMusicTrack[] result, String tip) {
		Log.e("result", tip);
		// The tracks and tip go to ResultTask, which runs on the UI thread.
		getActivity().runOnUiThread(new ResultTask(this, result, tip));
	}

	@Override
	public final void onVolumeChanged(double volume) {
	}

	@Override
	public final void onRecordEnd() {
		Log.e("onRecordEnd", "onRecordEnd");
	}

	/*
	 * 滚动事件，根据第一个可见条目滚动或隐藏顶部banner，并切换两组标签栏的显示。
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		scrollPosition = firstVisibleItem;
		// At the top, the banner frame scrolls by the first row's offset so it moves with the
		// list. For example, a first row with top -40 scrolls listFrame to y 40.
		if (firstVisibleItem == 0) {
			View firstView = view.getChildAt(0);
			listFrame.setVisibility(View.VISIBLE);
			int topY = 0;
			if (firstView != null) {
				topY = firstView.getTop();
				listFrame.scrollTo(0, -topY);

			}

			// Example with a 200 px banner and a 50 px tab bar: the limit is -150. A top of -160
			// hides radioFrame1 and shows radioFrame2, while -100 shows radioFrame1 again. So the
			// swap comes once only a tab bar's height of banner is left on screen.
			if (topY < -(getResources().getDimensionPixelSize(
					R.dimen.history_banner_height) - getResources()
					.getDimensionPixelSize(R.dimen.history_radiogroup_height))) {
				radioFrame1.setVisibility(View.GONE);
				radioFrame2.setVisibility(View.VISIBLE);
			} else {
				radioFrame1.setVisibility(View.VISIBLE);
				radioFrame2.setVisibility(View.GONE);
			}
		} else if (firstVisibleItem > 0) {
			// Once the header has scrolled off, the banner is parked at its full-height offset and
			// hidden. The visibility check makes this happen once, not on every scroll event.
			if (listFrame.getVisibility() == View.VISIBLE) {
				listFrame.scrollTo(0, getResources().getDimensionPixelSize(
						R.dimen.history_banner_height));
				listFrame.setVisibility(View.GONE);
			}
			// Whenever the first visible row is not the header, radioFrame2 is made visible.
			if (radioFrame2.getVisibility() == View.GONE) {
				radioFrame2.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
