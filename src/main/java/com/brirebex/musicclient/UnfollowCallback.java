/*
 * Handles the JSON reply to an unfollow request made from ActivityOthers. A status of 1 marks the
 * user as no longer followed and relabels the follow button. A status of 0 goes to the session
 * handling in LoginManager, and any other status changes nothing. A failed request shows the
 * dofail toast and logs the HTTP status. On any outcome, onFinish closes the progress dialog.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 取消关注回调，更新UI
 */
class UnfollowCallback extends JsonHttpResponseHandler {
    final ActivityOthers activity;

    UnfollowCallback(ActivityOthers activity) {
        this.activity = activity;
    }

    /**
     * Dismisses the progress dialog after super.onFinish(), on success and failure alike.
     */
    @Override
    public void onFinish() {
        super.onFinish();
        activity.progressDialog.dismiss();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                  Throwable throwable) {
        ToastUtil.showToast(activity.getApplicationContext(),
                R.string.dofail);
        LogUtil.error("ActivityOthers", "onFailure statusCode = " + statusCode);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                  JSONObject response) {
        LogUtil.error("ActivityOthers", "onSuccess = " + response.toString());
        // A missing "status" reads as 0 through optInt and is handed to
        // LoginManager.handleSessionStatus.
        int status = response.optInt("status");
        switch (status) {
            case 0:
                LoginManager.handleSessionStatus(activity.context, response);
                break;
            case 1:
                // The flag is cleared before the ternary reads it, so the button always ends up
                // with others_follow_no here; the ternary only keeps the label in step with
                // followed.
                activity.followed = false;
                activity.followButton
                        .setText(activity.followed ? R.string.others_follow_yes
                                : R.string.others_follow_no);
                break;

            // Any other status leaves the flag and the button as they were; the dialog still
            // closes in onFinish.
            default:
                break;
        }
    }
}
