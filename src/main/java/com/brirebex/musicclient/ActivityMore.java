/*
 * Shows a bottom action panel for the track passed in the launch intent, sliding it up over a
 * fading backdrop. buildMenu fills a list of FunctionItem entries, each pairing an icon and a
 * label resource with a click listener that holds this activity, and FunctionGridAdapter draws
 * them in a grid. Tapping the backdrop or pressing back plays hideAnimation, whose listener is
 * built with this activity, instead of closing at once. Adding to a playlist goes through a dialog
 * created on first use, or through the login screen when UserSession holds no user id.
 */
package com.brirebex.musicclient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.adapter.FunctionGridAdapter;
import com.brirebex.musicclient.api.FunctionItem;
import com.brirebex.musicclient.download.DownloadManager;
import com.brirebex.musicclient.orm.download.DownloadEntryHelper;
import com.brirebex.musicclient.orm.playlist.PlaylistHelper;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.AddToPlaylistDialog;

import java.util.ArrayList;
import java.util.List;

public class ActivityMore extends ActivityBase implements View.OnClickListener {
	private Animation hideAnimation;
	private LinearLayout linearView;
	private FunctionGridAdapter menuAdapter;
	private List<FunctionItem> menuItems;
	private BelletoMusicTrack track;
	private AddToPlaylistDialog playlistDialog;
	private boolean enabled = true;
	private TextView titleView;
	private boolean downloaded;
	private DownloadEntryHelper downloadHelper;
	private PlaylistHelper playlistHelper;

	/**
	 * Bundles an icon resource, a label resource and the listener that runs when that grid cell is
	 * tapped.
	 */
	private FunctionItem createItem(int primaryValue, int secondaryValue,
			View.OnClickListener onClickListener) {
		FunctionItem item = new FunctionItem();
		item.setPrimaryValue(primaryValue);
		item.setSecondaryValue(secondaryValue);
		item.setClickListener(onClickListener);
		return item;
	}

	/**
	 * The extra key must match the one read back in initViews.
	 */
	public static void start(Context context, BelletoMusicTrack track) {
		Intent intent = new Intent(context, ActivityMore.class);
		intent.putExtra("toactivitymore", track);
		context.startActivity(intent);
	}

	private void initViews() {
		// Read first because buildMenu and canDownload both use the track.
		track = getIntent().getParcelableExtra("toactivitymore");
		playlistHelper = PlaylistHelper.getHelper(this);
		downloadHelper = DownloadEntryHelper.getHelper(this);
		downloaded = canDownload();
		// The menu list has to exist before the adapter below is built over it.
		buildMenu();

		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(track.getTitle());
		linearView = (LinearLayout) findViewById(R.id.linear_view);
		GridView menuGridView = (GridView) findViewById(R.id.gridview);
		menuAdapter = new FunctionGridAdapter(this, this.menuItems);
		menuGridView.setAdapter(menuAdapter);
		View view = findViewById(R.id.linear);
		view.setOnClickListener(this);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);

		Animation aniX = AnimationUtils.loadAnimation(getApplicationContext(),
				android.R.anim.fade_in);
		Animation aniY = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.move_up_in);
		// The panel enters over 400 ms while the backdrop fades in; both animations start at the
		// end of this method.
		aniY.setDuration(400L);
		hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.move_down_out);
		hideAnimation.setDuration(400L);
		// Keeps the panel at its slid-out position once the animation ends, so it does not snap
		// back into view before the listener reacts.
		hideAnimation.setFillAfter(true);
		hideAnimation.setAnimationListener(new FinishAnimationListener(this));

		linearView.startAnimation(aniY);
		view.startAnimation(aniX);
	}

	/**
	 * Entries keep insertion order, and the artist and similar-song entries are always added, so
	 * the grid holds two to four cells; a type 1 track with playlists unsupported, for example,
	 * gets only those two.
	 */
	private void buildMenu() {
		menuItems = new ArrayList<FunctionItem>();
		if (ToastUtil.isPlaylistSupported(this)) {
			menuItems.add(createItem(R.drawable.sel_more_add,
					R.string.more_add_gedan, new MoreOptionOneClickListener(
							this)));
		}

		// tracks of type 1 get no share entry
		if (track.getType() != 1)
			menuItems.add(createItem(R.drawable.sel_more_share,
					R.string.more_share, new MoreOptionTwoClickListener(this)));

		menuItems.add(createItem(R.drawable.sel_more_artistinfo,
				R.string.more_artist_info, new MoreOptionThreeClickListener(
						this)));

		menuItems.add(createItem(R.drawable.sel_more_similarsong,
				R.string.more_similar, new MoreOptionFourClickListener(this)));
	}

	/**
	 * True only when a user id is stored and the download manager reports this track as
	 * downloaded; initViews keeps the result in downloaded.
	 */
	private boolean canDownload() {
		return !TextUtils.isEmpty(UserSession.uid)
				&& DownloadManager.getInstance(this).isDownloaded(track);
	}

	private void addToPlaylist() {
		if (TextUtils.isEmpty(UserSession.uid)) {
			// Without a user id the login screen opens and this panel stays as it is.
			ActivityLogin.start(this);
		} else {
			// Hides the panel so that only the dialog shows.
			linearView.setVisibility(View.GONE);
			// The dialog and its callback are created once and reused for later taps.
			if (playlistDialog == null) {
				playlistDialog = new AddToPlaylistDialog(this, playlistHelper);
				playlistDialog.setCallback(new MoreFinishCallback(this));
			}
			playlistDialog.showForTrack(track);
		}
	}

	public void openSimilarSong() {
		// A missing track shows a failure toast and keeps the panel open.
		if (track == null) {
			ToastUtil.showToast(getApplicationContext(), R.string.dofail);
		} else {
			ActivitySimilarSong
					.start(this, track.getId());
			finish();
		}
	}

	public void share() {
		finish();
		ActivityShare.startShare(this, track, "", "");
		MobclickAgent.onEvent(this, "more_share");
	}

	public void openArtistRecommend() {
		Intent intent = new Intent(this, ActivityArtistRecommend.class);
		// Passes the same track under the key toartistrecommand.
		intent.putExtra("toartistrecommand", track);
		startActivity(intent);
		finish();
	}

	public void onAddToPlaylistClick() {
		addToPlaylist();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.linear:
			// Only the backdrop view registers this listener; any other id falls through.
			linearView.startAnimation(hideAnimation);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_en);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the two database helpers obtained in initViews.
		if (downloadHelper != null) {
			downloadHelper.close();
		}
		if (playlistHelper != null) {
			playlistHelper.close();
			playlistHelper = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				linearView.startAnimation(hideAnimation);
				// Returning false without calling super skips the base handling of back, so the
				// hide animation runs in place of the default close.
				return false;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
