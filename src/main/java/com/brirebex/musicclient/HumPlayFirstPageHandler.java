/*
 * Loads the first page of hum results for ActivityHumPlay. On success the result list is replaced
 * with entries parsed from the response's data object for the current track, and the adapter is
 * refreshed. On failure a toast is shown and the existing list is kept. onFinish runs after either
 * outcome.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.api.HumTrackParser;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class HumPlayFirstPageHandler extends JsonHttpResponseHandler {

  final ActivityHumPlay activity;

  HumPlayFirstPageHandler(ActivityHumPlay activity) {
    this.activity = activity;
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    ToastUtil.show(activity, R.string.dofail);
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    activity.results.clear();
    activity.results.addAll(HumTrackParser.parseHumResults(response.optJSONObject("data"), activity.track));
    activity.adapter.notifyDataSetChanged();
  }

  @Override
  public void onFinish() {
    super.onFinish();
    activity.refreshView.setRefreshing(true);
  }
}
