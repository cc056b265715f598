/*
 * Handles the JSON reply to a humming list request for ActivityOthers. On success it replaces or
 * extends the activity's hummingList, refreshes the adapter and sets the header and no-more-data
 * state. Failures are ignored.
 */
package com.brirebex.musicclient;

import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.api.HumTrackParser;
import com.brirebex.musicclient.util.LogUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

class HummingRequestCallback extends JsonHttpResponseHandler
{
  final ActivityOthers activity;
  /**
   * When true, the parsed tracks go after the rows already shown, as a next page. When false, the
   * list is cleared first.
   */
  private final boolean append;

  HummingRequestCallback(ActivityOthers othersActivity, boolean appending)
  {
    this.activity = othersActivity;
    this.append = appending;
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
  {
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, JSONObject response)
  {
    JSONObject data = response.optJSONObject("data");
    // A reply without a data object counts as having no hummings: the title layout is shown and
    // paging stops, and the list is left untouched.
    if (data != null)
    {
      int average = data.optInt("average", 0);
      // The whole response is parsed, not just data. The profile's avatar URL, name and uid are
      // passed along so that each parsed track carries them.
      List<HumTrackParser> humTracks = HumTrackParser.parseSearchResults(response, this.activity.avatarUrl, this.activity.userName, this.activity.uid);
      if (!this.append)
        this.activity.hummingList.clear();
      this.activity.hummingList.addAll(humTracks);
      LogUtil.error("ActivityOthers", this.activity.hummingList.size() + "getHumData:" + response.toString());
      // A non-empty page hides the title layout and shows the average. An empty page only stops
      // further loading, so an empty first page leaves a cleared list.
      if (humTracks.size() > 0)
      {
        this.activity.hummingAdapter.notifyDataSetChanged();
        this.activity.titleLayout.setVisibility(View.GONE);
        this.activity.averageView.setText(average+"");
      }
      else
      {
        this.activity.hummingAdapter.notifyDataSetChanged();
        this.activity.listView.setNoMoreData(true);
      }
    }
    else
    {
      this.activity.titleLayout.setVisibility(View.VISIBLE);
      this.activity.listView.setNoMoreData(true);
    }
  }
}
