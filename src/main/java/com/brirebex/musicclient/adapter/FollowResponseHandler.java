/*
 * Handles the reply to a follow request for one user on behalf of UserListAdapter. Both outcomes
 * dismiss the adapter's progress dialog. An HTTP failure shows a load-failure toast, while a JSON
 * reply is judged by its "status" field.
 */
package com.brirebex.musicclient.adapter;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.R;
import com.brirebex.musicclient.orm.social.OrmUser;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class FollowResponseHandler extends JsonHttpResponseHandler {
    final UserListAdapter owner;
    private final OrmUser user;

    FollowResponseHandler(UserListAdapter adapter, OrmUser user) {
        owner = adapter;
        this.user = user;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        LogUtil.error("AdapterUsers", (new StringBuilder("onFailure statusCode = ")).append(statusCode).toString());
        owner.progressDialog.dismiss();
        ToastUtil.show(owner.context, R.string.loadfail);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        LogUtil.error("AdapterUsers", (new StringBuilder("onSuccess = ")).append(response.toString()).toString());
        owner.progressDialog.dismiss();
        // optInt yields 0 when "status" is missing, so such a reply also goes to the session
        // handler. Status 1 updates the relationship for this user's ID, and any other value
        // changes nothing beyond closing the dialog.
        int j = response.optInt("status");
        if (j == 0) {
            LoginManager.handleSessionStatus(owner.context, response);
        } else
        if (j == 1) {
            owner.updateRelationship(user.getUserID());
        }
    }
}
