/*
 * Appends the next page of hum results to ActivityHumPlay's list. An empty page marks the refresh
 * view as having no more data and shows a hint toast. onFinish ends the load-more state after both
 * success and failure.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.api.HumTrackParser;
import com.brirebex.musicclient.util.ToastUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

class HumPlayNextPageHandler extends JsonHttpResponseHandler {

  final ActivityHumPlay activity;

  HumPlayNextPageHandler(ActivityHumPlay activity) {
    this.activity = activity;
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    ToastUtil.show(activity, R.string.dofail);
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    List<HumTrackParser> items = HumTrackParser.parseHumResults(response.optJSONObject("data"), activity.track);
    activity.results.addAll(items);
    // Any non-empty page, even a short one, keeps further loading enabled; only a page of 0 items
    // stops it.
    activity.refreshView.setNoMoreData(items.size() == 0);
    activity.adapter.notifyDataSetChanged();
    if (items.size() == 0) {
      ToastUtil.show(activity.context, R.string.humplay_tip);
    }
  }

  @Override
  public void onFinish() {
    super.onFinish();
    activity.refreshView.finishLoadMore();
  }
}
