package com.brirebex.musicclient;

import com.c.a.a.q;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.RefreshableView;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * First-page handler for the hum rank list; the response replaces the current items.
 */
class HumRankFirstPageHandler extends q {

  private final RefreshableView refreshView;
  final ActivityHumRank activity;

  HumRankFirstPageHandler(ActivityHumRank rank, RefreshableView refreshView) {
    activity = rank;
    this.refreshView = refreshView;
  }

  @Override
  public void a(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    super.a(statusCode, headers, responseString, throwable);
    ToastUtil.show(activity.context, R.string.dofail);
  }

  @Override
  public void a(int statusCode, Header[] headers, JSONObject response) {
    super.a(statusCode, headers, response);
    // Clear then add, so a pull-to-refresh shows only the new page.
    activity.modelDatas.clear();
    activity.modelDatas.addAll(activity.parseClaims(response));
    activity.adapter.notifyDataSetChanged();
  }

  @Override
  public void j() {
    // Stops the refresh indicator when the request ends, on success or failure.
    super.j();
    refreshView.setRefreshing(false);
  }
}
