/*
 * Handles the server reply to a square topic change and mirrors the local update into the
 * database. Failure logs the status code and shows the dofail toast. On success the JSON status is
 * read: 0 passes the reply to LoginManager, 1 writes the topic to the square or follow table
 * chosen by position, and other values are ignored.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.orm.social.OrmTopicFollow;
import com.brirebex.musicclient.orm.social.OrmTopicSquare;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.ToastUtil;
import com.brirebex.musicclient.util.UserSession;

import java.sql.SQLException;

import org.apache.http.Header;
import org.json.JSONObject;

class PlazaSquareUpdateCallback extends JsonHttpResponseHandler {
  /**
   * 0 routes the update to the square DAO and 1 to the follow DAO. Other values leave the database
   * untouched.
   */
  private final int position;
  private final OrmTopic topic;
  final FragmentPlazaNew fragment;

  PlazaSquareUpdateCallback(FragmentPlazaNew plaza, int position, OrmTopic topic) {
    this.position = position;
    this.topic = topic;
    this.fragment = plaza;
  }

  // request failed
  @Override
  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    LogUtil.error("FragmentPlaza", "onFailure statusCode = " + statusCode);
    ToastUtil.showToast(fragment.activity, R.string.dofail);
  }

  // JSON response received
  @Override
  public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    LogUtil.error("FragmentPlaza", "onSuccess = " + response.toString());
    // A missing or non-numeric status reads as 0 through optInt and takes the LoginManager branch.
    int status = response.optInt("status");
    switch (status) {
      case 0:
        LoginManager.handleResponse(fragment.activity, response);
        break;
      case 1:
        try {
          if (position == 0) {
            fragment.socialHelper.getHelper(UserSession.userId).getDaoTopicSquare().update((OrmTopicSquare) topic);
          } else if (position == 1) {
            // The cast must match position 1, or ClassCastException escapes the SQLException
            // handler.
            fragment.socialHelper.getHelper(UserSession.userId).getDaoTopicFollow().update((OrmTopicFollow) topic);
          }
        } catch (SQLException e) {
          // A database failure is printed only, and no toast is shown for it.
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
