/*
 * Fetches one chart's MVs as a JSON array and plays the tapped one. onCreate makes the list once
 * per instance and onCreateView hands that same list to the adapter. The request callback refills
 * it in place and then notifies the adapter, so the fragment and the adapter always see the same
 * items.
 */
package com.brirebex.musicclient;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirebex.musicclient.adapter.RankMvNewAdapter;
import com.brirebex.musicclient.api.RankMvNew;
import com.brirebex.musicclient.util.ApiConfig;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The MVs of one chart, opened as a tab from FragmentMvRank. The chart is named by the "title"
 * argument, which is also its id in the rank list request. Tapping an MV plays it.
 */
public class FragmentNewMvRank extends FragmentBase implements AdapterView.OnItemClickListener {

	private List<RankMvNew> rankList;
	private RankMvNewAdapter adapter;
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Made here rather than in onCreateView, so the items outlive a recreated view.
		rankList = new ArrayList<RankMvNew>();
		// The fragment must be given arguments holding "title", or this call fails.
		title = getArguments().getString("title");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_rank_mv, null);
		ListView listView = (ListView) v.findViewById(R.id.listview_rank_mv);
		adapter = new RankMvNewAdapter(getActivity(), rankList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// A recreated view reuses items already loaded, with no new request. An empty reply leaves
		// the list empty, so the next view asks again.
		if (rankList.size() == 0) {
			loadRankList();
		}
		return v;
	}

	private void loadRankList() {
		// Without a network only a toast shows, and the list is left as it was.
		if (!NetworkUtils.isConnected(activity)) {
			ToastUtil.show(activity, R.string.connect_error);
			return;
		}
		// The title is encoded before it is appended, so spaces or non-ASCII chart names still
		// form a valid URL.
		HttpHelper.get(ApiConfig.rankListUrl + Uri.encode(title), null, new HttpCallback<String>() {

			@Override
			public void onSuccess(String responseString) {
				try {
					JSONArray array = new JSONArray(responseString);
					// The list is cleared only after the reply parses as an array, so a malformed
					// reply keeps the previous items.
					rankList.clear();
					for (int i = 0; i < array.length(); i++) {
						// An entry lacking one of the fields is skipped.
						try {
							JSONObject child = array.getJSONObject(i);
							RankMvNew mv = new RankMvNew();
							mv.setTitle(child.getString("title"));
							mv.setImgUrl(child.getString("img_url"));
							mv.setVcode(child.getString("vcode"));
							mv.setCreatedAt(child.getString("created_at"));
							mv.setName(child.getString("name"));
							rankList.add(mv);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(activity, R.string.loadfail);
				}
			}

			@Override
			public void onFailed(String error) {
				ToastUtil.show(activity, R.string.loadfail);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes rankList directly, which matches the rows because the adapter holds
		// the same list.
		ActivityMainMvPlay.launch(activity, rankList.get(position).getVcode(), true);
	}
}
