package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmUser;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Flips the user's followed state by id once the server confirms with status 1.
 */
class FollowToggleHandler extends JsonHttpResponseHandler {
    final ActivityFollowList activity;
    private final OrmUser user;

    FollowToggleHandler(ActivityFollowList activity, OrmUser user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        LogUtil.error("ActivityFollowList", "onSuccess = " + response.toString());
        this.activity.progressDialog.dismiss();
        int status = response.optInt("status");
        if (status == 0) {
            LoginManager.handleSessionStatus(this.activity.context, response);
        } else if (status == 1) {
            // The change goes by id, so it works even when the list holds a different object for
            // this user.
            this.activity.changeRelationship(this.user.getUserID());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        LogUtil.error("ActivityFollowList", "onFailure statusCode = " + statusCode);
        this.activity.progressDialog.dismiss();
        ToastUtil.showToast(this.activity.getApplicationContext(), R.string.loadfail);
    }
}
