/*
 * Shows a list of tracks in a ListView. The list is filled either from a JSON response cached in
 * the activity's private preferences or from a network request. onCreate builds the views and
 * adapter first, then tries a cache entry younger than six hours, and only when that leaves the
 * list empty calls loadRankList, whose RankListResponseHandler is given this activity. putCache,
 * getTrack and the progress methods are package-visible for that collaborating code, and the song
 * list is shared with the adapter, so changes to it appear after notifyDataSetChanged.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.ListView;

import com.brirebex.musicclient.adapter.RankListAdapter;
import com.brirebex.musicclient.api.RankListParser;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRankList extends ActivityBase {

	private ListView listView;
	/**
	 * This is the same list instance handed to the adapter; this class clears and refills it in
	 * place rather than replacing it, so the adapter keeps seeing its contents.
	 */
	List<RankListParser> songs;
	RankListAdapter adapter;
	private ProgressDialog progressDialog;
	private SharedPreferences prefs;

	private void initViews() {
		showBackButton();
		songs = new ArrayList<RankListParser>();
		findViewById(R.id.btn_back).setOnClickListener(clickListener);
		listView = (ListView) findViewById(R.id.list_view);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.setMessage(ToastUtil
				.getString(this, R.string.loading));

	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, ActivityRankList.class));
	}

	/**
	 * Stores the value plus the current time under "TIME-" followed by the key, which is the
	 * timestamp getCache checks for freshness.
	 */
	final void putCache(String key, String value) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(key, value);
		edit.putLong("TIME-" + key, System.currentTimeMillis());
		edit.commit();
	}

	// Cached value is only used while it is at most six hours old
	private String getCache(String key) {
		// A missing timestamp reads as 0 and counts as no cache. Example: a value stored at 08:00
		// and read at 13:59 is under 21,600,000 ms old and is returned; read at 14:01 the method
		// returns null.
		long lastTime = prefs.getLong("TIME-" + key, 0);
		if (lastTime != 0) {
			long now = System.currentTimeMillis();
			if (now - lastTime <= 6 * 60 * 60 * 1000) {
				return prefs.getString(key, null);
			}
		}
		return null;
	}

	/**
	 * Copies the fields of the parsed entry at index into a new track; an index at or beyond the
	 * list size, including any index on an empty list, gives null.
	 */
	final BelletoMusicTrack getTrack(int index) {
		BelletoMusicTrack track = new BelletoMusicTrack();
		if (songs.size() > 0 && songs.size() > index) {
			track.setTitle(songs.get(index).getTitle());
			track.setArtist(songs.get(index).getArtist());
			track.setAlbum(songs.get(index).getAlbum());
			track.setTrackId(songs.get(index).getTrackId());
			track.setMd5(songs.get(index).getMd5());
		} else {
			track = null;
		}

		return track;
	}

	private void setupList() {
		int size = songs.size();
		setTitleText("\u641c\u7d22\u699c");
		adapter = new RankListAdapter(this, songs);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new RankListItemClickListener(
				ActivityRankList.this));
	}

	final void showProgress() {
		if (progressDialog != null)
			progressDialog.show();
	}

	final void hideProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	private void loadRankList() {
		String url = "http://music.service.example/apptest/v3.php/new_ranking_2/get_contents?table_name=new_top_ext_songs&content_type=1";
		HttpHelper.get(url, null,
				new RankListResponseHandler(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranklist);
		prefs = this.getPreferences(android.content.Context.MODE_PRIVATE);
		initViews();
		setupList();
		String cached = null;
		// initViews has just created songs empty, so on a fresh create this branch always runs.
		if (songs.size() == 0) {

			cached = getCache("ACTIVITYRANKLIST");
			if (!TextUtils.isEmpty(cached)) {
				songs.clear();
				try {
					// A malformed cached string is only logged, which leaves the list empty so the
					// network load below runs.
					songs.addAll(RankListParser.parseList(new JSONObject(cached)));
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

		if (songs.size() == 0) {
			loadRankList();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the dialog makes any later showProgress or hideProgress call do nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
