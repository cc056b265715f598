/*
 * Handles the server reply to an action on one user in the follow list. Status 0 goes to the
 * session check, status 1 removes that user from the activity's list and refreshes the adapter,
 * and any other status changes nothing. Failure shows a load-failure toast.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmUser;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class FollowRemoveHandler extends JsonHttpResponseHandler {
    final ActivityFollowList activity;
    private final OrmUser user;

    FollowRemoveHandler(ActivityFollowList activity, OrmUser user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        LogUtil.error("ActivityFollowList", "onSuccess = " + response.toString());
        this.activity.progressDialog.dismiss();
        // optInt yields 0 when the key is missing or not a number, so such a reply goes to the
        // session check.
        int status = response.optInt("status");
        if (status == 0) {
            LoginManager.handleSessionStatus(this.activity, response);
        } else if (status == 1) {
            // List.remove(Object) removes the first element equal to the user captured when this
            // handler was made. The adapter is notified so the rows are redrawn.
            this.activity.userList.remove(this.user);
            this.activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        LogUtil.error("ActivityFollowList", "onFailure statusCode = " + statusCode + " responseString = " + responseString);
        this.activity.progressDialog.dismiss();
        ToastUtil.showToast(this.activity.getApplicationContext(), R.string.loadfail);
    }
}
