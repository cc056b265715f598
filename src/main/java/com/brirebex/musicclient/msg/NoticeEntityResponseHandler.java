/*
 * Stores the notice entities returned for a batch of ids and reports to MsgManager whether any
 * arrived, which also sets the next pull alarm.
 */
package com.brirebex.musicclient.msg;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brirebex.musicclient.orm.social.SocialHelper;
import com.brirebex.musicclient.util.LogUtil;
import com.brirebex.musicclient.util.UserSession;
import com.brirebex.musicclient.widget.SocialDataParser;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

class NoticeEntityResponseHandler extends JsonHttpResponseHandler {
    final MsgService service;

    NoticeEntityResponseHandler(MsgService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        LogUtil.error("MsgService", "Get notice entity response:" + response.toString());

        List notices = SocialDataParser.parseNotices(response);
        LogUtil.error("sssss", "list.size():" + notices.size());

        // A save that throws is only printed, and new data is still reported.
        if (notices.size() > 0) {
            try {
                SocialHelper helper = service.socialHelperAware.getHelper(UserSession.uid);
                helper.saveNoticesInBatchTasks(notices);
            } catch (Exception e) {
                e.printStackTrace();
            }
            MsgManager.onPullFinished(service.getApplicationContext(), true);
        } else {
            MsgManager.onPullFinished(service.getApplicationContext(), false);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // onFinish follows both success and failure, so every request ends with a no-new-data
        // report. That report clears the pull suspension and sets the next alarm even when the
        // request failed.
        MsgManager.onPullFinished(service.getApplicationContext(), false);
    }
}
