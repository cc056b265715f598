package com.brirebex.musicclient;

import android.os.AsyncTask;

import com.loopj.android.http.RequestParams;
import com.brirebex.musicclient.util.HttpHelper;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the suggested keywords for the text typed so far (GET v4/search/suggest, a JSON array of
 * keywords) and shows them in the tip list. A cancelled task shows nothing, so only the latest
 * text's suggestions appear.
 */
class SuggestionTask extends AsyncTask<Void, Void, List<String>> {

	private final ActivityTextSearch activity;
	private final String key;

	SuggestionTask(ActivityTextSearch activity, String key) {
		this.activity = activity;
		this.key = key;
	}

	void cancelRequest() {
		cancel(true);
	}

	@Override
	protected List<String> doInBackground(Void... params) {
		RequestParams query = new RequestParams();
		query.put("kw", key);
		String reply = HttpHelper.requestString("https://api.sample.example/v4/search/suggest", query);
		List<String> suggestions = new ArrayList<String>();
		if (reply != null) {
			try {
				JSONArray words = new JSONArray(reply);
				for (int i = 0; i < words.length(); i++) {
					suggestions.add(words.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return suggestions;
	}

	@Override
	protected void onPostExecute(List<String> suggestions) {
		activity.tips.clear();
		activity.tips.addAll(suggestions);
		activity.tipAdapter.notifyDataSetChanged();
	}
}
