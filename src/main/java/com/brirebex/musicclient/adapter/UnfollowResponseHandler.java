/*
 * Handles the reply to an unfollow request from UserListAdapter.requestFollow, dismissing the
 * progress dialog on every path. Status 1 flips the user's relationship through
 * updateRelationship, which redraws the list; failures show a load-failure toast.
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

// 取消关注请求的回调
class UnfollowResponseHandler extends JsonHttpResponseHandler {
    final UserListAdapter adapter;
    private final OrmUser user;
    UnfollowResponseHandler(UserListAdapter userListAdapter, OrmUser user) {
        this.adapter = userListAdapter;
        this.user = user;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        LogUtil.error("AdapterUsers", "onFailure statusCode = " + statusCode);
        adapter.progressDialog.dismiss();
        ToastUtil.show(adapter.context, R.string.loadfail);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

        LogUtil.error("AdapterUsers", "onSuccess = " + response.toString());
        adapter.progressDialog.dismiss();

        // optInt without a default yields 0 for a missing status, so such replies go to session
        // handling; statuses other than 0 and 1 change nothing.
        int status = response.optInt("status");
        if (status == 0) {
            LoginManager.handleSessionStatus(adapter.context, response);
        } else if (status == 1) {
            // The id comes from the user captured when the request was sent.
            adapter.updateRelationship(user.getUserID());
        }
    }
}
