/*
 * Fetches ranking names over HTTP and lists them; tapping an entry opens FragmentNewMvRank as a
 * tab carrying that entry's title. onCreate allocates the lists that initViews and the response
 * handler use, so it must run before onCreateView. rankMvs and rankMvsCopy are filled with the
 * same RankMvNew objects in the same order: the adapter reads the copy and the click handler reads
 * rankMvs by position.
 */
package com.brirebex.musicclient;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirebex.musicclient.adapter.RankMvAdapter;
import com.brirebex.musicclient.api.RankMvNew;
import com.brirebex.musicclient.util.HttpHelper;
import com.brirebex.musicclient.util.NetworkUtils;
import com.brirebex.musicclient.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FragmentMvRank extends FragmentBase implements
		ViewPager.OnPageChangeListener, PageCallback {

	private List<RankMvNew> rankMvs;
	private List<RankMvNew> rankMvsCopy;
	private RankMvAdapter rankAdapter;
	private ListView rankListView;

	List<String> nameList;
	List<String> artistList;
	List<String> urlList;
	List<String> coverList;

	List<String> rankIds;
	String[] rankNames, rankTitles, rankUrls, rankCovers, rankDescs;
	String currentRank;
	boolean loaded;
	int selectedIndex;

	/**
	 * Returns an array of the same length, converting one element at a time; a JSONException from
	 * any element propagates to the caller.
	 */
	private static String[] toStrings(JSONArray array) throws JSONException {
		String[] out = new String[array.length()];
		for (int i = 0; i < array.length(); i++) {
			out[i] = array.getString(i);
		}
		return out;
	}

	final void loadRankNames() {
		// When offline, only a toast is shown and no request is made, so the list keeps its
		// current entries.
		if (!NetworkUtils.isConnected(activity)) {
			ToastUtil.show(activity, R.string.connect_error);
			return;
		}
		HttpHelper.get("http://rank.api.example/apptest/v2.php/tudouindex/get_rank_names", null, new HttpCallback<String>() {

			@Override
			public void onSuccess(String responseString) {
				// Both lists are cleared before parsing, so a successful response replaces their
				// contents rather than appending to them.
				rankMvs.clear();
				rankMvsCopy.clear();
				try {
					JSONObject json = new JSONObject(responseString);
					// Each array is turned into strings element by element.
					rankNames = toStrings(json.getJSONArray("rank1"));
					rankTitles = toStrings(json.getJSONArray("rank2"));
					rankUrls = toStrings(json.getJSONArray("rank3"));
					rankCovers = toStrings(json.getJSONArray("rank4"));
					rankDescs = toStrings(json.getJSONArray("rank5"));
					// Only rankNames decides how many entries exist and what their titles are; the
					// other four arrays are stored in fields but not read here.
					for (int i = 0; i < rankNames.length; i++) {
						RankMvNew mv = new RankMvNew();
						mv.setTitle(rankNames[i]);
						rankMvs.add(mv);
						rankMvsCopy.add(mv);
					}
					rankAdapter.notifyDataSetChanged();

				} catch (Exception e) {
					// All five arrays are read before the loop, so a missing or malformed key
					// leaves the lists holding just this single fallback entry.
					RankMvNew mv = new RankMvNew();
					mv.setTitle("热歌新碟");
					rankMvs.add(mv);
					rankMvsCopy.add(mv);
					rankAdapter.notifyDataSetChanged();
				}
			}

			// A failed request leaves the lists unchanged.
			@Override
			public void onFailed(String error) {

			}
		});
	}

	private void initViews(View view) {
		rankListView = (ListView) view.findViewById(R.id.listview_rank_mv);
		rankAdapter = new RankMvAdapter(getActivity(), rankMvsCopy);
		rankListView.setAdapter(rankAdapter);
		rankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FragmentNewMvRank fragment = new FragmentNewMvRank();
				Bundle bundle = new Bundle();
				// Indexing rankMvs matches the adapter's positions because both lists are filled
				// identically.
				bundle.putString("title", rankMvs.get(position).getTitle());
				fragment.setArguments(bundle);
				addAsTab(fragment);
			}
			
		});
		
		// Each view creation fetches again; a successful response replaces the list contents.
		loadRankNames();
	}

	@Override
	public void onSearchStarted(String query) {

	}

	@Override
	public boolean isSelectionEnabled() {
		return false;
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	protected void onShow() {
		
		// Makes this the main activity's listener, and the cast below requires the host to be an
		// ActivityMain.
		ActivityMain.getInstance().setListener(this);
		if (activity != null) {
			((ActivityMain) activity).checkNewMessages();
		}

		rankMvs.size();

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void updateTitle() {
		super.updateTitle();
		setTitleText(R.string.rank_title);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Allocated here rather than in initViews so they already exist when the view is built and
		// when the network response arrives.
		rankMvs = new ArrayList<RankMvNew>();
		rankMvsCopy = new ArrayList<RankMvNew>();
		rankIds = new ArrayList<String>();
		nameList = new ArrayList<String>();
		artistList = new ArrayList<String>();
		urlList = new ArrayList<String>();
		coverList = new ArrayList<String>();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the container's layout parameters are not applied to the
		// root view.
		View v = inflater.inflate(R.layout.fragment_rank_mv, null);
		initViews(v);
		return v;
	}

	@Override
	public void onPlayStarted() {
	}

	@Override
	public void onPlayStopped() {

	}
}
