/*
 * Appends a further page of ranking items parsed by ActivityHumRank.parseClaims. The load-more
 * state of the given RefreshableView ends in onFinish after success or failure.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.RefreshableView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

class HumRankNextPageHandler extends JsonHttpResponseHandler {

  private final RefreshableView refreshView;
  final ActivityHumRank activity;

  HumRankNextPageHandler(ActivityHumRank rank, RefreshableView refreshView) {
    activity = rank;
    this.refreshView = refreshView;
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    ToastUtil.show(activity.context, R.string.dofail);
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    List items = activity.parseClaims(response);
    activity.modelDatas.addAll(items);
    activity.adapter.notifyDataSetChanged();
    // A page with fewer than 10 items counts as the last: 7 items disables loading, while exactly
    // 10 keeps it on. A final full page therefore needs one more request that returns fewer items.
    refreshView.setNoMoreData(items.size() < 10);
  }

  @Override
  public void onFinish() {
    super.onFinish();
    refreshView.finishLoadMore();
  }
}
