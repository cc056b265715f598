/*
 * Handles the server reply to a request that removes a love from a topic for ActivityOthersShare.
 * Status 0 goes to LoginManager.handleSessionStatus. Status 1 lowers the topic's love count,
 * clears its loved flag and refreshes the adapter, and other values toast failure. A transport
 * failure logs and toasts. onSuccess leaves the progress dialog alone; only onFinish closes it,
 * when it is showing.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.OrmTopic;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

// 取消喜欢歌曲回调
class UncollectCallback extends JsonHttpResponseHandler {
    final ActivityOthersShare activity;
    private final OrmTopic topic;

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                  Throwable throwable) {
        LogUtil.error(activity.tag, "onFailure statusCode = "
                + statusCode);
        ToastUtil.showToast(activity, R.string.dofail);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        LogUtil.error(activity.tag, "onSuccess = "
                + response.toString());
        // A missing "status" reads as 0 through optInt and goes to LoginManager.handleSessionStatus.
        int status = response.optInt("status");
        switch (status) {
            case 0:
                LoginManager.handleSessionStatus(activity, response);
                break;
            case 1:
                // The count and flag change only after status 1; for example, 8 loves become 7.
                topic.setTotalLoved(topic.getTotalLoved() - 1);
                topic.setLoved(false);
                activity.adapter.notifyDataSetChanged();
                ToastUtil.showToast(activity.getApplicationContext(),
                        R.string.dosuccess);
                break;
            default:
                ToastUtil.showToast(activity.getApplicationContext(),
                        R.string.dofail);
                break;
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    UncollectCallback(ActivityOthersShare shareActivity, OrmTopic targetTopic) {
        activity = shareActivity;
        topic = targetTopic;
    }
}
