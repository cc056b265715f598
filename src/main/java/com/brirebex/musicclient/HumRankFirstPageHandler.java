/*
 * Loads the first page of ActivityHumRank's list. On success the model list is cleared and
 * refilled from the activity's parseClaims, and the adapter is notified. On failure the existing
 * list stays and a toast is shown. After either outcome, the RefreshableView given to the
 * constructor stops refreshing in onFinish.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.RefreshableView;

import org.apache.http.Header;
import org.json.JSONObject;

class HumRankFirstPageHandler extends JsonHttpResponseHandler {

  private final RefreshableView refreshView;
  final ActivityHumRank activity;

  HumRankFirstPageHandler(ActivityHumRank rank, RefreshableView refreshView) {
    activity = rank;
    this.refreshView = refreshView;
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    ToastUtil.show(activity.context, R.string.dofail);
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    activity.modelDatas.clear();
    activity.modelDatas.addAll(activity.parseClaims(response));
    activity.adapter.notifyDataSetChanged();
  }

  @Override
  public void onFinish() {
    super.onFinish();
    refreshView.setRefreshing(false);
  }
}
