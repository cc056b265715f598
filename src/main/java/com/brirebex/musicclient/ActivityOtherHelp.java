/*
 * Lists the help entries posted by one user, fetched page by page from the SNS ask endpoint, and
 * plays their audio through PlaybackManager. start passes the target uid and nickname as extras.
 * initViews reads them, chooses adapter mode 1 for the signed-in user's own list or mode 2 for
 * anyone else, and attaches refresh and adapter callbacks built around this activity.
 * PlaybackManager callbacks update the adapter's playing row through playingItem. The activity is
 * registered as a listener under tag only between onResume and onPause.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.adapter.UserHelpAdapter;
import com.brirebex.musicclient.adapter.UserHelpViewHolder;
import com.brirebex.musicclient.orm.social.OrmUserHelp;
import com.brirebex.musicclient.speexcache.PlaybackManager;
import com.brirebex.musicclient.speexcache.RecognizeCallback;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.RefreshableView;

import java.util.ArrayList;

public class ActivityOtherHelp extends ActivityBase implements RecognizeCallback {

	RefreshableView refreshView;
	ArrayList<OrmUserHelp> helpList;
	UserHelpAdapter helpAdapter;
	private String objUid;
	/**
	 * Holds the row whose audio was last requested. Its position field is what the playback
	 * callbacks pass to the adapter.
	 */
	private UserHelpViewHolder playingItem;

	public static void start(Context context, String objUid, String nickname) {
		Intent intent = new Intent(context, ActivityOtherHelp.class);
		intent.putExtra("obj_uid", objUid);
		intent.putExtra("nickname", nickname);
		context.startActivity(intent);
	}

	/**
	 * Stops the app-wide player first. With no earlier row, the tapped row always loads. When an
	 * earlier row exists, its playback is stopped and the row states are cleared. A second tap on
	 * the same row loads again only if nothing was playing, so tapping a playing row stops it.
	 */
	final void togglePlay(UserHelpViewHolder holder, int position) {
		try {
			boolean play = true;
			if (AppMRadar.getInstance().getPlayer().isPlaying()) {
				AppMRadar.getInstance().getPlayer().stop();
			}			
			if (playingItem != null) {
				// The state is read before stop, because stop changes what isPlaying reports.
				boolean playing = PlaybackManager.getInstance().isPlaying();
				if(PlaybackManager.getInstance().isPlaying()) {
					PlaybackManager.getInstance().stop();
					onPause2();
					onPlayStop();
				}
				if (playingItem.position == position) {
					play = !playing;
				} else {
					play = playing;
				}
			}
			// The holder is remembered even when nothing is loaded, so the next tap compares
			// against it.
			playingItem = holder;
			if (play) {
				PlaybackManager.getInstance().load(helpList.get(position).getPlay_url());
			} 
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show(this, R.string.loadfail);
		}
	}

	/**
	 * Without a network, the refresh ends with false and a toast appears. When appending, max_id
	 * is the aid of the last loaded entry. For example, with 20 entries it is the aid of the entry
	 * at index 19. With an empty list, no max_id is sent, and the callback receives append.
	 */
	void loadHelp(final boolean append) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			refreshView.finishRefresh(false);
			ToastUtil.show(this, R.string.connect_error);
			return;
		}

		RequestParams params = new RequestParams();
		params.put("token", UserSession.token);
		params.put("type", "personal");
		params.put("obj_uid", objUid);
		if (append) {
			int index = helpList.size();
			if (index > 0) {
				params.put("max_id", helpList.get(index - 1).getAid());
			}
		}
		// The uid goes in a second parameter set, kept apart from the token parameters, and
		// requestWithUser takes both.
		RequestParams sparams = new RequestParams();
		sparams.put("uid", UserSession.uid);
		HttpHelper.requestWithUser("https://sns.backend.example/apptest/v2.php/sns/ask/get",
				params, sparams, new OtherHelpRequestCallback(this, append));
	}

	private void initViews() {
		setTitleSize(16);
		Intent intent = getIntent();
		objUid = intent.getStringExtra("obj_uid");
		String nickname = getIntent().getStringExtra("nickname");

		helpList = new ArrayList<OrmUserHelp>();
		refreshView = (RefreshableView) findViewById(R.id.refreshableview);
		ListView listView = refreshView.getListView();
		// UserSession.uid must be non-null here, because equals is called on it.
		if (UserSession.uid.equals(objUid)) {
			helpAdapter = new UserHelpAdapter(this, helpList, 1);
		} else {
			helpAdapter = new UserHelpAdapter(this, helpList, 2);
		}
		listView.setAdapter(helpAdapter);
		refreshView.setOnRefreshListener(new OtherHelpRefreshListener(this));
		helpAdapter.setCallback(new OtherHelpAdapterListener(this));
		if(UserSession.uid.equals(objUid)){
			this.setTitleText(getResources().getString(R.string.otherhelp_myhelp));
		} else {
			// Every % in the title string is replaced by the nickname.
			this.setTitleText(getResources().getString(R.string.otherhelp_title).replace("%", nickname));
		}

	}

	@Override
	public void onPlayStart(String url) {
		LogUtil.debug(tag, "onThreadError" + url);
		ToastUtil.show(this, R.string.loadfail);
	}

	@Override
	public void onPlayComplete() {
		LogUtil.debug(tag, "onThreadStart");
		if ( playingItem != null ) {
			// Marks the remembered row as playing in the adapter.
			helpAdapter.setPlaying(playingItem.position, true);
		}
	}

	@Override
	public void onPlayError(String error) {
		LogUtil.debug(tag, "onPlayerError");
		ToastUtil.show(this, R.string.loadfail);
	}

	@Override
	public void onProgress(int progress) {

	}

	@Override
	public void onPause2() {
		LogUtil.debug(tag, "onThreadComplete");
		if ( playingItem != null ) {
			helpAdapter.setPlaying(playingItem.position, false);
		}
	}

	@Override
	public void onResume2() {
		LogUtil.debug(tag, "onPlayerStart");
		if ( playingItem != null ) {
			helpAdapter.setPlaying(playingItem.position, false);
		}
	}

	@Override
	public void onPlayStop() {
		LogUtil.debug(tag, "onPlayerComplete");
		if ( playingItem != null ) {
			// Passes -1 instead of the remembered row's position.
			helpAdapter.setPlaying(-1, false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otherhelp);
		initViews();
		// Starts the first load through the refresh view.
		refreshView.refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removing the listener by tag stops playback callbacks from reaching this activity while
		// it is paused.
		PlaybackManager.getInstance().removeListener(tag);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PlaybackManager.getInstance().addListener(tag, this);
		// Refreshes on every return to the screen, including right after onCreate's own refresh.
		refreshView.refresh();
	}
}
