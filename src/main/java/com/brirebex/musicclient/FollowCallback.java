/*
 * Handles the reply to ActivityOthers' follow request. A failure is logged and shown as a toast,
 * and a success is routed by the reply's status.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class FollowCallback extends JsonHttpResponseHandler {
    /**
     * The calling screen supplies the dialog, the button and the context, and this callback writes
     * its followed flag.
     */
    final ActivityOthers activity;

    FollowCallback(ActivityOthers activity) {
        this.activity = activity;
    }

    /**
     * Dismisses the progress dialog after super.onFinish(), whatever the request outcome.
     */
    @Override
    public void onFinish() {
        super.onFinish();
        activity.progressDialog.dismiss();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
            Throwable throwable) {
        // Only the status code is logged, and the user sees the generic failure string.
        LogUtil.error("ActivityOthers", "onFailure statusCode = " + statusCode);
        ToastUtil.showToast(activity.getApplicationContext(),
                R.string.dofail);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
            JSONObject response) {
        LogUtil.error("ActivityOthers", "onSuccess = " + response.toString());
        // A missing "status" reads as 0 through optInt and goes to LoginManager.handleSessionStatus.
        int status = response.optInt("status");
        // Status 1 is a completed follow. Status 0 goes to session handling, and any other value
        // leaves the screen unchanged.
        switch (status) {
            case 0:
                LoginManager.handleSessionStatus(activity.context, response);
                break;
            case 1:
                activity.followed = true;
                // followed was just set to true, so this always shows others_follow_yes.
                activity.followButton
                        .setText(activity.followed ? R.string.others_follow_yes
                                : R.string.others_follow_no);
                break;

            default:
                break;
        }
    }
}
