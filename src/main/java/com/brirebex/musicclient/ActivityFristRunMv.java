/*
 * Shows one ranked music video with a play button above a list of ranked videos. On creation,
 * handleIntent takes the list from FragmentBase's shared instance, picks the rank from saved state
 * or the intent, and showRank stores its title, video code and image URL before asking a remote
 * video-info service for details through BigPicResponseHandler. Tapping the result area opens the
 * player for the current video code. Rank, titles, code and list are saved to and restored from
 * the instance state bundle, and a static reference to the live instance is exposed.
 */
package com.brirebex.musicclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brirebex.musicclient.adapter.RankMvNewAdapter;
import com.brirebex.musicclient.api.RankMvNew;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * MV列表页
 */

public class ActivityFristRunMv extends ActivityBase implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	
	List<RankMvNew> rankList;
	RankMvNew rankMv;
	private String mTitleMv;
	private String mvId;
	private String uriMv;
	String optString;
	private String urlTitle;

	private TextView mvTitle;
	private TextView headerTitle;
	ImageView bgImage;

	private ImageView playButton;
	private LinearLayout noNetLayout;
	private FrameLayout resultLayout;

	private FragmentBase fragment;

	private RankMvNewAdapter adapter;
	private ListView listView;

	BelletoMusicTrack track;

	/**
	 * Set in onCreate and cleared in onDestroy while it still refers to the destroyed instance.
	 */
	private static ActivityFristRunMv instance = null;

	/**
	 * Returns null before the first onCreate and after the current instance is destroyed.
	 */
	public static ActivityFristRunMv getInstance() {
		return instance;
	}

	public static void start(Context context, RankMvNew rankMv, String mTitleMv) {
		Intent intent = new Intent(context, ActivityFristRunMv.class);
		intent.putExtra("rankMv", rankMv);
		intent.putExtra("urlTitle", mTitleMv);
		context.startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// Offline, the no-network layout is shown, the play button hidden, and the rank is not
		// read from the intent.
		if (!NetworkUtils.isConnected(context)) {
			noNetLayout.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.GONE);
		} else {
			// The list is copied from the fragment only when empty, so restored or earlier entries
			// are kept; the adapter is refreshed only when there is something to show.
			if (rankList.size() == 0) {
				rankList.addAll(fragment.getRankMvList());
			}
			if (rankList.size() > 0) {
				adapter.notifyDataSetChanged();
			}

			// A rank already restored or shown wins over the intent extra, so a later intent
			// delivered through onNewIntent changes only the header title.
			if (rankMv == null)
				rankMv = (RankMvNew) intent.getParcelableExtra("rankMv");
			urlTitle = intent.getStringExtra("urlTitle");
			showRank(rankMv);
		}
	}

	void showRank(RankMvNew rank) {
		if (rank == null) {
			noNetLayout.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.GONE);
		} else {
			mTitleMv = rank.getTitle();
			mvTitle.setText(mTitleMv);
			headerTitle.setText(urlTitle);
			uriMv = rankMv.getVcode();
			mvId = rankMv.getImgUrl();
			noNetLayout.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
			// The video code, not the image URL, is what loadVideoInfo sends as itemCodes.
			loadVideoInfo(uriMv);
		}
	}

	private void loadVideoInfo(String mvId) {
		if (!NetworkUtils.isConnected(context)) {
			ToastUtil.showToast(context, R.string.connect_error);
			return;
		}
		String url = "http://api.tudou.com/v6/video/info?app_key=YOUR_APP_KEY&format=json&itemCodes="
				+ mvId;
		HttpHelper.request(url, null, new BigPicResponseHandler(this));
	}

	private void initViews() {
		resultLayout = (FrameLayout) findViewById(R.id.result);
		resultLayout.setOnClickListener(this);
		mvTitle = (TextView) findViewById(R.id.mv_play_title);
		bgImage = (ImageView) findViewById(R.id.iv_mv_bg);
		playButton = (ImageView) findViewById(R.id.iv_mv_play_btn);
		noNetLayout = (LinearLayout) findViewById(R.id.tv_no_net);
		headerTitle = (TextView) findViewById(R.id.frist_run_title);

		listView = (ListView) findViewById(R.id.mv_listview);
		adapter = new RankMvNewAdapter(context, rankList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new RankMvItemClickListener(this));
	}

	public void setMvInfo(String title, String picUrl, String uri) {
		this.mTitleMv = title;
		mvTitle.setText(mTitleMv);
		this.mvId = picUrl;
		this.uriMv = uri;
	}

	ActivityFristRunMv.MyFristReceiver receiver = null;

	@Override
	protected void onLoadData() {
		super.onLoadData();
		ActivityMore.start(this, track);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frist_run_mv);
		// Created before initViews so the adapter receives a non-null list; it is always an
		// ArrayList, which the cast in onSaveInstanceState relies on.
		rankList = new ArrayList<RankMvNew>();
		instance = this;
		fragment = FragmentBase.getInstance();
		// Restoring rankMv here, before handleIntent, makes the saved rank take priority over the
		// intent extra.
		if (savedInstanceState != null) {
			rankMv = savedInstanceState.getParcelable("rankMvNew");
		}
		initViews();
		handleIntent(getIntent());
	}

	public String getRankId() {
		return rankMv != null ? rankMv.getName() : null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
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
	protected void onDestroy() {
		// A newer instance may already have replaced the reference; only a matching one is
		// cleared.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so these values overwrite the titles set by handleIntent and
		// replace the list contents with the saved ones.
		rankMv = savedInstanceState.getParcelable("rankMvNew");

		mTitleMv = savedInstanceState.getString("mTitleMv");
		optString = savedInstanceState.getString("optString");
		uriMv = savedInstanceState.getString("uriMv");
		urlTitle = savedInstanceState.getString("urlTitle");
		headerTitle.setText(urlTitle);
		mvTitle.setText(mTitleMv);
		rankList.clear();
		rankList.addAll(savedInstanceState.<RankMvNew>getParcelableArrayList("list_rank"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mTitleMv", mTitleMv);
		outState.putString("optString", optString);
		outState.putString("uriMv", uriMv);
		outState.putString("urlTitle", urlTitle);
		outState.putParcelableArrayList("list_rank", (ArrayList) rankList);
		outState.putParcelable("rankMvNew", rankMv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.result:
			// uriMv stays null until a rank is shown, setMvInfo is called or state is restored;
			// until then the tap does nothing.
			if (uriMv != null) {
				ActivityMainMvPlay.launch(context, uriMv, true);
			}
			break;
		default:
			break;
		}

	}

	public static class MyFristReceiver extends BroadcastReceiver {
	    ActivityFristRunMv activity;

	    @Override
	    public void onReceive(Context context, Intent intent) {
	      // Unregisters on the first broadcast received; activity must be assigned before then,
	      // and the receiver removed is the one held in its receiver field.
	      activity.unregisterReceiver(activity.receiver);
	    }
	}
}
