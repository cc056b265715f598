/*
 * Handles the reply to a follow request from the plaza fragment. The progress dialog is dismissed
 * on failure, on success and again in onFinish. Failure also shows a toast. On success, status 0
 * goes to LoginManager and status 1 marks the topic's user as followed at the stored position.
 * Other statuses are ignored.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class TopicFollowCallback extends JsonHttpResponseHandler {
  /**
   * Index handed back to updateFollowState unchanged.
   */
  private final int position;
  private final OrmTopic topic;
  final FragmentPlazaNew fragment;

  TopicFollowCallback(FragmentPlazaNew plaza, int position, OrmTopic topic) {
    this.position = position;
    this.topic = topic;
    fragment = plaza;
  }

  // request failed
  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    LogUtil.error("FragmentPlaza", "onFailure statusCode = " + statusCode);
    ToastUtil.showToast(fragment.activity, R.string.dofail);
    fragment.progressDialog.dismiss();
  }

  // JSON response received
  @Override
  public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    LogUtil.error("FragmentPlaza", "onSuccess = " + response.toString());
    fragment.progressDialog.dismiss();
    // optInt yields 0 for a missing or non-numeric status, which sends the reply to LoginManager.
    int status = response.optInt("status");
    switch (status) {
      case 0:
        LoginManager.handleResponse(fragment.activity, response);
        break;
      case 1:
        // true records the follow. TopicUnfollowCallback makes the same call with false.
        fragment.updateFollowState(position, true, topic.getUserID());
        break;
      default:
        break;
    }
  }

  // request finished
  @Override
  public void onFinish() {
    super.onFinish();
    fragment.progressDialog.dismiss();
  }


}
