/*
 * Lists songs similar to the one whose md5 arrives in the "md5" extra. onCreate builds the list
 * view and its adapter over the tracks list, then calls the similar-song endpoint with that md5 as
 * "id". The reply goes to SimilarSongResponseHandler, which holds this activity, and parseTracks
 * appends the reply's "playlist" entries to the tracks list the adapter shows.
 */
package com.brirebex.musicclient;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.adapter.TrackListAdapter;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySimilarSong extends ActivityBase {

	ProgressDialog progressDialog;
	TrackListAdapter adapter;
	/**
	 * Shared with adapter; parseTracks appends to it without clearing.
	 */
	List<BelletoMusicTrack> tracks;
	private String songMd5;

	private void initViews() {
		setTitle(R.string.similarsong_title);
		showBackButton();
		songMd5 = getIntent().getStringExtra("md5");
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(ToastUtil.getText(getApplicationContext(), R.string.loading));
		progressDialog.setCancelable(true);
		ListView listView = (ListView) findViewById(R.id.listview);
		tracks = new ArrayList<BelletoMusicTrack>();
		adapter = new TrackListAdapter(this, tracks);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SimilarSongClickListener(this));
	}

	public static void start(Context context, String md5) {
		Intent intent = new Intent(context, ActivitySimilarSong.class);
		intent.putExtra("md5", md5);
		context.startActivity(intent);
	}

	void parseTracks(JSONObject json) {

		JSONArray array;
		try {
			// A missing or non-array "playlist" ends parsing with tracks unchanged.
			array = json.getJSONArray("playlist");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject itemJson = array.getJSONObject(i);
				// A JSON null name reads back as the string "null", so such items are skipped; an
				// item that throws is logged and the loop goes on.
				if ("null".equals(itemJson.getString("name"))) {
					continue;
				}
				tracks.add(parseTrack(itemJson));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Each field is read on its own, so a missing one becomes "" and a partial item still yields a
	 * track.
	 */
	private BelletoMusicTrack parseTrack(JSONObject itemJson) {
		BelletoMusicTrack track = new BelletoMusicTrack();
		try {
			track.setName(itemJson.getString("name"));
		} catch (Exception e) {
			track.setName("");
		}
		try {
			track.setArtist(itemJson.getString("artist_name"));
		} catch (Exception e) {
			track.setArtist("");
		}
		try {
			track.setAlbum(itemJson.getString("album"));
		} catch (Exception e) {
			track.setAlbum("");
		}
		try {
			track.setImage(itemJson.getString("image"));
		} catch (Exception e) {
			track.setImage("");
		}
		return track;
	}

	private void requestSimilar() {
		RequestParams params = new RequestParams();
		params.add("id", songMd5);
		HttpHelper.get("http://music.songfinder.example/api/song/similar.php", params,
				new SimilarSongResponseHandler(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_similar);
		initViews();
		requestSimilar();
	}



}
