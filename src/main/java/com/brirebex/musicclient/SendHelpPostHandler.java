/*
 * Handles the reply to posting a help request. Status 1 records the sendhelp_post_success event
 * through MobclickAgent and shows a success toast, and any other status or an HTTP failure shows a
 * failure toast. onFinish, which runs after either outcome, hides progress and closes the
 * activity.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class SendHelpPostHandler extends JsonHttpResponseHandler {

    final ActivitySendHelp activity;

    SendHelpPostHandler(ActivitySendHelp activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // The default 0 makes a reply without status count as a failure.
        if (response.optInt("status", 0) == 1) {
            MobclickAgent.onEvent(activity, "sendhelp_post_success");
            ToastUtil.show(activity.getApplicationContext(), R.string.dosuccess);

        } else {
            ToastUtil.show(activity.getApplicationContext(), R.string.dofail);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        activity.hideProgress();
        // The screen is closed here, so it closes even when the post failed.
        activity.finish();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
            Throwable throwable) {
        LogUtil.error("responseString", "responseString:" + responseString);
        ToastUtil.show(activity.getApplicationContext(), R.string.dofail);
        
    }
}
