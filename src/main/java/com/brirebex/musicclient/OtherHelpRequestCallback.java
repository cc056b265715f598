/*
 * Handles the JSON reply to a help list request for ActivityOtherHelp. A refresh clears helpList
 * before adding the parsed entries, while a load-more adds them after the current ones. Either way
 * the refresh view is told its pending action has finished, on success and on failure. Failures
 * also show a load-failure toast.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmUserHelp;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.widget.SocialDataParser;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

class OtherHelpRequestCallback extends JsonHttpResponseHandler
{
  final ActivityOtherHelp activity;
  /**
   * Decides whether a reply ends a load-more or a refresh, and whether the list is cleared before
   * the new entries are added.
   */
  private final boolean loadMore;

  OtherHelpRequestCallback(ActivityOtherHelp activity, boolean loadMore)
  {
    this.activity = activity;
    this.loadMore = loadMore;
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
  {
    LogUtil.error(this.activity.tag, responseString + "onFailure statusCode = " + statusCode);
    if (this.loadMore)
      this.activity.refreshView.finishLoadMore();
    else
      this.activity.refreshView.finishRefresh(false);
    ToastUtil.show(this.activity.getApplicationContext(), R.string.loadfail);
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, JSONObject response)
  {
    LogUtil.error(this.activity.tag, "onSuccess = " + response.toString());
    // A status of 0 is first handed to LoginManager.handleSessionStatus. Parsing and the list
    // update still go ahead afterwards.
    if (response.optInt("status") == 0)
      LoginManager.handleSessionStatus(this.activity.getApplicationContext(), response);
    List<OrmUserHelp> helps = SocialDataParser.parseUserHelps(response);
    if (!this.loadMore)
    {
      this.activity.helpList.clear();
      this.activity.refreshView.completeRefresh(true, false);
    }
    else
    {
      // fewer than a full page of 10 means there is nothing more to load
      this.activity.refreshView.completeLoadMore(helps.size() < 10);
    }
    // An empty page leaves the list as it is (already cleared on a refresh) and only shows a
    // no-info toast.
    if (helps.size() > 0)
    {
      this.activity.helpList.addAll(helps);
      this.activity.helpAdapter.notifyDataSetChanged();
    }
    else
    {
      ToastUtil.show(this.activity.getApplicationContext(), R.string.noinfo);
    }
  }

  @Override
  public void onFinish()
  {
    super.onFinish();
  }
}
