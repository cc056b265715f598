/*
 * Handles the JSON reply to a message-list request. It turns the reply into message rows and
 * stores them through the service's per-user helper. It then tells MsgManager whether anything
 * arrived, which also schedules the next pull. When the request ends, on success or failure, it
 * clears the service's pulling flag so a later command can send a new request.
 */
package com.brirebex.musicclient.msg;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.orm.social.OrmMsg;
import com.brirebex.musicclient.widget.SocialDataParser;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

class MsgListResponseHandler extends JsonHttpResponseHandler {

    /**
     * Post time of the newest stored message when the request was built. parseMessages is told
     * whether this is zero, which happens when the local store had no messages.
     */
    private final long requestTime;
    final MsgService service;

    MsgListResponseHandler(MsgService service, long requestTime) {
        this.service = service;
        this.requestTime = requestTime;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        LogUtil.error("MsgService", "Get msg response:" + response.toString());

        List<OrmMsg> ormMsgs = SocialDataParser.parseMessages(response, requestTime == 0);
        if (ormMsgs.size() > 0) {
            try {
                service.socialHelperAware.getHelper(UserSession.uid).saveMsgsInBatchTasks(ormMsgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A save that throws is only printed, so new data is still reported in that case.
            MsgManager.onPullFinished(service.getApplicationContext(), true);
        } else {
            MsgManager.onPullFinished(service.getApplicationContext(), false);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        LogUtil.error("MsgService", "onFailure statusCode = " + statusCode);
        MsgManager.onPullFinished(service.getApplicationContext(), false);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // onFinish follows both success and failure, so pullingMsgs is always cleared once the
        // request ends.
        service.pullingMsgs = false;
    }
}
