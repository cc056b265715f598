/*
 * Handles the server reply to a topic change from the plaza list and then persists the topic
 * locally. Failures are only logged. On success the JSON status decides: 0 passes the reply to
 * LoginManager, 1 updates the topic through the current user's DAO for the list given by position,
 * and anything else is ignored.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.orm.social.OrmTopicFollow;
import com.brirebex.musicclient.orm.social.OrmTopicSquare;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.UserSession;

import java.sql.SQLException;

import org.apache.http.Header;
import org.json.JSONObject;

class PlazaFollowUpdateCallback extends JsonHttpResponseHandler {
  /**
   * Selects the local table: 0 for square topics, 1 for followed topics. Any other value skips the
   * local update.
   */
  private final int position;
  private final OrmTopic topic;
  final FragmentPlazaNew fragment;

  PlazaFollowUpdateCallback(FragmentPlazaNew plaza, int position, OrmTopic topic) {
    this.position = position;
    this.topic = topic;
    this.fragment = plaza;
  }

  // request failed
  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    LogUtil.error("FragmentPlaza", "onFailure statusCode = " + statusCode);
  }

  // JSON response received
  @Override
  public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    LogUtil.error("FragmentPlaza", "onSuccess = " + response.toString());
    // optInt returns 0 when status is missing or not a number, so such replies also go to
    // LoginManager.
    int status = response.optInt("status");
    switch (status) {
      case 0:
        LoginManager.handleResponse(fragment.activity, response);
        break;
      case 1:
        try {
          if (position == 0) {
            // The topic must really be an OrmTopicSquare here. A mismatch throws
            // ClassCastException, which the SQLException catch does not cover.
            fragment.socialHelper.getHelper(UserSession.userId).getDaoTopicSquare().update((OrmTopicSquare) topic);
          } else if (position == 1) {
            fragment.socialHelper.getHelper(UserSession.userId).getDaoTopicFollow().update((OrmTopicFollow) topic);
          }
        } catch (SQLException e) {
          // A failed database write is only printed, and the reply still counts as handled.
          e.printStackTrace();
        }
        break;
      default:
        break;
    }
  }

  // request finished
  @Override
  public void onFinish() {
    super.onFinish();
  }

}
