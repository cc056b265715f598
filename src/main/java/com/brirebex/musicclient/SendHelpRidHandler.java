/*
 * Handles the first step of sending help: a request whose reply carries an rid. On status 1 the
 * rid and the help key stored at construction go to postAsk, which makes the actual post. Each
 * reply first passes through LoginManager.handleSessionStatus, and when that returns false nothing
 * more happens here. Other outcomes show a failure toast and hide progress.
 */
package com.brirebex.musicclient;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.LoginManager;
import com.brirebex.musicclient.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class SendHelpRidHandler extends JsonHttpResponseHandler {
    private final String helpKey;
    final ActivitySendHelp activity;

    SendHelpRidHandler(ActivitySendHelp activity, String helpKey) {
        this.activity = activity;
        this.helpKey = helpKey;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        if (LoginManager.handleSessionStatus(activity, response)) {
            switch (response.optInt("status", 0)) {
                case 1:
                    String rid;
                    try {
                        rid = response.getJSONObject("data").getString("rid");
                        activity.postAsk(helpKey, rid);
                        // Returning here skips the failure toast and leaves progress showing for
                        // postAsk.
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A missing data object or rid falls through to the failure toast, the same as
                    // any status other than 1.
                    break;
                default:
                    break;
            }
            ToastUtil.show(activity, R.string.dofail);
            activity.hideProgress();
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
            Throwable throwable) {
        ToastUtil.show(activity, R.string.dofail);
        activity.hideProgress();
    }

}
