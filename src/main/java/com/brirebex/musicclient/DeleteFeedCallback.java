/*
 * Handles the server reply to deleting one feed entry of ActivityOthersShare, whose list position
 * is fixed at construction. The progress dialog is shown in onStart when it exists and dismissed
 * in onFinish. A JSON reply first passes LoginManager.handleSessionStatus; if that accepts it,
 * status 1 removes the topic and refreshes the adapter, and any other status gets a failure toast.
 * A plain-string reply is only logged.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

// 删除歌曲回调，更新UI
class DeleteFeedCallback extends JsonHttpResponseHandler {
    final ActivityOthersShare activity;
    private final int position;

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {

        LogUtil.error(activity.tag, responseString + "");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                  String responseString, Throwable throwable) {

        ToastUtil.showToast(activity, R.string.dofail);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                  JSONObject response) {
        // When LoginManager.handleSessionStatus returns false, no toast is shown here.
        if (LoginManager.handleSessionStatus(activity, response)) {
            try {
                // A missing or non-numeric status throws here, is caught, and falls through to the
                // failure toast below.
                if (response.getInt("status") == 1) {
                    // Removes by the stored index, so whatever topic sits there now is dropped;
                    // for example, position 3 removes the fourth entry.
                    activity.topics.remove(position);
                    activity.adapter.notifyDataSetChanged();
                    ToastUtil.showToast(activity,
                            R.string.dosuccess);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ToastUtil.showToast(activity,
                    R.string.dofail);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (activity.progressDialog != null) {
            activity.progressDialog.show();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        activity.progressDialog.dismiss();
    }

    DeleteFeedCallback(ActivityOthersShare othersShareActivity, int feedPosition) {
        activity = othersShareActivity;
        position = feedPosition;
    }
}
