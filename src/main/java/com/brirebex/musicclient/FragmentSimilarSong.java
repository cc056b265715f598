/*
 * Fetches tracks similar to the host ActivitySingle's current track and lists them as stacked
 * rows. onCreateView builds the row container, the track list and its adapter, and hands this
 * fragment to the activity through setSimilarSong. requestSimilarSongs sends the track's md5 to
 * the server with a SimilarSongCallback. parsePlaylist fills the shared track list from the reply.
 * The adapter reports changes through onDataChanged, which redraws every row.
 */
package com.brirebex.musicclient;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.adapter.DataChangeListener2;
import com.brirebex.musicclient.adapter.TrackListAdapter;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSimilarSong extends FragmentBase implements DataChangeListener2 {

	private BelletoMusicTrack currentTrack;
	/**
	 * The same list instance is passed to the adapter in onCreateView; parsePlaylist appends to it
	 * and renderSongs reads it.
	 */
	private List<BelletoMusicTrack> tracks;
	private LinearLayout songContainer;// 歌曲显示控件
	TrackListAdapter adapter;
	private View rootView;

	/**
	 * The tip is shown or hidden from the raw array length, before entries are filtered. If a
	 * reply has two entries whose names are both "null", the tip is hidden even though no rows are
	 * added. Entries are appended to tracks; nothing here clears the list first.
	 */
	void parsePlaylist(JSONObject result) {
		JSONArray jsonArray;
		try {
			jsonArray = result.getJSONArray("playlist");
			if (jsonArray.length()> 0) {
				rootView.findViewById(R.id.song_tip).setVisibility(View.GONE);
			}
			else  {
				rootView.findViewById(R.id.song_tip).setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				// Skips entries whose name is the literal text "null". An entry that fails to read
				// is logged and skipped, and the loop goes on.
				if (!"null".equals(jsonArray.getJSONObject(i).getString("name"))){
					tracks.add(parseTrack(jsonArray.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each field falls back to "" on its own, so a missing "album" still keeps the name, artist
	 * and image.
	 */
	private BelletoMusicTrack parseTrack(JSONObject jsonObject) {
		BelletoMusicTrack track = new BelletoMusicTrack();
		try {
			track.setName(jsonObject.getString("name"));
		} catch (Exception e) {
			track.setName("");
		}
		try {
			track.setArtist(jsonObject.getString("artist_name"));
		} catch (Exception e) {
			track.setArtist("");
		}
		try {
			track.setAlbum(jsonObject.getString("album"));
		} catch (Exception e) {
			track.setAlbum("");
		}
		try {
			track.setImage(jsonObject.getString("image"));
		} catch (Exception e) {
			track.setImage("");
		}

		return track;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_similar_song_new,
				container, false);
		songContainer = (LinearLayout) rootView
				.findViewById(R.id.similar_song_show);
		tracks = new ArrayList<BelletoMusicTrack>();
		adapter = new TrackListAdapter(getActivity(), tracks);
		adapter.setListener(this);
		((ActivitySingle) getActivity()).setSimilarSong(this);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void renderSongs() {
		// Once the fragment is detached, getActivity() is null and nothing is drawn.
		if (getActivity() != null) {
			songContainer.removeAllViews();
			for (int i = 0; i < tracks.size(); i++) {
				songContainer.addView(adapter.getView(i, null, songContainer));
				// A divider is inflated between rows but not after the last row, so three tracks
				// give three rows and two dividers.
				if (i != tracks.size() - 1) {
					LayoutInflater.from(getActivity()).inflate(
							R.layout.line, songContainer, true);
				}
			}
		}
	}

	// 请求相似歌曲
	void requestSimilarSongs() {
		// Requires the host to be an ActivitySingle whose track is set; the track is kept in
		// currentTrack.
		currentTrack = ((ActivitySingle) getActivity()).track;
		String url = "http://songs.service.example/api/song/similar.php";
		RequestParams params = new RequestParams();
		params.add("id", currentTrack.getMd5());
		HttpHelper.request(url, params,
				new SimilarSongCallback(this));
	}

	@Override
	public void onDataChanged() {
		renderSongs();
	}
}
