package com.brirebex.musicclient;

import com.c.a.a.q;
import com.brirebex.musicclient.api.HumTrackParser;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Response handler for the first page of hum plays; replaces the list rather than appending.
 */
class HumPlayFirstPageHandler extends q {

  final ActivityHumPlay activity;

  HumPlayFirstPageHandler(ActivityHumPlay activity) {
    this.activity = activity;
  }

  @Override
  public void a(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    super.a(statusCode, headers, responseString, throwable);
    ToastUtil.show(activity, R.string.dofail);
  }

  @Override
  public void a(int statusCode, Header[] headers, JSONObject response) {
    super.a(statusCode, headers, response);
    // Clearing first keeps a refresh from duplicating rows.
    activity.results.clear();
    activity.results.addAll(HumTrackParser.parseHumResults(response.optJSONObject("data"), activity.track));
    activity.adapter.notifyDataSetChanged();
  }

  @Override
  public void j() {
    super.j();
    activity.refreshView.setRefreshing(true);
  }
}
