package com.brirebex.musicclient;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.adapter.HummingAdapter;
import com.brirebex.musicclient.api.HumTrackParser;
import com.brirebex.musicclient.record.BelletoMusicTrack;
import com.brirebex.musicclient.util.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The hummings other users recorded of the host's track, on the song page. The host must be an
 * ActivitySingle: the fragment registers itself there, and the page calls searchHumming when
 * its track is known.
 */
public class FragmentHumming extends FragmentBase {

	private List<HumTrackParser> results;
	private HummingAdapter adapter;
	private LinearLayout container;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_similar_song_new, parent, false);
		container = (LinearLayout) rootView.findViewById(R.id.similar_song_show);
		results = new ArrayList<HumTrackParser>();
		adapter = new HummingAdapter(getActivity(), results);
		((ActivitySingle) getActivity()).setHumming(this);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.refreshPlaylist();
		}
	}

	/**
	 * Asks for the hummings of the host's track by its md5 and shows the first page.
	 */
	void searchHumming() {
		final BelletoMusicTrack track = ((ActivitySingle) getActivity()).track;
		RequestParams params = new RequestParams();
		params.put("md5sum", track.getMd5());
		HttpHelper.get("https://api.humapp.example/v4/song/humming", params, new HttpCallback<String>() {

			@Override
			public void onSuccess(String responseString) {
				try {
					JSONObject response = new JSONObject(responseString);
					results.clear();
					results.addAll(HumTrackParser.parseHumResults(response.optJSONObject("data"), track));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				renderResults();
			}

			@Override
			public void onFailed(String error) {
				renderResults();
			}
		});
	}

	/**
	 * The page scrolls as a whole, so the rows are added to a plain container; the tip shows when
	 * there is none. Skipped once the fragment is detached.
	 */
	private void renderResults() {
		if (getActivity() == null) {
			return;
		}
		container.removeAllViews();
		for (int i = 0; i < results.size(); i++) {
			container.addView(adapter.getView(i, null, container));
		}
		rootView.findViewById(R.id.song_tip).setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
